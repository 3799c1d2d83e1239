// Stand-in for Minecraft 1.21.1: the vanilla fluids
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;

/**
 * No flowing water or lava, unlike Minecraft.
 */
public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty", () -> Blocks.AIR.defaultBlockState());
    public static final Fluid WATER = new Fluid("water", () -> Blocks.WATER.defaultBlockState());
    public static final Fluid LAVA = new Fluid("lava", () -> Blocks.LAVA.defaultBlockState());
}
