/*
 * Lets a player edit an 8-layer voxel model one horizontal layer at a time. On init the screen
 * copies the voxels from the Designer block entity at pos into a local array, and mouse clicks
 * change only that array. Save, Create Model and Export JSON each call save() first, which writes
 * the array to the client block entity and sends it to the server. render draws the current layer
 * as a grid, a palette row and an isometric preview of every layer from the same array.
 */
package org.r.lwm.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.r.lwm.DesignerBlockEntity;
import org.r.lwm.network.DesignerCreateModelPacket;
import org.r.lwm.network.DesignerUpdatePacket;

public class DesignerScreen extends Screen {
    private final BlockPos pos;
    /**
     * Indexed through DesignerBlockEntity.index(x, y, z). A value of 0 means an empty cell; any
     * other value is a palette index used for both PALETTE_RGB and the export textures.
     */
    private byte[] voxels = new byte[DesignerBlockEntity.VOXEL_COUNT];
    /**
     * Zero-based y layer being edited. The buttons keep it within 0..7, and the heading shows it
     * as 1..8.
     */
    private int layer;
    private int color = 3;
    /**
     * Quarter turns applied only to the preview; the stored voxels never rotate.
     */
    private int rotation;
    private String status = "Left click paints - right click erases";

    public DesignerScreen(BlockPos pos) {
        super(Component.literal("3D Pixel-Cube Designer"));
        this.pos = pos;
    }

