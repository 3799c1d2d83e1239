/*
 * Exercises the store block: MarketPrices sets the prices, a cred battery holds the wallet, and
 * the store screen offers buy and sell buttons. A day is chosen on which the first buy item's
 * price moved, and the store is opened by using the block. Each button press is then checked
 * against the player's cred total and item counts.
 */
package org.r.lwm;

import static org.junit.jupiter.api.Assertions.*;

import java.util.stream.LongStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.r.lwm.item.CredItem;

class StoreTest extends HostFixture {
    /**
     * Builds a cred battery whose CRED_AMOUNT component holds the wallet value.
     */
    private ItemStack battery(int creds) {
        ItemStack stack = new ItemStack(Lwm.CRED_BATTERY.get());
        stack.set(Lwm.CRED_AMOUNT.get(), creds);
        return stack;
    }

    private void press(String label) {
        // Presses the first button with this exact label; a missing label fails with its text.
        mc.screen.renderables().stream().filter(r -> r instanceof Button b && b.getMessage().getString().equals(label))
                .map(r -> (Button) r).findFirst().orElseThrow(() -> new AssertionError(label)).onPress();
    }

    @Test
    void buyAndSellAtTheStore() {
        MarketPrices.MarketItem seeds = MarketPrices.BUY_ITEMS.get(0);
        // Tries days 1 to 49, each starting at d * 24000 ticks, for one where today's seed price
        // differs from yesterday's, so the arrow is ^ or v for certain; fails if no day differs.
        long day = LongStream.range(1, 50).filter(d -> {
            level.setDayTime(d * 24000L);
            return seeds.getCurrentPrice(level) != seeds.getYesterdayPrice(level);
        }).findFirst().orElseThrow();
        // The client level is set to the same day, and the next assertion shows both sides compute
        // the same price from it.
        clientLevel.setDayTime(day * 24000L);
        int price = seeds.getCurrentPrice(level);
        assertEquals(price, seeds.getCurrentPrice(clientLevel));
        level.setBlock(at(2, 64, 0), Lwm.STORE_BLOCK.get().defaultBlockState(), 3);
        hold(battery(100));
        // The store opens from an empty-handed use; the battery stays in the selected slot as the
        // wallet.
        ServerPlayerGameMode.useItemOnBlock(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(2.5, 64.5, 0.5), Direction.WEST, at(2, 64, 0), false));
        assertInstanceOf(StoreScreen.class, mc.screen);
        assertInstanceOf(StoreMenu.class, player.containerMenu);

        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, 0, 0, 0);
        assertTrue(g.drawnText.contains("Wallet: 100 C"), g.drawnText.toString());
        assertTrue(g.drawnText.contains(Items.WHEAT_SEEDS.getDescription().getString()));
        assertTrue(g.drawnText.contains("Cost: " + price + " C"));
        assertTrue(g.drawnText.contains(price > seeds.getYesterdayPrice(level) ? " ^" : " v"));

        press("PURCHASE ITEM");
        assertEquals(100 - price, CredItem.getAnyInventoryCreds(player));
        assertEquals(1, player.getInventory().countItem(Items.WHEAT_SEEDS));

        // Dropping the wallet one cred below the price makes the next purchase fail, leaving creds
        // and seed count unchanged.
        player.getInventory().getSelected().set(Lwm.CRED_AMOUNT.get(), price - 1);
        press("PURCHASE ITEM");
        assertEquals(price - 1, CredItem.getAnyInventoryCreds(player));
        assertEquals(1, player.getInventory().countItem(Items.WHEAT_SEEDS));

        // The label names the current mode, so pressing "Mode: BUY" switches the store to selling.
        press("Mode: BUY");
        // With no wheat in the inventory, selling changes nothing.
        press("SELL ITEM");
        assertEquals(price - 1, CredItem.getAnyInventoryCreds(player));
        player.getInventory().add(new ItemStack(Items.WHEAT, 2));
        // Only one of the two wheat is sold, adding the first sell item's current price.
        press("SELL ITEM");
        assertEquals(price - 1 + MarketPrices.SELL_ITEMS.get(0).getCurrentPrice(level), CredItem.getAnyInventoryCreds(player));
        assertEquals(1, player.getInventory().countItem(Items.WHEAT));
    }
}
