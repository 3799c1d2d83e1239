/*
 * An EnergyBlockEntity for the solar panel, passing 10000 to its parent, a tenth of the power
 * block's value.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SolarPanelBlockEntity extends EnergyBlockEntity {
    public SolarPanelBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.SOLAR_PANEL_BLOCK_ENTITY.get(), pos, state, 10000);
    }
}
