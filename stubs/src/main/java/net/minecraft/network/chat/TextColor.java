// Stand-in for Minecraft 1.21.1: an RGB text colour
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Carries no colour name, unlike the game's TextColor.
 */
public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) {
        return new TextColor(rgb & 0xFFFFFF);
    }

    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f.isColor() ? new TextColor(f.getColor()) : null;
    }
}
