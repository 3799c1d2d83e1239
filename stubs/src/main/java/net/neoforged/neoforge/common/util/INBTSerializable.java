// Stand-in for NeoForge 21.1: an object that saves to and loads from an NBT tag
package net.neoforged.neoforge.common.util;

import net.minecraft.nbt.Tag;

public interface INBTSerializable<T extends Tag> {
}
