package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds no data; it exists so PuddleBlockEntityRenderer can draw the water.
 */
public class PuddleBlockEntity extends BlockEntity {
    /**
     * Type read from Lwm.PUDDLE_BLOCK_ENTITY. There are no fields of its own to save.
     */
    public PuddleBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.PUDDLE_BLOCK_ENTITY.get(), pos, state);
    }
}
