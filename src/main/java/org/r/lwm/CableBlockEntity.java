/*
 * The cable's block entity: an energy block entity of the registered cable type, capped at 1000
 * energy.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class CableBlockEntity extends EnergyBlockEntity {
    public CableBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.CABLE_BLOCK_ENTITY.get(), pos, state, 1000);
    }
}
