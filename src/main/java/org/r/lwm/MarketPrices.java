package org.r.lwm;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * What the store buys and sells. Prices move with the in-game day: each item's price for a day is
 * drawn from the item id and the day number alone, so client and server always agree on it.
 */
public final class MarketPrices {
    public static final List<MarketItem> BUY_ITEMS = List.of(
            new MarketItem(Items.WHEAT_SEEDS, 5),
            new MarketItem(Items.BREAD, 12),
            new MarketItem(Items.GLASS, 10),
            new MarketItem(Items.COPPER_INGOT, 20),
            new MarketItem(Items.REDSTONE, 25),
            new MarketItem(Items.IRON_INGOT, 40)
    );

    public static final List<MarketItem> SELL_ITEMS = List.of(
            new MarketItem(Items.WHEAT, 4),
            new MarketItem(Items.CARROT, 3),
            new MarketItem(Items.POTATO, 3),
            new MarketItem(Items.BEETROOT, 3),
            new MarketItem(Items.MELON_SLICE, 2),
            new MarketItem(Items.PUMPKIN, 10)
    );

    private MarketPrices() {
    }

    public record MarketItem(Item item, int basePrice) {
        /**
         * Today's price; with no level it is the price of day 0.
         */
        public int getCurrentPrice(@Nullable Level level) {
            return priceOnDay(day(level));
        }

        public int getYesterdayPrice(@Nullable Level level) {
            // On day 0 this asks for day -1, which priceOnDay handles like any other day.
            return priceOnDay(day(level) - 1);
        }

        /**
         * The base price swung by -25% to +25%, at least 1.
         */
        private int priceOnDay(long day) {
            // Multiplication binds before XOR, so the day is spread by the constant first and then
            // the item id's String hash is folded in. String.hashCode is fixed by its contract, so
            // client and server get the same h.
            long h = day * 0x9E3779B97F4A7C15L ^ BuiltInRegistries.ITEM.getKey(item).toString().hashCode();
            h = (h ^ (h >>> 31)) * 0xBF58476D1CE4E5B9L;
            h ^= h >>> 29;
            // Sixteen mixed bits as a fraction from 0 to 1, so the factor runs from 0.75 to 1.25.
            // Example: base 40 gives 30 to 50, and base 3 gives 2 to 4.
            double swing = ((h >>> 16) & 0xFFFF) / 65535.0;
            return Math.max(1, (int) Math.round(basePrice * (0.75 + swing * 0.5)));
        }

        private static long day(@Nullable Level level) {
            // Whole days by integer division: day time 23999 is day 0 and 24000 is day 1.
            return level == null ? 0L : level.getDayTime() / 24000L;
        }
    }
}
