/*
 * A block entity that only keeps the tier given by its block; the tier is set once in the
 * constructor and read through getTier.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RadarUpgradeBlockEntity extends BlockEntity {
    private final int tier;

    public RadarUpgradeBlockEntity(BlockPos pos, BlockState state, int tier) {
        // The type comes from the registered RADAR_UPGRADE_BLOCK_ENTITY, which is shared by every
        // tier.
        super(Lwm.RADAR_UPGRADE_BLOCK_ENTITY.get(), pos, state);
        this.tier = tier;
    }

    public int getTier() {
        return tier;
    }
}
