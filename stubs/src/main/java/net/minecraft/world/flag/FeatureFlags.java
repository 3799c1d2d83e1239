// Stand-in for Minecraft 1.21.1: the feature flag sets
package net.minecraft.world.flag;

public class FeatureFlags {
    /**
     * Empty here; in Minecraft the default set holds the vanilla flag.
     */
    public static final FeatureFlagSet DEFAULT_FLAGS = FeatureFlagSet.EMPTY;
}
