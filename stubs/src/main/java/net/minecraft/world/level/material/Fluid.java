// Stand-in for Minecraft 1.21.1: a fluid kind (empty, water, lava)
package net.minecraft.world.level.material;

import java.util.function.Supplier;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final String name;
    private final Supplier<BlockState> legacyBlock;
    private final FluidState defaultState;

    public Fluid(String name, Supplier<BlockState> legacyBlock) {
        this.name = name;
        this.legacyBlock = legacyBlock;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() {
        return defaultState;
    }

    public boolean is(TagKey<Fluid> tag) {
        // Matches by tag path equal to the name, namespace ignored; Minecraft checks tag
        // membership.
        return this != Fluids.EMPTY && tag.location().getPath().equals(name);
    }

    BlockState legacyBlock() {
        return legacyBlock.get();
    }

    @Override
    public String toString() {
        return name;
    }
}
