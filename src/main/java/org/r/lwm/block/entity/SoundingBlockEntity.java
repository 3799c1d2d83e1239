package org.r.lwm.block.entity;

import dev.protomanly.pmweather.weather.Sounding;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.r.lwm.Lwm;
import org.r.lwm.PmWeatherCompat;
import org.r.lwm.SoundingMenu;

/**
 * Takes a PMWeather sounding over the block every 2 seconds and keeps the last four, newest
 * first, as [CAPE, CIN, STP, VTP, SRH, LCL, EL] per step in the layout {@link SoundingMenu} reads.
 */
public class SoundingBlockEntity extends BlockEntity implements MenuProvider {
    public static final int HISTORY = 4;
    public static final int VALUES = 7;
    /**
     * 40 ticks is 2 seconds at the normal 20 ticks per second.
     */
    private static final long SAMPLE_INTERVAL = 40L;

    private final float[][] history = new float[HISTORY][VALUES];
    /**
     * The value -1 means never sampled, so the first tick samples at once.
     */
    private long lastSample = -1L;

    /**
     * The menu's view: each value as its float bits in two 16-bit halves, low half first; the
     * client side never writes.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int get(int index) {
            // Two data slots map to one value. For example, index 15 gives value 7, which is step
            // 1, slot 0 (that step's CAPE), and index 15 is odd, so it is the high half.
            int bits = Float.floatToIntBits(history[index / 2 / VALUES][index / 2 % VALUES]);
            // Data slots sync only 16 bits each, so a float needs two slots. The unsigned shift
            // keeps the sign bit out of the low bits.
            return index % 2 == 0 ? bits & 0xFFFF : bits >>> 16;
        }

        @Override
        public void set(int index, int value) {
        }

        @Override
        public int getCount() {
            // 4 steps × 7 values × 2 halves = 56 slots. SoundingMenu must expect the same count.
            return HISTORY * VALUES * 2;
        }
    };

    public SoundingBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.SOUNDING_BLOCK_ENTITY.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SoundingBlockEntity sounding) {
        long time = level.getGameTime();
        if (sounding.lastSample >= 0L && time - sounding.lastSample < SAMPLE_INTERVAL) return;
        sounding.lastSample = time;
        // Older steps move down one slot; the oldest drops off.
        for (int h = HISTORY - 1; h > 0; h--) {
            // Rows are moved by reference. This is harmless because every sample is a fresh array,
            // so no two slots end up sharing one.
            sounding.history[h] = sounding.history[h - 1];
        }
        sounding.history[0] = sample(level, pos);
    }

    /**
     * All zeros when PMWeather has no sounding here.
     */
    private static float[] sample(Level level, BlockPos pos) {
        Optional<Sounding> sounding = PmWeatherCompat.sounding(level, pos.getCenter(), 0);
        if (sounding.isEmpty()) return new float[VALUES];
        Sounding s = sounding.get();
        // If any getter throws, the whole step is zeroed rather than left partly filled.
        try {
            return new float[]{s.getCAPE(), s.getCIN(), s.getSTP(), s.getVTP(), s.getSRH(), s.getLCL(), s.getEL()};
        } catch (RuntimeException ignored) {
            return new float[VALUES];
        }
    }

    @Override
    public Component getDisplayName() {
        return Component.literal("Atmospheric Sounding");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new SoundingMenu(containerId, inventory, worldPosition, data);
    }
}