    @Override
    protected void init() {
        // init runs again whenever the screen is resized, so old buttons are cleared first. The
        // local array is then replaced by the block entity's copy.
        clearWidgets();
        if (minecraft != null && minecraft.level != null && minecraft.level.getBlockEntity(pos) instanceof DesignerBlockEntity be) {
            voxels = be.getVoxelsCopy();
        }
        addRenderableWidget(Button.builder(Component.literal("Layer -"), b -> layer = Math.max(0, layer - 1)).bounds(18, 24, 58, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Layer +"), b -> layer = Math.min(7, layer + 1)).bounds(80, 24, 58, 20).build());
        // Masking with 3 wraps the count, so a fourth press turns 3 back into 0.
        addRenderableWidget(Button.builder(Component.literal("Rotate"), b -> rotation = (rotation + 1) & 3).bounds(width - 76, 24, 58, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Save Design"), b -> save()).bounds(width / 2 - 162, height - 27, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Create Model"), b -> createModel()).bounds(width / 2 - 50, height - 27, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Export JSON"), b -> export()).bounds(width / 2 + 62, height - 27, 100, 20).build());
    }

    /**
     * Pixel size of one grid cell, fitted to the screen height and kept between 10 and 20. With a
     * grid size of 8, a height of 340 gives 240 / 8 = 30, clamped to 20; a height of 150 gives 6,
     * raised to 10.
     */
    private int cell() {
        return Math.max(10, Math.min(20, (height - 100) / DesignerBlockEntity.GRID_SIZE));
    }

    private void save() {
        if (minecraft != null && minecraft.level != null && minecraft.level.getBlockEntity(pos) instanceof DesignerBlockEntity be) {
            be.setVoxels(voxels);
        }
        // The packet gets its own clone, so painting after the send cannot change what is sent.
        PacketDistributor.sendToServer(new DesignerUpdatePacket(pos, voxels.clone()));
        status = "Saved to Designer block";
    }

    private void export() {
        save();
        if (minecraft == null) return;
        try {
            Path dir = minecraft.gameDirectory.toPath().resolve("lwm_designer_exports");
            Files.createDirectories(dir);
            // The millisecond timestamp gives each export its own file name. Any I/O failure is
            // caught and shown in the status line by exception class name only.
            Path file = dir.resolve("voxel_model_" + System.currentTimeMillis() + ".json");
            Files.writeString(file, json(), StandardCharsets.UTF_8);
            status = "Exported " + file.getFileName();
        } catch (Exception e) {
            status = "Export failed: " + e.getClass().getSimpleName();
        }
    }

    private void createModel() {
        save();
        boolean hasVoxel = false;
        // Stops at the first non-empty voxel; an all-empty design sends no create packet.
        for (byte voxel : voxels) if (voxel != 0) {
            hasVoxel = true;
            break;
        }
        if (!hasVoxel) {
            status = "Paint at least one cube first";
            return;
        }
        PacketDistributor.sendToServer(new DesignerCreateModelPacket(pos, voxels.clone()));
        status = "Created a placeable Designed Model";
    }

    private String json() {
        // Position in this array matches the palette index, so texture key "c3" is red wool. Entry
        // 0 stays unused because 0 means empty.
        String[] tex = {"", "white_wool", "black_wool", "red_wool", "yellow_wool", "lime_wool", "blue_wool", "purple_wool", "orange_wool"};
        StringBuilder s = new StringBuilder("{\n\"textures\":{");
        for (int i = 1; i < tex.length; i++) {
            if (i > 1) s.append(',');
            s.append("\"c").append(i).append("\":\"minecraft:block/").append(tex[i]).append("\"");
        }
        s.append("},\n\"elements\":[");
        boolean first = true;
        // Each painted voxel becomes one cube element 2 model units wide. So the voxel at x = 3
        // spans 6..8, and eight voxels fill the 0..16 block space.
        for (int y = 0; y < DesignerBlockEntity.GRID_SIZE; y++) for (int z = 0; z < DesignerBlockEntity.GRID_SIZE; z++) for (int x = 0; x < DesignerBlockEntity.GRID_SIZE; x++) {
            int c = Byte.toUnsignedInt(voxels[DesignerBlockEntity.index(x, y, z)]);
            if (c == 0) continue;
            if (!first) s.append(',');
            first = false;
            int fromX = x * 2, fromY = y * 2, fromZ = z * 2;
            String f = "{\"texture\":\"#c" + c + "\"}";
            s.append("{\"from\":[").append(fromX).append(',').append(fromY).append(',').append(fromZ).append("],\"to\":[")
                    .append(fromX + 2).append(',').append(fromY + 2).append(',').append(fromZ + 2).append("],\"faces\":{")
                    .append("\"north\":").append(f).append(",\"south\":").append(f).append(",\"east\":").append(f)
                    .append(",\"west\":").append(f).append(",\"up\":").append(f).append(",\"down\":").append(f).append("}}");
        }
        return s.append("]\n}\n").toString();
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // gx and gy must match the grid origin used in render, or clicks land on the wrong cells.
        int c = cell(), gx = 18, gy = 52;
        if (mx >= gx && mx < gx + c * DesignerBlockEntity.GRID_SIZE && my >= gy && my < gy + c * DesignerBlockEntity.GRID_SIZE) {
            // Screen rows map to z. The height comes from the current layer, not from the mouse.
            int x = (int) ((mx - gx) / c), z = (int) ((my - gy) / c);
            // Button 1 (right click) writes 0 to erase; any other button paints the selected
            // colour.
            voxels[DesignerBlockEntity.index(x, layer, z)] = (byte) (button == 1 ? 0 : color);
            return true;
        }
        // Palette swatches sit 7 pixels below the grid, 16 pixels wide on a 20-pixel pitch, for
        // palette indices 1 to 8. Clicks outside both the grid and the swatches go on to the
        // widgets.
        int py = gy + c * DesignerBlockEntity.GRID_SIZE + 7;
        for (int i = 1; i < 9; i++) {
            int px = gx + (i - 1) * 20;
            if (mx >= px && mx < px + 16 && my >= py && my < py + 16) {
                color = i;
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    /**
     * Left empty because super.render, called at the end of render, would otherwise draw the
     * default background over the grid. render paints its own gradient instead.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        g.fillGradient(0, 0, width, height, 0xFF081118, 0xFF162732);
        g.drawCenteredString(font, "3D PIXEL-CUBE DESIGNER", width / 2, 8, 0xFF8DE8FF);
        int c = cell(), gx = 18, gy = 52;
        g.drawString(font, "LAYER " + (layer + 1) + " / 8", gx, gy - 12, 0xFFFFFFFF);
        for (int z = 0; z < DesignerBlockEntity.GRID_SIZE; z++) for (int x = 0; x < DesignerBlockEntity.GRID_SIZE; x++) {
            int p = Byte.toUnsignedInt(voxels[DesignerBlockEntity.index(x, layer, z)]);
            int xx = gx + x * c, yy = gy + z * c;
            // Palette colours carry no alpha, so 0xFF000000 is ORed in to make each painted cell
            // opaque.
            g.fill(xx + 1, yy + 1, xx + c - 1, yy + c - 1, p == 0 ? 0xFF101820 : 0xFF000000 | DesignerBlockEntity.PALETTE_RGB[p]);
            g.renderOutline(xx, yy, c, c, 0xFF29404C);
        }
        int py = gy + c * DesignerBlockEntity.GRID_SIZE + 7;
        for (int i = 1; i < 9; i++) {
            int px = gx + (i - 1) * 20;
            g.fill(px, py, px + 16, py + 16, 0xFF000000 | DesignerBlockEntity.PALETTE_RGB[i]);
            g.renderOutline(px - 1, py - 1, 18, 18, i == color ? 0xFFFFFFFF : 0xFF3A515D);
        }
        // The preview fills the space to the right of the grid: it starts 25 pixels past the grid
        // and leaves an 18-pixel margin on the right.
        preview(g, gx + c * DesignerBlockEntity.GRID_SIZE + 25, 52, width - (gx + c * DesignerBlockEntity.GRID_SIZE + 43), height - 110);
        g.drawCenteredString(font, status, width / 2, height - 39, 0xFFD7EEF7);
        // Called last so the buttons draw above everything painted here.
        super.render(g, mx, my, pt);
    }

    // Isometric preview, drawn back to front by diagonal depth.
    private void preview(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xD9080D12);
        g.renderOutline(x, y, w, h, 0xFF3C6678);
        // Scale sc is the on-screen size of one cube, held between 3 and 7. base puts the lowest
        // layer 18 pixels above the panel bottom.
        int cx = x + w / 2, base = y + h - 18, sc = Math.max(3, Math.min(7, Math.min(w / 22, h / 18)));
        // rx + rz runs from 0 to 14. Cubes with a larger sum sit higher on screen and farther
        // back, so they are drawn first. Within one depth, higher vy is drawn later, so upper
        // cubes cover lower ones.
        for (int depth = 14; depth >= 0; depth--) {
            for (int vy = 0; vy < DesignerBlockEntity.GRID_SIZE; vy++) for (int vz = 0; vz < DesignerBlockEntity.GRID_SIZE; vz++) for (int vx = 0; vx < DesignerBlockEntity.GRID_SIZE; vx++) {
                // Remaps the voxel's floor position for the chosen quarter turn. With rotation 1,
                // voxel (vx 0, vz 0) moves to rx 7, rz 0.
                int rx = switch (rotation) { case 1 -> 7 - vz; case 2 -> 7 - vx; case 3 -> vz; default -> vx; };
                int rz = switch (rotation) { case 1 -> vx; case 2 -> 7 - vz; case 3 -> 7 - vx; default -> vz; };
                if (rx + rz != depth) continue;
                int p = Byte.toUnsignedInt(voxels[DesignerBlockEntity.index(vx, vy, vz)]);
                if (p == 0) continue;
                // With sc = 6, rx = 7, rz = 0 and vy = 2, the cube lands 42 pixels right of centre
                // and 21 + 12 = 33 pixels above base.
                int sx = cx + (rx - rz) * sc;
                int sy = base - (rx + rz) * (sc / 2) - vy * sc;
                int rgb = DesignerBlockEntity.PALETTE_RGB[p];
                g.fill(sx - sc / 2, sy - sc, sx + sc / 2 + 1, sy + 1, 0xFF000000 | rgb);
            }
        }
    }

    /**
     * Returning false keeps the game world running while the designer is open.
     */
    @Override public boolean isPauseScreen() { return false; }
}
