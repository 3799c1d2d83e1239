/*
 * A data-free block entity for the plate, typed by the registered PLATE_BLOCK_ENTITY.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class PlateBlockEntity extends BlockEntity {
    public PlateBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.PLATE_BLOCK_ENTITY.get(), pos, state);
    }
}
