// Stand-in for Minecraft 1.21.1: GuiGraphics, records the text, fills, items and blits it is asked to draw
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final Minecraft minecraft;
    private final PoseStack pose = new PoseStack();

    /** Every string drawn (drawString, drawCenteredString, tooltips), in order. */
    public final List<String> drawnText = new ArrayList<>();
    /** Every filled rectangle as {minX, minY, maxX, maxY, color} (gradients record their top colour). */
    public final List<int[]> fills = new ArrayList<>();
    /** Item stacks drawn with renderItem/renderFakeItem. */
    public final List<ItemStack> renderedItems = new ArrayList<>();
    /** Textures blitted. */
    public final List<ResourceLocation> blits = new ArrayList<>();

    /**
     * Minecraft draws through this buffer source; this stub ignores it and only records calls.
     */
    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
    }

    public GuiGraphics() {
        this(Minecraft.getInstance(), new MultiBufferSource.BufferSource());
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text, (float) x, (float) y, color, dropShadow);
    }

    public int drawString(Font font, String text, float x, float y, int color, boolean dropShadow) {
        if (text == null) return 0;
        drawnText.add(text);
        return (int) x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        fill(minX, minY, maxX, maxY, 0, color);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int z, int color) {
        if (minX > maxX) { int t = minX; minX = maxX; maxX = t; }
        if (minY > maxY) { int t = minY; minY = maxY; maxY = t; }
        fills.add(new int[] {minX, minY, maxX, maxY, color});
    }

    /**
     * Minecraft shades from colorFrom at the top to colorTo at the bottom; colorTo is ignored
     * here.
     */
    public void fillGradient(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        fill(x1, y1, x2, y2, colorFrom);
    }

    public void renderOutline(int x, int y, int width, int height, int color) {
        fill(x, y, x + width, y + 1, color);
        fill(x, y + height - 1, x + width, y + height, color);
        fill(x, y + 1, x + 1, y + height - 1, color);
        fill(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /**
     * Minecraft clips later drawing to this rectangle; here nothing is clipped, so anything
     * outside is still recorded.
     */
    public void enableScissor(int minX, int minY, int maxX, int maxY) {
    }

    public void disableScissor() {
    }

    /**
     * Position, UV and sizes are ignored and only the texture is recorded, where Minecraft draws
     * it.
     */
    public void blit(ResourceLocation texture, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        blits.add(texture);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        blits.add(sprite);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        renderedItems.add(stack);
    }

    public void renderFakeItem(ItemStack stack, int x, int y) {
        renderedItems.add(stack);
    }
}
