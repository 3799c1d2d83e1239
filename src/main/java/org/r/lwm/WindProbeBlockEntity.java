package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Marks the intercept probe; its wind is sampled by {@link WindProbeBlock} when asked.
 */
public class WindProbeBlockEntity extends BlockEntity {
    public WindProbeBlockEntity(BlockPos pos, BlockState state) {
        // Lwm's block entity types must be registered before any probe entity is constructed.
        super(Lwm.WIND_PROBE_BLOCK_ENTITY.get(), pos, state);
    }
}
