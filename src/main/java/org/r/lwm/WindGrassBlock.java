/*
 * Plain block whose only job beyond its properties is to attach a WindGrassBlockEntity to each
 * position it occupies.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Decorative grass; PuddleSpawner clears it like any light plant.
 */
public class WindGrassBlock extends Block implements EntityBlock {
    public WindGrassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // No ticker is supplied, so the entity made here only holds data and never updates on its
        // own.
        return new WindGrassBlockEntity(pos, state);
    }
}
