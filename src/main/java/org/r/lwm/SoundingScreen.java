/*
 * Draws a sounding panel for the menu: seven numeric parameters for the selected history step, a
 * graph area with three switchable modes, and four history buttons. Every curve and readout is
 * built from a few scalar values (CAPE, CIN, STP, LCL, EL, SRH) through fixed formulas, not from
 * per-level data. mouseClicked and renderBg hard-code the same button rectangles from the same
 * centred origin, so both must change together. The screen's only state is graphMode and
 * selectedHistory, and both feed every draw call. The thermo mode writes raw line vertices through
 * Tesselator, which relies on the blend and shader state set just before the mode switch.
 */
package org.r.lwm;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Matrix4f;
import org.r.lwm.block.entity.SoundingBlockEntity;

public class SoundingScreen extends AbstractContainerScreen<SoundingMenu> {

    /**
     * The toggle advances it modulo 3. Mode 2 also turns off the hover readout.
     */
    private int graphMode = 0; // 0: Thermo, 1: Wind, 2: Hodo
    /**
     * Passed as h to every menu getter; timesText holds four labels, so HISTORY must not exceed
     * four.
     */
    private int selectedHistory = 0; // 0: Live, 1-3: steps of -2s
    
    // Physics constants
    private final float minPressure = 100.0f;
    /**
     * With minPressure, this sets the clamp range and the ends of the logarithmic pressure axis;
     * skewAngle scales the temperature skew in tempToX.
     */
    private final float maxPressure = 1050.0f;
    private final float skewAngle = 40.0f;

    public SoundingScreen(SoundingMenu menu, Inventory playerInventory, net.minecraft.network.chat.Component title) {
        super(menu, playerInventory, title);
        // These sizes set startX and startY, which both click handling and drawing use to centre
        // the 256x200 panel.
        this.imageWidth = 256;
        this.imageHeight = 200;
    }

