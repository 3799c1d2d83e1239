/*
 * Shows a form for filing a tornado rating: an EF0–EF5 selector, a wind speed field of up to three
 * digits and a notes field of up to 120 characters. On Save, the values go to PostManager.savePost
 * and the screen closes. The panel position is worked out separately in init and in render from
 * the same formulas, so the two must stay in step or the widgets will not line up with the drawn
 * panel. The wind field starts filled from the menu's cached wind speed when that value is
 * positive.
 */
package org.r.lwm.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;

import org.r.lwm.TornadoRaterMenu;

public class TornadoRaterScreen extends Screen {
    private final TornadoRaterMenu menu;
    private CycleButton<String> ratingDropdown;
    private EditBox windSpeedBox;
    private EditBox reasonBox;

    /**
     * The inventory argument is not used; the title is handed to Screen and drawn centred at the
     * top of the panel.
     */
    public TornadoRaterScreen(TornadoRaterMenu tornadoRaterMenu, Inventory ignoredPlayerInventory, MutableComponent titleComponent) {
        super(titleComponent);
        this.menu = tornadoRaterMenu;
    }

    @Override
    protected void init() {
        super.init();
        // init can run more than once on the same screen, so the widgets are cleared first. Each
        // run then builds fresh widgets, which replaces any earlier instances rather than adding
        // to them.
        this.clearWidgets();

        // The panel width is the screen width minus 40, held between 220 and 280: width 300 gives
        // 260, width 200 gives 220 and width 400 gives 280. The panel is 168 tall and centred, but
        // never starts above y 24: height 240 gives 36, height 200 gives 24.
        int panelWidth = Math.max(220, Math.min(280, this.width - 40));
        int left = (this.width - panelWidth) / 2;
        int top = Math.max(24, (this.height - 168) / 2);
        int fieldX = left + 16;
        int fieldWidth = panelWidth - 32;

        // Create a dropdown for the Enhanced Fujita scale (EF0 to EF5)
        this.ratingDropdown = CycleButton.builder((String val) -> Component.literal(val))
                .withValues("EF0", "EF1", "EF2", "EF3", "EF4", "EF5")
                .create(fieldX, top + 34, fieldWidth, 20, Component.literal("Rating"), (btn, val) -> {});
        this.addRenderableWidget(this.ratingDropdown);

        // Create a field for estimated wind speed input
        this.windSpeedBox = new EditBox(this.font, fieldX, top + 68, fieldWidth, 20, Component.literal("Wind Speed"));
        // The whole string must match, so only 0 to 3 digits can be typed. Wind values therefore
        // stay between 0 and 999, with no sign or decimal point.
        this.windSpeedBox.setFilter((value) -> value.isEmpty() || value.matches("\\d{0,3}"));
        this.windSpeedBox.setHint(Component.literal("Estimated wind speed"));
        // A cached value of zero or less leaves the box empty, so the hint shows instead.
        if (this.menu.getCachedWindspeed() > 0) {
            this.windSpeedBox.setValue(Integer.toString(this.menu.getCachedWindspeed()));
        }
        this.addRenderableWidget(this.windSpeedBox);

        // Create an optional text field for supplemental storm survey reasoning/notes
        this.reasonBox = new EditBox(this.font, fieldX, top + 102, fieldWidth, 20, Component.literal("Reason"));
        this.reasonBox.setHint(Component.literal("Survey notes"));
        this.reasonBox.setMaxLength(120);
        this.addRenderableWidget(this.reasonBox);

        // Each button is half the field width minus 4, which leaves an 8 pixel gap: a 228 wide
        // field gives two 110 wide buttons, the second at fieldX + 118.
        this.addRenderableWidget(Button.builder(Component.literal("Save Post"), btn -> savePost())
                .bounds(fieldX, top + 136, (fieldWidth / 2) - 4, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> this.onClose())
                .bounds(fieldX + (fieldWidth / 2) + 4, top + 136, (fieldWidth / 2) - 4, 20)
                .build());
    }

    private void savePost() {
        String rating = this.ratingDropdown.getValue();
        // Blank or whitespace-only input is replaced with placeholder text, so savePost never
        // receives an empty wind or notes value.
        String wind = this.windSpeedBox.getValue().isBlank() ? "Unknown" : this.windSpeedBox.getValue();
        String reason = this.reasonBox.getValue().isBlank() ? "No survey notes" : this.reasonBox.getValue();
        String author = "Unknown NWS Surveyor";
        if (this.minecraft != null && this.minecraft.player != null) {
            author = this.minecraft.player.getName().getString();
        }
        PostManager.savePost(this.minecraft, author, rating, wind, reason);
        this.onClose();
    }

    @Override
    public void renderBackground(GuiGraphics gfx, int ignoredMouseX, int ignoredMouseY, float ignoredPartialTick) {
        // The background is drawn in render instead
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // These must match the formulas in init; render does not read the widget positions.
        int panelWidth = Math.max(220, Math.min(280, this.width - 40));
        int left = (this.width - panelWidth) / 2;
        int top = Math.max(24, (this.height - 168) / 2);

        gfx.fillGradient(0, 0, this.width, this.height, 0xFF101114, 0xFF25202A);
        gfx.fill(left, top, left + panelWidth, top + 168, 0xEE181A1F);
        gfx.renderOutline(left, top, panelWidth, 168, 0xFF6A6D78);
        gfx.drawCenteredString(this.font, this.title, this.width / 2, top + 12, 0xFFFFFFFF);
        // The labels sit 10 pixels above the fields they name, which begin at top + 68 and top +
        // 102.
        gfx.drawString(this.font, "Wind (mph)", left + 16, top + 58, 0xFFBFC7D5, false);
        gfx.drawString(this.font, "Notes", left + 16, top + 92, 0xFFBFC7D5, false);

        // Called last so the widgets draw over the panel. The empty renderBackground override
        // keeps this call from painting a background over what was just drawn.
        super.render(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while this screen is open
        return false;
    }
}
