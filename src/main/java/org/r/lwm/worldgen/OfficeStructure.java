package org.r.lwm.worldgen;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

import org.r.lwm.Lwm;

/**
 * Data-driven office structure type. It has no generation of its own in the code, so it never
 * finds a place to generate.
 */
public class OfficeStructure extends Structure {
    /**
     * The codec reads only the common structure settings; this type adds no fields of its own.
     */
    public static final MapCodec<OfficeStructure> CODEC = simpleCodec(OfficeStructure::new);

    public OfficeStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        // An empty result means no chunk ever gets a start for this structure.
        return Optional.empty();
    }

    @Override
    public StructureType<?> type() {
        // Must return the registered type, so that CODEC is the one used for this structure.
        return Lwm.OFFICE_STRUCTURE_TYPE.get();
    }
}
