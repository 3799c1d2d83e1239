// Stand-in for PMWeather: radar block entity; reflectivityMap/velocityMap are filled by a run or test (PMWeather's renderer does it in game)
package dev.protomanly.pmweather.block.entity;

import dev.protomanly.pmweather.block.ModBlocks;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class RadarBlockEntity extends BlockEntity {
    /** Pixel key -> 0..1 reflectivity intensity. */
    public Map<Long, Float> reflectivityMap = new HashMap<>();
    /** Pixel key -> radial velocity. */
    public Map<Long, Float> velocityMap = new HashMap<>();
    public boolean hasRangeUpgrade;

    public RadarBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.RADAR_BE, pos, state);
    }
}
