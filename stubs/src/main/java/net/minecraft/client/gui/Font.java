// Stand-in for Minecraft 1.21.1: Font, plain metrics (6 px per character, 9 px lines); text drawn in batch is recorded
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class Font {
    public static final int CHAR_WIDTH = 6;
    /** Text drawn through drawInBatch (world text such as signs and screens), in order (stand-in record). */
    public final List<String> drawnInBatch = new ArrayList<>();
    /** Where each drawInBatch text starts, through its pose (stand-in record, same order as drawnInBatch). */
    public final List<org.joml.Vector3f> drawnInBatchAt = new ArrayList<>();

    public int width(String text) {
        return text == null ? 0 : CHAR_WIDTH * text.length();
    }

    public int width(Component text) {
        return width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, chars);
    }

    public int drawInBatch(String text, float x, float y, int color, boolean dropShadow, Matrix4f pose,
                           MultiBufferSource bufferSource, DisplayMode displayMode, int backgroundColor, int packedLight) {
        drawnInBatch.add(text);
        drawnInBatchAt.add(pose.transformPosition(x, y, 0, new org.joml.Vector3f()));
        return (int) x + width(text) + (dropShadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL
    }
}
