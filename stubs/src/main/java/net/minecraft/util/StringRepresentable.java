// Stand-in for Minecraft 1.21.1: marks a value with a serialized name (enums in block state properties)
package net.minecraft.util;

/**
 * Declares no getSerializedName, unlike Minecraft's.
 */
public interface StringRepresentable {}
