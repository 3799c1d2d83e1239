// Stand-in for Minecraft 1.21.1: access to all registries (the built-in ones are static here)
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    Frozen EMPTY = new Frozen() {
    };

    /** Registry access that no longer changes (all the stand-in hands out). */
    interface Frozen extends RegistryAccess {
    }
}
