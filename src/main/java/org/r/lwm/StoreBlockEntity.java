/*
 * Block entity with no data or behaviour of its own, bound to the type that Lwm.STORE_BLOCK_ENTITY
 * supplies.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class StoreBlockEntity extends BlockEntity {
    public StoreBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.STORE_BLOCK_ENTITY.get(), pos, state);
    }
}
