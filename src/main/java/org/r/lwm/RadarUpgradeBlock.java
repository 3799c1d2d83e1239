/*
 * A block that fixes a tier number at construction and hands it to every RadarUpgradeBlockEntity
 * it creates, so each placed entity can report that tier through its own getTier.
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
 * One block per tier (T1 5, T2 15, T3 40); the placed entity gets this block's tier.
 */
public class RadarUpgradeBlock extends Block implements EntityBlock {
    /**
     * Fixed for each registered block instance, so every copy of that block placed in the world
     * shares the same tier.
     */
    private final int tier;

    public RadarUpgradeBlock(BlockBehaviour.Properties properties, int tier) {
        super(properties);
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RadarUpgradeBlockEntity(pos, state, tier);
    }
}
