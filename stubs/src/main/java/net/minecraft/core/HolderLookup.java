// Stand-in for Minecraft 1.21.1: registry lookup access handed to save/load code (only its Provider type is used)
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
