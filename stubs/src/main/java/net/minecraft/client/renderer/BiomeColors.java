// Stand-in for Minecraft 1.21.1: BiomeColors, every position has the default (plains) water colour
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class BiomeColors {
    public static int getAverageWaterColor(BlockAndTintGetter level, BlockPos pos) {
        return 4159204;
    }
}