    /**
     * Skips the vanilla background, as render() draws its own gradient, but still draws the panel.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int startX = (this.width - this.imageWidth) / 2;
        int startY = (this.height - this.imageHeight) / 2;

        // Toggle Mode Button Bounds
        if (mouseX >= startX + 165 && mouseX <= startX + 245 && mouseY >= startY + 8 && mouseY <= startY + 22) {
            // The bounds are inclusive on both ends, so the clickable area runs one pixel past the
            // 80x14 box drawn in renderBg.
            graphMode = (graphMode + 1) % 3;
            return true;
        }

        // History Buttons
        int tx = startX + 10;
        int ty = startY + 183;
        for (int i = 0; i < SoundingBlockEntity.HISTORY; i++) {
            // Buttons are 35 px wide on a 38 px pitch; step 2's button spans startX+86 to
            // startX+121.
            int bx = tx + (i * 38);
            if (mouseX >= bx && mouseX <= bx + 35 && mouseY >= ty && mouseY <= ty + 12) {
                selectedHistory = i;
                return true;
            }
        }

        // Clicks outside the custom buttons go to the default container handling.
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The gradient is drawn first; super.render then draws the panel through the overridden
        // renderBackground on top of it.
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xFF07120D, 0xFF101B14);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int startX = (this.width - this.imageWidth) / 2;
        int startY = (this.height - this.imageHeight) / 2;

        guiGraphics.fill(startX, startY, startX + this.imageWidth, startY + this.imageHeight, 0xFF181818);

        // Graph canvas
        int gx = startX + 10;
        int gy = startY + 40;
        int gw = 150;
        int gh = 140;
        guiGraphics.fill(gx, gy, gx + gw, gy + gh, 0xFF001100);
        
        // Grid lines
        for (int i = 0; i < 5; i++) {
            // gh/5 is 28, so the horizontal lines sit at offsets 0, 28, 56, 84 and 112; integer
            // division drops any remainder.
            int y = gy + (gh / 5) * i;
            guiGraphics.fill(gx, y, gx + gw, y + 1, 0xFF003300);
        }
        for (int i = 1; i < 5; i++) {
            int x = gx + (gw / 5) * i;
            guiGraphics.fill(x, gy, x + 1, gy + gh, 0xFF003300);
        }

        // Cycle Mode Button
        int bx = startX + 165;
        int by = startY + 8;
        // Uses the same rectangle as the toggle test in mouseClicked.
        boolean hoverToggle = mouseX >= bx && mouseX <= bx + 80 && mouseY >= by && mouseY <= by + 14;
        guiGraphics.fill(bx, by, bx + 80, by + 14, hoverToggle ? 0xFF004400 : 0xFF002200);
        guiGraphics.renderOutline(bx, by, 80, 14, 0xFF007700);
        guiGraphics.drawString(this.font, Component.literal("Toggle Mode"), bx + 8, by + 3, 0xFFAAAAAA, false);

        // History selector buttons (-2s each)
        int tx = startX + 10;
        int ty = startY + 183;
        String[] timesText = {"LIVE", "-2s", "-4s", "-6s"};
        for (int i = 0; i < SoundingBlockEntity.HISTORY; i++) {
            int tbx = tx + (i * 38);
            boolean sel = selectedHistory == i;
            int bgCol = sel ? 0xFF00AA00 : 0xFF222222;
            int textCol = sel ? 0xFFFFFFFF : 0xFFAAAAAA;
            guiGraphics.fill(tbx, ty, tbx + 35, ty + 12, bgCol);
            guiGraphics.drawString(this.font, Component.literal(timesText[i]), tbx + 6, ty + 2, textCol, false);
        }

        // Parameter display panel
        int tx2 = startX + 165;
        int ty2 = startY + 45;
        // For example, step 3 gives "DATA (-6s)".
        String histTxt = selectedHistory == 0 ? "LIVE DATA" : "DATA (-" + (selectedHistory * 2) + "s)";
        guiGraphics.drawString(this.font, Component.literal(histTxt), tx2, ty2 - 12, 0xFFFFFFFF, false);

        SoundingMenu m = this.menu;
        guiGraphics.drawString(this.font, Component.literal(String.format("CAPE: %.0f J/kg", m.getCape(selectedHistory))), tx2, ty2, 0xFF5555, false);
        guiGraphics.drawString(this.font, Component.literal(String.format("CIN: %.0f J/kg", m.getCin(selectedHistory))), tx2, ty2 + 12, 0x5555FF, false);
        guiGraphics.drawString(this.font, Component.literal(String.format("SRH: %.0f m2/s2", m.getSrh(selectedHistory))), tx2, ty2 + 24, 0x55FF55, false);
        guiGraphics.drawString(this.font, Component.literal(String.format("LCL: %.0f m", m.getLcl(selectedHistory))), tx2, ty2 + 36, 0xAAAAAA, false);
        guiGraphics.drawString(this.font, Component.literal(String.format("EL: %.0f m", m.getEl(selectedHistory))), tx2, ty2 + 48, 0xAAAAAA, false);
        guiGraphics.drawString(this.font, Component.literal(String.format("STP: %.1f", m.getStp(selectedHistory))), tx2, ty2 + 60, 0xFFFF55, false);
        guiGraphics.drawString(this.font, Component.literal(String.format("VTP: %.1f", m.getVtp(selectedHistory))), tx2, ty2 + 72, 0xFF55FF, false);

        // Draw Simulated Curves
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // The position-colour shader serves the raw line buffer uploaded in drawThermoProfile.
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        // There is no default case, which is safe because graphMode only ever holds 0, 1 or 2.
        switch (graphMode) {
            case 0: // Skew-T Thermo
                guiGraphics.drawString(this.font, Component.literal("Thermo (T/Td)"), gx + 5, gy + 5, 0xAAAAAA, false);
                drawThermoProfile(guiGraphics, m, gx, gy, gw, gh);
                break;
            case 1: // Wind Profile
                guiGraphics.drawString(this.font, Component.literal("Wind Speed"), gx + 5, gy + 5, 0xAAAAAA, false);
                drawWindProfile(guiGraphics, m, gx, gy, gw, gh);
                break;
            case 2: // Hodograph
                guiGraphics.drawString(this.font, Component.literal("Hodograph (U/V)"), gx + 5, gy + 5, 0xAAAAAA, false);
                drawHodograph(guiGraphics, m, gx, gy, gw, gh);
                break;
        }
        RenderSystem.disableBlend();

        // Readout overlay
        if (graphMode != 2 && mouseX >= gx && mouseX <= gx + gw && mouseY >= gy && mouseY <= gy + gh) {
            // The readout is skipped for the hodograph, and it needs the cursor inside the graph,
            // edges included.
            drawHeightDataOverlay(guiGraphics, m, mouseX, mouseY, gx, gy, gw, gh, tx2, startY);
        }
    }

    private void drawThermoProfile(GuiGraphics graphics, SoundingMenu m, int x, int y, int w, int h) {
        // Vertices go through the current pose matrix, so they follow the GUI transform that fill
        // calls use.
        Matrix4f mat = graphics.pose().last().pose();
        Tesselator tess = Tesselator.getInstance();
        // DEBUG_LINES joins each pair of vertices into one separate segment, which is why addLine
        // emits two vertices per segment.
        BufferBuilder buf = tess.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);

        // Isobar lines
        for (int p = 100; p <= 1000; p += 100) {
            // Isobars run from 100 to 1000 hPa every 100; 100 hPa lands on the top edge because it
            // equals minPressure.
            float Y = pressureToY(p, y, h);
            buf.addVertex(mat, x, Y, 0f).setColor(0.4f, 0.4f, 0.4f, 0.5f);
            buf.addVertex(mat, x + w, Y, 0f).setColor(0.4f, 0.4f, 0.4f, 0.5f);
        }

        // The clamps keep the made-up profile on the graph for any synced values; CIN enters as a
        // magnitude, so its sign makes no difference.
        float cape = Mth.clamp(m.getCape(selectedHistory), 0.0f, 5000.0f);
        float cin = Mth.clamp(Math.abs(m.getCin(selectedHistory)), 0.0f, 300.0f);
        float stp = Mth.clamp(m.getStp(selectedHistory), 0.0f, 12.0f);
        float lcl = Mth.clamp(m.getLcl(selectedHistory), 300.0f, 3000.0f);
        float el = Mth.clamp(m.getEl(selectedHistory), 6000.0f, 16000.0f);
        // Example: CAPE 2100, CIN 90, STP 2 gives 22+5−1+0.9 = 26.9 °C; with LCL 1300 the
        // depression is 3+5−1.17 = 6.83, giving a dewpoint near 20.1 °C.
        float surfaceTemp = Mth.clamp(22.0f + (cape / 420.0f) - (cin / 90.0f) + (stp * 0.45f), 8.0f, 38.0f);
        float surfaceDewpoint = surfaceTemp - Mth.clamp(3.0f + (lcl / 260.0f) - (cape / 1800.0f), 2.0f, 24.0f);

        // Temp/dewpoint/parcel lines
        float prevTx = 0.0f;
        float prevTy = 0.0f;
        float prevDx = 0.0f;
        float prevDy = 0.0f;
        float prevPx = 0.0f;
        float prevPy = 0.0f;
        boolean hasPrev = false;

        // The loop visits 18 levels from 1000 to 150 hPa, giving 17 segments per curve.
        for (int p = 1000; p >= 150; p -= 50) {
            float altitude = pressureToAltitudeMeters(p);
            float altitudeKm = altitude / 1000.0f;
            float envTemp = surfaceTemp - altitudeKm * (5.7f + cin / 130.0f);
            float dewpoint = surfaceDewpoint - altitudeKm * (3.0f + stp * 0.35f) - Math.max(0.0f, altitude - lcl) / 1700.0f;
            float lclKm = lcl / 1000.0f;
            // Below the LCL the parcel cools 9.8 °C per km; above it, it cools more slowly by a
            // rate tied to CIN and is warmed by CAPE/1400.
            float parcelTemp = altitude <= lcl
                    ? surfaceTemp - altitudeKm * 9.8f
                    : surfaceTemp - lclKm * 9.8f - (altitudeKm - lclKm) * (5.0f + cin / 180.0f) + cape / 1400.0f;

            // Above the EL the parcel loses a further 1 °C per 900 m.
            if (altitude > el) {
                parcelTemp -= (altitude - el) / 900.0f;
            }

            float tX = tempToX(envTemp, p, x, w);
            float dX = tempToX(dewpoint, p, x, w);
            float pX = tempToX(parcelTemp, p, x, w);
            float Y = pressureToY(p, y, h);

            // The first level only records its points, since a segment needs a previous level.
            if (hasPrev) {
                addLine(buf, mat, prevTx, prevTy, tX, Y, 1.0f, 0.15f, 0.10f, 1.0f);
                addLine(buf, mat, prevDx, prevDy, dX, Y, 0.15f, 1.0f, 0.25f, 1.0f);
                addLine(buf, mat, prevPx, prevPy, pX, Y, 0.88f, 0.88f, 0.88f, 1.0f);
            }

            prevTx = tX;
            prevTy = Y;
            prevDx = dX;
            prevDy = Y;
            prevPx = pX;
            prevPy = Y;
            hasPrev = true;
        }

        // build() returns null when the buffer holds no vertices, so the upload is guarded.
        MeshData meshData = buf.build();
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }
    }

    private void addLine(BufferBuilder buf, Matrix4f mat, float x0, float y0, float x1, float y1,
                         float r, float g, float b, float a) {
        buf.addVertex(mat, x0, y0, 0f).setColor(r, g, b, a);
        buf.addVertex(mat, x1, y1, 0f).setColor(r, g, b, a);
    }

    private float tempToX(float temperatureC, float pressure, int x, int w) {
        // The skew is 0 at 1050 hPa and 14 at 100 hPa. The range −70 to 55 °C plus skew maps onto
        // the width, so 20 °C at 1050 hPa lands 108 px in on a 150 px graph.
        float skew = ((maxPressure - pressure) / 950.0f) * skewAngle * 0.35f;
        float normalized = Mth.clamp((temperatureC + skew + 70.0f) / 125.0f, 0.0f, 1.0f);
        return x + normalized * w;
    }

    private float pressureToY(float pressure, int y, int h) {
        float minLog = (float) Math.log(minPressure);
        float maxLog = (float) Math.log(maxPressure);
        // Logarithmic scale: 100 hPa maps to the top and 1050 hPa to the bottom; 500 hPa gives
        // about 0.684, or 96 px down a 140 px graph.
        float normalized = ((float) Math.log(Mth.clamp(pressure, minPressure, maxPressure)) - minLog) / (maxLog - minLog);
        return y + normalized * h;
    }

    private float pressureToAltitudeMeters(float pressure) {
        float clampedPressure = Mth.clamp(pressure, minPressure, maxPressure);
        // Barometric height formula with a 1013.25 hPa reference; 500 hPa gives about 5580 m.
        return 44330.0f * (1.0f - (float) Math.pow(clampedPressure / 1013.25f, 0.19030000269412994));
    }

    private void drawWindProfile(GuiGraphics graphics, SoundingMenu m, int x, int y, int w, int h) {
        // SRH/500 scales how fast speed grows with height. Row 0 is the top, where the height
        // fraction is 1.
        float shear = m.getSrh(selectedHistory) / 500.0f;
        for (int i = 0; i < h; i++) {
            float h_pct = 1.0f - ((float)i / h);
            float speed = 10.0f + (h_pct * 100.0f * (0.5f + shear));
            int wx = (int)(speed / 150.0f * w);
            // With SRH 250 the top row reaches speed 110, or 110 px; the clamp keeps every 2 px
            // mark inside the graph's columns.
            int safeWx = Mth.clamp(x + wx, x, x + w - 1);
            // Base draw for wind layers
            graphics.fill(safeWx, y + i, safeWx + 2, y + i + 1, 0xFF00FFFF);
        }
    }

    private void drawHodograph(GuiGraphics graphics, SoundingMenu m, int x, int y, int w, int h) {
        int cx = x + w / 2;
        // The hodograph origin is the centre of the graph.
        int cy = y + h / 2;
        // Draw axes crosshair
        graphics.fill(x, cy, x + w, cy + 1, 0xFF005500);
        graphics.fill(cx, y, cx + 1, y + h, 0xFF005500);

        // Simulated circular hodograph trajectory scaled by helicity
        float rotModifier = m.getSrh(selectedHistory) / 300.0f;
        for (int i = 0; i < 100; i++) {
            float angle = i / 100.0f;
            float speed = 10.0f + angle * 80.0f;
            float theta = 0.7853982f + angle * 3.1415927f * rotModifier;
            int u = (int)(Math.cos(theta) * (speed / 150.0f) * (w / 2));
            // v is subtracted when plotting because screen y grows downward. The radius reaches at
            // most 89.2/150 of the half-size.
            int v = (int)(Math.sin(theta) * (speed / 150.0f) * (h / 2));
            graphics.fill(cx + u, cy - v, cx + u + 2, cy - v + 2, 0xFFFFFF00);
        }
    }

    private void drawHeightDataOverlay(GuiGraphics graphics, SoundingMenu m, int mouseX, int mouseY, int gx, int gy, int gw, int gh, int tx, int startY) {
        graphics.fill(gx, mouseY, gx + gw, mouseY + 1, 0xAAFFFFFF); // horizontal line indicator
        // The top of the graph reads 1 and the bottom 0; with gh 140, mouseY = gy+70 gives 0.5, or
        // 6000 m.
        float h_pct = 1.0f - ((float)(mouseY - gy) / gh);
        int heightM = (int)(h_pct * 12000.0f);

        // T and Td come from the height fraction alone, while the wind value uses the same SRH
        // formula as drawWindProfile.
        float t_val = 30.0f - (h_pct * 80.0f) + (float)Math.sin(h_pct * Math.PI) * 10.0f;
        float td_val = 22.0f - (h_pct * 90.0f) - (float)Math.pow(h_pct, 2) * 20.0f;
        float wind_val = 10.0f + (h_pct * 100.0f * (0.5f + m.getSrh(selectedHistory)/500.0f));

        // The box sits in the right column, below the last parameter line at startY+117.
        int boxY = startY + 125;
        graphics.fill(tx, boxY, tx + 80, boxY + 55, 0xEE111111);
        graphics.renderOutline(tx, boxY, 80, 55, 0xFF555555);
        
        graphics.drawString(this.font, Component.literal("Alt: " + heightM + "m"), tx + 4, boxY + 4, 0xFFFFFFFF, false);
        // Any mode other than 0 reaching here is mode 1, since the caller excludes the hodograph.
        if (graphMode == 0) {
            graphics.drawString(this.font, Component.literal(String.format("T: %.1f C", t_val)), tx + 4, boxY + 18, 0xFFFF7777, false);
            graphics.drawString(this.font, Component.literal(String.format("Td: %.1f C", td_val)), tx + 4, boxY + 30, 0xFF77FF77, false);
        } else {
            graphics.drawString(this.font, Component.literal(String.format("Spd: %.0f kt", wind_val)), tx + 4, boxY + 18, 0xFF77FFFF, false);
        }
    }

    /**
     * The empty override stops the default title and inventory labels from being drawn.
     */
    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Disable standard labels
    }
}
