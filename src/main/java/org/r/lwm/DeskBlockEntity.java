/*
 * The desk's block entity: registered under the desk type, with no fields or behaviour beyond
 * BlockEntity.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DeskBlockEntity extends BlockEntity {
    public DeskBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.DESK_BLOCK_ENTITY.get(), pos, state);
    }
}
