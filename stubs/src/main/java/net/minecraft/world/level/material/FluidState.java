// Stand-in for Minecraft 1.21.1: the fluid in a block space
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) {
        this.fluid = fluid;
    }

    public boolean isEmpty() {
        return fluid == Fluids.EMPTY;
    }

    public boolean is(TagKey<Fluid> tag) {
        return fluid.is(tag);
    }

    public BlockState createLegacyBlock() {
        // The block carries no fluid level, unlike Minecraft's.
        return fluid.legacyBlock();
    }
}
