package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.block.entity.SoundingBlockEntity;

public class SoundingMenu extends AbstractContainerMenu {
    
    // Layout: [CAPE, CIN, STP, VTP, SRH, LCL, EL] per history slot (7 values * 4 slots = 28), stored as float bits,
    // each split over two data slots (low 16 bits first), since a data slot syncs only 16 bits
    private final ContainerData data;
    public final BlockPos blockPos;

    public SoundingMenu(int windowId, Inventory playerInventory, BlockPos pos) {
        // 56 slots hold 4 history steps of 7 values each, two slots per value; the server-side
        // constructor must pass data of the same size and order.
        this(windowId, playerInventory, pos, new SimpleContainerData(56));
    }
    
    public SoundingMenu(int windowId, Inventory playerInventory, BlockPos pos, ContainerData data) {
        super(Lwm.SOUNDING_MENU.get(), windowId);
        this.blockPos = pos;
        this.data = data;
        this.addDataSlots(data);
    }

    /**
     * h is the history step, 0 to 3; values sit at h*7 + offset, so step 2's CAPE is value 14, in
     * slots 28 and 29. Each value is raw float bits and must be written with floatToIntBits.
     */
    public float getCape(int h) { return value(h * SoundingBlockEntity.VALUES + 0); }
    public float getCin(int h) { return value(h * SoundingBlockEntity.VALUES + 1); }
    public float getStp(int h) { return value(h * SoundingBlockEntity.VALUES + 2); }
    public float getVtp(int h) { return value(h * SoundingBlockEntity.VALUES + 3); }
    public float getSrh(int h) { return value(h * SoundingBlockEntity.VALUES + 4); }
    public float getLcl(int h) { return value(h * SoundingBlockEntity.VALUES + 5); }
    public float getEl(int h) { return value(h * SoundingBlockEntity.VALUES + 6); }

    private float value(int index) {
        // A synced slot arrives sign-extended, so the low half is masked.
        return Float.intBitsToFloat((data.get(index * 2) & 0xFFFF) | data.get(index * 2 + 1) << 16);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

    @Override
    public boolean stillValid(Player player) {
        // 64 is 8 blocks squared, measured from the block centre.
        return player.distanceToSqr(blockPos.getX() + 0.5, blockPos.getY() + 0.5, blockPos.getZ() + 0.5) <= 64;
    }
}
