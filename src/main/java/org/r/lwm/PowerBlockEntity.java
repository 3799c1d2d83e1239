/*
 * An EnergyBlockEntity for the power block, passing 100000 to its parent, ten times the solar
 * panel's 10000.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class PowerBlockEntity extends EnergyBlockEntity {
    public PowerBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.POWER_BLOCK_ENTITY.get(), pos, state, 100000);
    }
}
