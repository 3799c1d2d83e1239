// Stand-in for NeoForge 21.1: marks an object that saves to an NBT tag
package net.neoforged.neoforge.common.util;

import net.minecraft.nbt.Tag;

/**
 * Declares no methods here, unlike NeoForge's, which declares serializeNBT and deserializeNBT.
 */
public interface INBTSerializable<T extends Tag> {
}
