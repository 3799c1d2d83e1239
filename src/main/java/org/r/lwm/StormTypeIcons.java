package org.r.lwm;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.Level;

/**
 * Storm types read from the radar's rotating cells, shown as a strip of small icons; clicking one
 * opens a panel explaining it.
 */
public final class StormTypeIcons {
    /**
     * Sizes in GUI pixels. Each icon takes ICON_W + GAP = 30 pixels across.
     */
    private static final int ICON_W = 26, ICON_H = 20, GAP = 4;

    public enum StormType {
        TORNADO("Tornadic Storm", "TOR", 0xFFFF3333,
                "Gate-to-gate shear of 75 mph or more: a tornado vortex signature. Take shelter if it is heading your way."),
        SUPERCELL("Supercell", "SUP", 0xFFFFAA33,
                "A storm with a rotating updraft (mesocyclone), seen as a tight inbound/outbound velocity couplet. Supercells bring large hail and can produce tornadoes."),
        QLCS("Squall Line (QLCS)", "QLC", 0xFF55AAFF,
                "Rotating cells strung out along a line. Expect damaging straight-line winds; brief tornadoes can spin up along the leading edge."),
        MULTICELL("Multicell Cluster", "MUL", 0xFFFFFF55,
                "Several rotating cells close together. New cells keep forming as old ones decay, so the cluster lasts for hours."),
        ORDINARY("Ordinary Thunderstorm", "TS", 0xFF55FF55,
                "Thunder without organised rotation: lightning, heavy rain and gusty winds, usually short-lived.");

        public final String label;
        public final String code;
        public final int color;
        public final String explanation;

        StormType(String label, String code, int color, String explanation) {
            this.label = label;
            this.code = code;
            this.color = color;
            this.explanation = explanation;
        }
    }

    /** Screen area of one drawn icon. */
    public record IconHitbox(StormType type, int x, int y, int width, int height) {
        public boolean contains(double mouseX, double mouseY) {
            // Half-open on the right and bottom, so two touching boxes never both claim a point.
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    private StormTypeIcons() {
    }

    /**
     * Types present, most dangerous first: a tier 1+ cell is tornadic, any rotating cell a
     * supercell; three or more cells spread at least three times as far one way as the other over
     * 1000+ blocks form a squall line, otherwise two or more a multicell cluster; no cells in a
     * thundering level is an ordinary thunderstorm.
     */
    public static List<StormType> detect(List<TornadoTrackerScreen.StormCell> cells, Level level) {
        List<StormType> types = new ArrayList<>();
        if (cells.isEmpty()) {
            // With no cells the result is ORDINARY or empty. A null level never gives ORDINARY.
            if (level != null && level.isThundering()) types.add(StormType.ORDINARY);
            return types;
        }
        if (cells.stream().anyMatch(Polygon::isTornadicCell)) types.add(StormType.TORNADO);
        // Any non-empty cell list adds SUPERCELL once, whatever the cells' strength.
        types.add(StormType.SUPERCELL);
        if (cells.size() >= 2) {
            // Only the cell centres count toward the spread, not the cells' own sizes.
            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE;
            for (TornadoTrackerScreen.StormCell c : cells) {
                minX = Math.min(minX, c.getCenterX()); maxX = Math.max(maxX, c.getCenterX());
                minZ = Math.min(minZ, c.getCenterZ()); maxZ = Math.max(maxZ, c.getCenterZ());
            }
            float longSide = Math.max(maxX - minX, maxZ - minZ), shortSide = Math.min(maxX - minX, maxZ - minZ);
            // For example, three centres spread 1200 by 300 form a line, since 1200 ≥ 900. Two
            // cells are always a multicell, whatever their spread.
            boolean line = cells.size() >= 3 && longSide >= 1000f && longSide >= shortSide * 3f;
            types.add(line ? StormType.QLCS : StormType.MULTICELL);
        }
        return types;
    }

    /**
     * One icon per type left to right from (x, y), bordered in its colour, brighter when hovered or
     * selected; each icon's area is added to hitboxes.
     */
    public static void renderCompactStrip(GuiGraphics g, Font font, int x, int y, List<StormType> types, StormType selected,
                                          int mouseX, int mouseY, List<IconHitbox> hitboxes) {
        for (int i = 0; i < types.size(); i++) {
            StormType type = types.get(i);
            // Icons sit at x, x + 30, x + 60, and so on.
            IconHitbox box = new IconHitbox(type, x + i * (ICON_W + GAP), y, ICON_W, ICON_H);
            boolean lit = type == selected || box.contains(mouseX, mouseY);
            g.fill(box.x(), box.y(), box.x() + ICON_W, box.y() + ICON_H, type.color);
            // Inset by one pixel so the outer fill shows as a one-pixel coloured border.
            g.fill(box.x() + 1, box.y() + 1, box.x() + ICON_W - 1, box.y() + ICON_H - 1, lit ? 0xEE333333 : 0xCC111111);
            g.drawCenteredString(font, type.code, box.x() + ICON_W / 2, box.y() + 6, type.color);
            // Only appends. Boxes from earlier calls stay in the list unless the caller clears it.
            hitboxes.add(box);
        }
    }

    /** A panel at (x, y), width wide: the type's name, then its explanation wrapped to fit. */
    public static void renderExplanationPanel(GuiGraphics g, Font font, StormType type, int x, int y, int width) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : type.explanation.split(" ")) {
            // Breaks before a word that would pass width - 10. A single word wider than that still
            // gets a line of its own.
            if (line.length() > 0 && font.width(line + " " + word) > width - 10) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        if (line.length() > 0) lines.add(line.toString());
        // 20 pixels for the title and margins plus 10 per wrapped line; the text lines start at y
        // + 18.
        int height = 20 + lines.size() * 10;
        g.fill(x, y, x + width, y + height, type.color);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xEE101010);
        g.drawString(font, type.label, x + 5, y + 5, type.color);
        for (int i = 0; i < lines.size(); i++) g.drawString(font, lines.get(i), x + 5, y + 18 + i * 10, 0xDDDDDD);
    }
}
