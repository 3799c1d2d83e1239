// Stand-in for Minecraft 1.21.1: Options, only the settings the mod reads
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
