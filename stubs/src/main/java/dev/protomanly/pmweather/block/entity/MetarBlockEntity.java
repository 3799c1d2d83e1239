// Stand-in for PMWeather: METAR station block entity (holds nothing the mod reads)
package dev.protomanly.pmweather.block.entity;

import dev.protomanly.pmweather.block.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class MetarBlockEntity extends BlockEntity {
    public MetarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.METAR_BE, pos, state);
    }
}
