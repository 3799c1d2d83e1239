/*
 * Data-free block entity for wind grass, bound to the entity type registered in Lwm.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class WindGrassBlockEntity extends BlockEntity {
    public WindGrassBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.WIND_GRASS_BLOCK_ENTITY.get(), pos, state);
    }
}
