/*
 * Crop selection screen for a farm menu. It draws a panel holding a grid with every entry of
 * ItemList.FARMABLE_ITEMS, an output box and labels, and keeps the clicked item as a pending
 * choice on the client only. Clicking a grid cell just sets pendingSelection. The OK button, which
 * appears once something is chosen, sends a FarmSelectPacket with the menu's block position and
 * the item's registry key. renderBg and mouseClicked lay out the grid with the same arithmetic, so
 * they must stay in step.
 */
package org.r.lwm;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.r.lwm.network.FarmSelectPacket;

public class FarmScreen extends AbstractContainerScreen<FarmMenu> {
    /**
     * Grid geometry used by both drawing and hit-testing: the first cell sits at (10, 20) inside
     * the panel, with 8 columns and cells 20 pixels apart holding 16-pixel icons.
     */
    private static final int GRID_X = 10;
    private static final int GRID_Y = 20;
    private static final int GRID_COLUMNS = 8;
    private static final int ITEM_STEP = 20;

    private static final int OUTPUT_BOX_X = 75;
    private static final int OUTPUT_BOX_Y = 112;

    private static final int CONFIRM_X = 110;
    private static final int CONFIRM_Y = 115;

    /**
     * AIR means nothing is chosen; the frame, the name and the OK button appear only when this
     * differs from AIR.
     */
    private Item pendingSelection = Items.AIR;

    public FarmScreen(FarmMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size; renderBg and mouseClicked center it with (width - 176) / 2 and (height -
        // 240) / 2.
        this.imageWidth  = 176;
        this.imageHeight = 240;
    }

    @Override
    protected void init() {
        super.init();
        // Push the default labels off-screen; renderLabels draws custom ones
        this.titleLabelX     = 10000;
        this.inventoryLabelX = 10000;
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.renderBg(g, partialTick, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float delta) {
        // Fills the whole screen here, as renderBackground draws only the panel.
        g.fillGradient(0, 0, this.width, this.height, 0xFF101114, 0xFF20242A);
        super.render(g, mx, my, delta);
        renderTooltip(g, mx, my);
    }

    @Override
    protected void renderBg(GuiGraphics g, float pt, int mx, int my) {
        // Integer centering, e.g. a 427x240 screen gives ox 125 and oy 0.
        int ox = (this.width  - this.imageWidth)  / 2;
        int oy = (this.height - this.imageHeight) / 2;

        g.fill(ox, oy, ox + this.imageWidth, oy + this.imageHeight, 0xFF333333);
        // Dark area from (5, 15) to (171, 102) behind the item grid.
        g.fill(ox + 5, oy + 15, ox + 171, oy + 102, 0xFF111111);

        int ox2 = ox + OUTPUT_BOX_X;
        int oy2 = oy + OUTPUT_BOX_Y;
        g.fill(ox2, oy2, ox2 + 26, oy2 + 26, 0xFF222222);
        g.renderOutline(ox2, oy2, 26, 26, 0xFFFFFFFF);

        int itemX = ox + GRID_X;
        int itemY = oy + GRID_Y;
        int i = 0;

        for (Item item : ItemList.FARMABLE_ITEMS) {
            // The pending item gets a 1-pixel frame around its 16x16 icon; otherwise a hovered
            // icon gets a translucent overlay. The hover test includes both edges, so it covers 17
            // pixels.
            if (item == this.pendingSelection) {
                g.fill(itemX - 1, itemY - 1, itemX + 16 + 1, itemY + 16 + 1, 0xFF00FF00);
            } else if (mx >= itemX && mx <= itemX + 16 && my >= itemY && my <= itemY + 16) {
                g.fill(itemX, itemY, itemX + 16, itemY + 16, 0x66FFFFFF);
            }

            g.renderFakeItem(new ItemStack(item), itemX, itemY);

            i++;
            // Places the next cell from the incremented count: i = 9 gives column 1, row 1, that
            // is (ox + 30, oy + 40).
            itemX = ox + GRID_X + (i % GRID_COLUMNS) * ITEM_STEP;
            itemY = oy + GRID_Y + (i / GRID_COLUMNS) * ITEM_STEP;
        }

        if (this.pendingSelection != Items.AIR) {
            String selectedName = new ItemStack(this.pendingSelection).getHoverName().getString();
            int maxWidth = 72;
            // Names wider than 72 pixels are cut so that the text plus "..." fits within 72.
            if (this.font.width(selectedName) > maxWidth) {
                selectedName = this.font.plainSubstrByWidth(
                        selectedName,
                        maxWidth - this.font.width("...")
                ) + "...";
            }

            g.drawString(this.font, selectedName, ox + 102, oy + 103, 0xFFDDDDDD, false);
        }

        if (this.pendingSelection != Items.AIR) {
            int bx = ox + CONFIRM_X;
            int by = oy + CONFIRM_Y;
            // The OK button is 50x20 at (110, 115); the hover here and the click in mouseClicked
            // use the same inclusive bounds.
            boolean bHover = mx >= bx && mx <= bx + 50 && my >= by && my <= by + 20;
            g.fill(bx, by, bx + 50, by + 20, bHover ? 0xFF555555 : 0xFF222222);
            g.renderOutline(bx, by, 50, 20, 0xFFFFFFFF);
            g.drawString(this.font, "OK", bx + 18, by + 6, 0xFFFFFF, false);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mx, int my) {
        // Label coordinates are relative to the panel origin, because AbstractContainerScreen
        // draws labels translated to leftPos and topPos.
        g.drawString(this.font, "SELECT CROP", 8, 5, 0xFFFFFF, false);
        g.drawString(this.font, "OUT", 53, OUTPUT_BOX_Y + 10, 0xAAAAAA, false);
        g.drawString(this.font, "INVENTORY", 8, 145, 0xFFFFFF, false);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int btn) {
        int ox = (this.width  - this.imageWidth)  / 2;
        int oy = (this.height - this.imageHeight) / 2;

        int itemX = ox + GRID_X;
        int itemY = oy + GRID_Y;
        int i = 0;

        // Repeats the layout from renderBg; the first cell whose bounds contain the click becomes
        // pending, and the click is consumed.
        for (Item item : ItemList.FARMABLE_ITEMS) {
            if (mx >= itemX && mx <= itemX + 16 && my >= itemY && my <= itemY + 16) {
                this.pendingSelection = item;
                return true;
            }

            i++;
            itemX = ox + GRID_X + (i % GRID_COLUMNS) * ITEM_STEP;
            itemY = oy + GRID_Y + (i / GRID_COLUMNS) * ITEM_STEP;
        }

        if (this.pendingSelection != Items.AIR) {
            int bx = ox + CONFIRM_X;
            int by = oy + CONFIRM_Y;
            if (mx >= bx && mx <= bx + 50 && my >= by && my <= by + 20) {
                // Only the choice leaves the client here; the screen stays open and
                // pendingSelection is kept.
                PacketDistributor.sendToServer(new FarmSelectPacket(
                        this.menu.getBlockPos(),
                        BuiltInRegistries.ITEM.getKey(this.pendingSelection)
                ));
                return true;
            }
        }

        // Clicks outside the grid and the button fall through to normal slot handling.
        return super.mouseClicked(mx, my, btn);
    }
}
