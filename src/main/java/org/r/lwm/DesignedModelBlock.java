/*
 * A horizontally facing block that draws nothing through block models. Its outline and collision
 * shape come from the voxel grid stored in its block entity, rotated to the block's facing. When
 * broken with that block entity present, it drops an item carrying a copy of the voxels. Otherwise
 * it drops a plain designed-model item.
 */
package org.r.lwm;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class DesignedModelBlock extends BaseEntityBlock {
    public static final MapCodec<DesignedModelBlock> CODEC = simpleCodec(DesignedModelBlock::new);

    public DesignedModelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // FACING must be declared in createBlockStateDefinition before this default can be set on
        // it.
        registerDefaultState(stateDefinition.any().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HorizontalDirectionalBlock.FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The block faces the placer. For example, a player looking north places it facing south.
        return this.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        // INVISIBLE skips baked-model rendering. The look comes from the block entity renderer
        // registered for it on the client.
        return RenderShape.INVISIBLE;
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DesignedModelBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision share one shape, so what the player targets is exactly what they
        // bump into.
        return modelShape(level, pos);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return modelShape(level, pos);
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape keeps neighbouring faces from being culled behind a model that
        // may fill only part of the cube.
        return Shapes.empty();
    }

    /**
     * Uses a full cube while no designed-model block entity is present at the position, so the
     * block can still be targeted and collided with.
     */
    private static VoxelShape modelShape(BlockGetter level, BlockPos pos) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        return blockEntity instanceof DesignedModelBlockEntity model ? model.getVoxelShape() : Shapes.block();
    }

    @Override
    public List<ItemStack> getDrops(BlockState state, LootParams.Builder builder) {
        // The block-entity loot parameter is optional. Without it, the drop is a plain item with
        // no voxel data. Passing a copy of the voxels keeps the stack from sharing the block
        // entity's array.
        BlockEntity blockEntity = builder.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (blockEntity instanceof DesignedModelBlockEntity model) {
            return List.of(DesignedModelItem.createStack(model.getVoxelsCopy()));
        }
        return List.of(new ItemStack(Lwm.DESIGNED_MODEL_ITEM.get()));
    }
}
