// Stand-in for PMWeather: anemometer block entity; each tick its cups spin at the local wind speed / 0.75
package dev.protomanly.pmweather.block.entity;

import dev.protomanly.pmweather.block.ModBlocks;
import dev.protomanly.pmweather.weather.WindEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AnemometerBlockEntity extends BlockEntity {
    public float smoothAngleRotationalVel;
    public float prevSmoothAngleRotationalVel;

    public AnemometerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.ANEMOMETER_BE, pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, AnemometerBlockEntity anemometer) {
        anemometer.prevSmoothAngleRotationalVel = anemometer.smoothAngleRotationalVel;
        anemometer.smoothAngleRotationalVel = (float) (WindEngine.getWind(pos, level).length() / 0.75);
    }
}
