// Stand-in for Minecraft 1.21.1: a structure with its settings and generation hook
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public abstract class Structure {
    protected Structure(StructureSettings settings) {
    }

    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        // This reads no fields, unlike Minecraft, which decodes the structure settings.
        return MapCodec.unit(() -> factory.apply(new StructureSettings()));
    }

    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    public abstract StructureType<?> type();

    /** Where and how a structure may generate (the stand-in keeps no fields). */
    public static class StructureSettings {
    }

    public record GenerationContext(long seed, ChunkPos chunkPos) {
    }

    public record GenerationStub(BlockPos position) {
    }
}
