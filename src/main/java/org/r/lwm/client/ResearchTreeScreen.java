/*
 * Reads research progress directly from the integrated server's ServerPlayer for the local player,
 * so live numbers appear only in single-player; without an integrated server it falls back to a
 * freshly built Progress. Each frame it draws the totals and one node per StormResearch tier, with
 * a bar under the next tier showing how far the points have come from the current tier's cost
 * toward that tier's cost. Closing returns to the parent screen.
 */
package org.r.lwm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.r.lwm.StormResearch;

/**
 * The player's storm research: points, scans and best rotation, and the tiers as a chain of
 * nodes, lit up to the tier reached.
 */
public class ResearchTreeScreen extends Screen {
    private static final int PANEL_WIDTH = 280;
    private static final int PANEL_HEIGHT = 200;

    /**
     * May be null; the button then reads Done and closing drops back to the game.
     */
    private final Screen parent;

    public ResearchTreeScreen(Screen parent) {
        super(Component.literal("Storm Research"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int top = (height - PANEL_HEIGHT) / 2;
        addRenderableWidget(Button.builder(Component.literal(parent == null ? "Done" : "<- Back"), b -> onClose())
                .bounds(width / 2 - 40, top + PANEL_HEIGHT - 26, 80, 20).build());
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        int left = (width - PANEL_WIDTH) / 2;
        int top = (height - PANEL_HEIGHT) / 2;
        MinecraftServer server = minecraft == null || minecraft.player == null ? null : minecraft.getSingleplayerServer();
        // Looked up by UUID because the client's player and the server's player are separate
        // objects.
        ServerPlayer owner = server == null ? null : server.getPlayerList().getPlayer(minecraft.player.getUUID());
        StormResearch.Progress progress = owner == null ? new StormResearch.Progress() : StormResearch.get(owner);
        int tier = progress.tier();

        gfx.fill(left, top, left + PANEL_WIDTH, top + PANEL_HEIGHT, 0xEE101418);
        gfx.renderOutline(left, top, PANEL_WIDTH, PANEL_HEIGHT, 0xFFFFC24A);
        gfx.drawCenteredString(font, title, width / 2, top + 8, 0xFFFFC24A);
        gfx.drawString(font, "Points: " + progress.points + "   Scans: " + progress.scans, left + 10, top + 24, 0xFFE6EDF3, false);
        gfx.drawString(font, "Best G2G: " + Math.round(progress.bestGateToGateMph) + " mph   Best tier: " + progress.bestTier,
                left + 10, top + 36, 0xFFE6EDF3, false);

        // One node per tier, joined by a line; reached tiers are gold, the next shows its progress.
        for (int i = 0; i < StormResearch.TIER_NAMES.length; i++) {
            int y = top + 52 + i * 22;
            // The code treats tier as the index of the highest reached tier, so every node at or
            // below it is lit.
            boolean reached = i <= tier;
            if (i > 0) gfx.fill(left + 17, y - 8, left + 19, y, reached ? 0xFFFFC24A : 0xFF444C56);
            gfx.fill(left + 12, y, left + 24, y + 12, reached ? 0xFFFFC24A : 0xFF2A3038);
            gfx.drawString(font, StormResearch.TIER_NAMES[i], left + 30, y + 2, reached ? 0xFFFFFFFF : 0xFF7D8590, false);
            gfx.drawString(font, StormResearch.TIER_POINTS[i] + " pts", left + 190, y + 2, 0xFF9AA7B5, false);
            // Only the node right after the reached tier gets a bar; when tier is already the last
            // index, no node matches and no bar is drawn.
            if (i == tier + 1) {
                int span = StormResearch.TIER_POINTS[i] - StormResearch.TIER_POINTS[tier];
                // The 60-pixel bar spans the points between the two tier costs. With costs 100 and
                // 300 and 200 points: span 200, filled 60 * 100 / 200 = 30.
                int filled = 60 * (progress.points - StormResearch.TIER_POINTS[tier]) / span;
                gfx.fill(left + 30, y + 12, left + 90, y + 14, 0xFF2A3038);
                gfx.fill(left + 30, y + 12, left + 30 + filled, y + 14, 0xFF41E8FF);
            }
        }
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Goes back to the parent instead of closing; a null parent means setScreen(null), which
        // returns to the game.
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}
