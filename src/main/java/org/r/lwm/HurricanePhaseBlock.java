/*
 * Horizontally facing block whose block entity holds phase, wind, distance and stage values, and
 * which is ticked through HurricanePhaseBlockEntity::tick. It is placed facing the player. Using
 * it with an empty hand opens a status screen on the client that lists those values, with an
 * accent color chosen from the phase text by colorForPhase. On the server the use only returns a
 * result.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.r.lwm.client.ClientScreens;

public class HurricanePhaseBlock extends HorizontalDirectionalBlock implements EntityBlock {
    /**
     * Codec required by HorizontalDirectionalBlock, building the block from its Properties alone.
     */
    public static final MapCodec<HurricanePhaseBlock> CODEC = simpleCodec(HurricanePhaseBlock::new);

    public HurricanePhaseBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the default; getStateForPlacement sets the real facing.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces back toward the placer: a player looking north places it facing south.
        return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new HurricanePhaseBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The screen opens only on the client and shows the block entity's values as that client
        // holds them.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof HurricanePhaseBlockEntity monitor) {
            ClientScreens.openStatus(
                    Component.literal("Hurricane Phase Monitor"),
                    Component.literal("Live PMWeather cyclone classification"),
                    List.of(
                            Component.literal("Phase: " + monitor.phase()),
                            Component.literal("Peak wind: " + Math.round(monitor.windMph()) + " mph"),
                            Component.literal("Distance: " + Math.round(monitor.distance()) + " blocks"),
                            Component.literal("Stage index: " + monitor.stage()),
                            Component.literal("Tracks tropical depression through major hurricane.")
                    ),
                    colorForPhase(monitor.phase())
            );
        }
        // sidedSuccess gives SUCCESS on the client, so the arm swings, and CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    /**
     * Tests run in order and the first matching substring decides, so "Tropical Depression" skips
     * the storm test and matches "Depression"; text with no known marker gets the fallback color.
     */
    private static int colorForPhase(String phase) {
        if (phase.contains("Category 5")) return 0xFF22FF;
        if (phase.contains("Category 4")) return 0xFF44CC;
        if (phase.contains("Category 3")) return 0xFF4444;
        if (phase.contains("Category 2")) return 0xFF8800;
        if (phase.contains("Category 1")) return 0xFFFF00;
        if (phase.contains("Tropical Storm")) return 0x66DDFF;
        if (phase.contains("Depression")) return 0x55FF88;
        return 0x8EA1B6;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Hands out the tick only for this block's own entity type, on both sides since the level
        // is not checked; the double cast fits the method reference to the generic T.
        return type == Lwm.HURRICANE_PHASE_BLOCK_ENTITY.get()
                ? (BlockEntityTicker<T>) (BlockEntityTicker<HurricanePhaseBlockEntity>) HurricanePhaseBlockEntity::tick
                : null;
    }
}
