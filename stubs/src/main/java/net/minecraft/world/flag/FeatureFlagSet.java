// Stand-in for Minecraft 1.21.1: a set of enabled feature flags (always the vanilla set here)
package net.minecraft.world.flag;

/**
 * Holds no flags, unlike Minecraft's bit set.
 */
public final class FeatureFlagSet {
    public static final FeatureFlagSet EMPTY = new FeatureFlagSet();
}
