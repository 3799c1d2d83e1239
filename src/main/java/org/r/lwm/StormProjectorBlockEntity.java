package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The projector's entity; the radar volume it shows comes from the client's tracker state.
 */
public class StormProjectorBlockEntity extends BlockEntity {
    public StormProjectorBlockEntity(BlockPos pos, BlockState state) {
        // The type comes from the registry in Lwm; it adds no saved fields.
        super(Lwm.STORM_PROJECTOR_BLOCK_ENTITY.get(), pos, state);
    }
}
