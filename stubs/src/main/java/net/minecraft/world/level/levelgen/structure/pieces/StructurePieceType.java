// Stand-in for Minecraft 1.21.1: a registered kind of structure piece (loads pieces from tags)
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.nbt.CompoundTag;

public interface StructurePieceType {
    Object load(StructurePieceSerializationContext context, CompoundTag tag);
}
