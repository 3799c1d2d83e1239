/*
 * Client-side market screen that shows one entry at a time from either the buy list or the sell
 * list, and asks the server to trade it through a menu button click. The fields isBuyMode and
 * currentIndex are shared by the button handlers and the drawing code. The arrows wrap the index,
 * the mode button flips the list and resets the index, and currentItem clamps the index every time
 * it is read. The buttons exist only after init runs, and updateButtonText keeps their labels and
 * the action button's enabled state in step with that state.
 */
package org.r.lwm;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.r.lwm.item.CredItem;

/**
 * Market/Store screen. The displayed item changes with the left/right
 * arrows. The bottom arrows and action button sit below the item display box.
 */
public class StoreScreen extends AbstractContainerScreen<StoreMenu> {
    /**
     * Chooses between MarketPrices.BUY_ITEMS and SELL_ITEMS and the label wording; the screen
     * starts in buy mode.
     */
    private boolean isBuyMode = true;
    /**
     * Zero-based position in the current list; it can sit past the end until currentItem clamps
     * it.
     */
    private int currentIndex = 0;

    private Button actionButton;
    private Button modeButton;

    public StoreScreen(StoreMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 230;
        this.imageHeight = 190;
    }

    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Skips the vanilla background, as the custom render() draws the gradient below the UI,
        // but still draws the panel.
        this.renderBg(guiGraphics, partialTick, mouseX, mouseY);
    }

    @Override
    protected void init() {
        super.init();

        // Centers the panel: in a 430-pixel-wide window, (430 - 230) / 2 = 100, so the panel spans
        // x 100 to 330.
        int startX = (this.width - this.imageWidth) / 2;
        int startY = (this.height - this.imageHeight) / 2;

        // Switching lists resets the index to 0 because the old position may not exist in the
        // other list; updateButtonText replaces the label set here.
        modeButton = addRenderableWidget(Button.builder(Component.literal("Mode: BUY"), button -> {
            isBuyMode = !isBuyMode;
            currentIndex = 0;
            updateButtonText();
        }).bounds(startX + 10, startY + 10, 90, 20).build());

        addRenderableWidget(Button.builder(Component.literal("<"), button -> moveIndex(-1))
                .bounds(startX + 20, startY + 160, 20, 20)
                .build());

        addRenderableWidget(Button.builder(Component.literal(">"), button -> moveIndex(1))
                .bounds(startX + 190, startY + 160, 20, 20)
                .build());

        actionButton = addRenderableWidget(Button.builder(Component.literal("BUY"), button -> {
            // Does nothing without a client, a game mode or a current item, which covers an empty
            // list.
            if (this.minecraft == null || this.minecraft.gameMode == null || currentItem() == null) return;

            // Buy and sell requests share one int id: a buy sends the index as is and a sell adds
            // 1000, so selling entry 3 sends 1003 and buying it sends 3.
            int idToSend = isBuyMode ? currentIndex : 1000 + currentIndex;
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, idToSend);
        }).bounds(startX + 65, startY + 160, 100, 20).build());

        updateButtonText();
    }

    private List<MarketPrices.MarketItem> currentItems() {
        return isBuyMode ? MarketPrices.BUY_ITEMS : MarketPrices.SELL_ITEMS;
    }

    /**
     * Returns null for an empty list; otherwise it clamps currentIndex into range and stores it
     * back, so an index of 4 against a 3-entry list becomes 2. renderBg relies on this before it
     * draws the page number.
     */
    private MarketPrices.MarketItem currentItem() {
        List<MarketPrices.MarketItem> items = currentItems();
        if (items.isEmpty()) {
            currentIndex = 0;
            return null;
        }

        currentIndex = Math.max(0, Math.min(currentIndex, items.size() - 1));
        return items.get(currentIndex);
    }

    private void moveIndex(int amount) {
        List<MarketPrices.MarketItem> items = currentItems();
        if (!items.isEmpty()) {
            // Wraps in both directions: with 5 entries, index 0 moving -1 gives floorMod(-1, 5) =
            // 4, and index 4 moving +1 gives 0.
            currentIndex = Math.floorMod(currentIndex + amount, items.size());
        } else {
            currentIndex = 0;
        }
        updateButtonText();
    }

    private void updateButtonText() {
        if (modeButton != null) {
            modeButton.setMessage(Component.literal(isBuyMode ? "Mode: BUY" : "Mode: SELL"));
        }

        if (actionButton != null) {
            actionButton.setMessage(Component.literal(isBuyMode ? "PURCHASE ITEM" : "SELL ITEM"));
            // The action button is disabled whenever the current list is empty.
            actionButton.active = currentItem() != null;
        }
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int startX = (this.width - this.imageWidth) / 2;
        int startY = (this.height - this.imageHeight) / 2;

        guiGraphics.fill(startX, startY, startX + imageWidth, startY + imageHeight, 0xFF1E1E1E);
        guiGraphics.fill(startX + 2, startY + 2, startX + imageWidth - 2, startY + imageHeight - 2, 0xFF2D2D2D);

        // Inset display box.
        guiGraphics.fill(startX + 10, startY + 35, startX + imageWidth - 10, startY + 150, 0xFF1A1A1A);

        // Shows 0 credits when there is no client or player.
        int totalCreds = this.minecraft != null && this.minecraft.player != null
                ? CredItem.getAnyInventoryCreds(this.minecraft.player)
                : 0;
        // %,d adds locale grouping separators, so 12345 reads as 12,345 in an English locale.
        String walletText = "Wallet: " + String.format("%,d", totalCreds) + " C";
        int walletWidth = this.font.width(walletText);
        guiGraphics.drawString(this.font, walletText, startX + imageWidth - walletWidth - 15, startY + 16, 0xFFD700, false);

        MarketPrices.MarketItem currentMarketItem = currentItem();
        int maxItems = currentItems().size();
        // With an empty list only the message is drawn; the icon, prices and page counter are
        // skipped.
        if (currentMarketItem == null) {
            String emptyText = isBuyMode ? "No items for sale" : "No sellable items";
            int emptyWidth = this.font.width(emptyText);
            guiGraphics.drawString(this.font, emptyText, startX + (imageWidth - emptyWidth) / 2, startY + 92, 0xFFAAAAAA, false);
            return;
        }

        // Moves the origin to the display point, scales by 3, and draws the 16-pixel icon at -8,-8
        // so the 48-pixel result is centered there; popPose restores the transform for later
        // drawing.
        guiGraphics.pose().pushPose();
        guiGraphics.pose().translate(startX + 115, startY + 65, 0.0f);
        guiGraphics.pose().scale(3.0f, 3.0f, 3.0f);
        guiGraphics.renderItem(new ItemStack(currentMarketItem.item()), -8, -8);
        guiGraphics.pose().popPose();

        String itemName = currentMarketItem.item().getDescription().getString();
        int textWidth = this.font.width(itemName);
        guiGraphics.drawString(this.font, itemName, startX + (imageWidth - textWidth) / 2, startY + 95, 0xFFFFFF, true);

        int count = countItemInInventory(currentMarketItem.item());
        String ownedText = "You Own: " + count;
        int ownedWidth = this.font.width(ownedText);
        int ownedColor = count > 0 ? 0x55FF55 : 0xAAAAAA;
        guiGraphics.drawString(this.font, ownedText, startX + (imageWidth - ownedWidth) / 2, startY + 110, ownedColor, false);

        int currentPrice = currentMarketItem.getCurrentPrice(this.minecraft != null ? this.minecraft.level : null);
        int yesterdayPrice = currentMarketItem.getYesterdayPrice(this.minecraft != null ? this.minecraft.level : null);
        String trend = "";
        int trendColor = 0xAAAAAA;

        // The arrow compares today's price with yesterday's: higher gives a green ^, lower gives a
        // red v, and an equal price leaves no arrow.
        if (currentPrice > yesterdayPrice) {
            trend = " ^";
            trendColor = 0x55FF55;
        } else if (currentPrice < yesterdayPrice) {
            trend = " v";
            trendColor = 0xFF5555;
        }

        String priceLabel = isBuyMode ? "Cost: " : "Value: ";
        String priceText = priceLabel + String.format("%,d", currentPrice) + " C";
        int basePriceWidth = this.font.width(priceText);
        // The price and the arrow are centered as one run, then drawn as two strings so the arrow
        // can take its own color.
        int fullWidth = basePriceWidth + this.font.width(trend);
        int textStartX = startX + (imageWidth - fullWidth) / 2;

        guiGraphics.drawString(this.font, priceText, textStartX, startY + 125, 0xFFFFFF, false);
        guiGraphics.drawString(this.font, trend, textStartX + basePriceWidth, startY + 125, trendColor, false);

        // Shown 1-based, so index 0 of 4 reads as 1 / 4.
        String pageText = (currentIndex + 1) + " / " + maxItems;
        int pageWidth = this.font.width(pageText);
        guiGraphics.drawString(this.font, pageText, startX + (imageWidth - pageWidth) / 2, startY + 145, 0x888888, false);
    }

    /**
     * Adds up the stack counts of every slot the player inventory reports whose item is the same
     * Item instance; returns 0 without a client player.
     */
    private int countItemInInventory(Item item) {
        if (this.minecraft == null || this.minecraft.player == null) return 0;
        int count = 0;
        for (int i = 0; i < this.minecraft.player.getInventory().getContainerSize(); i++) {
            ItemStack stack = this.minecraft.player.getInventory().getItem(i);
            if (stack.getItem() == item) {
                count += stack.getCount();
            }
        }
        return count;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The gradient goes first so the panel from renderBg and the widgets drawn by super.render
        // cover it; tooltips come last so they sit on top.
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xFF101010, 0xFF202020);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Labels are drawn in renderBg instead of the default positions.
    }
}
