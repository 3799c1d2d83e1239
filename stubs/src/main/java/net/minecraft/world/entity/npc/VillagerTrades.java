// Stand-in for Minecraft 1.21.1: villager trade listings
package net.minecraft.world.entity.npc;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public class VillagerTrades {
    public interface ItemListing {
        @Nullable
        MerchantOffer getOffer(Entity trader, RandomSource random);
    }

    /** The villager buys {@code cost} of an item for one emerald. */
    public static class EmeraldForItems implements ItemListing {
        private final ItemLike item;
        private final int cost;
        private final int maxUses;
        private final int villagerXp;

        public EmeraldForItems(ItemLike item, int cost, int maxUses, int villagerXp) {
            this.item = item;
            this.cost = cost;
            this.maxUses = maxUses;
            this.villagerXp = villagerXp;
        }

        @Override
        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            return new MerchantOffer(new ItemStack(item, cost), new ItemStack(Items.EMERALD), maxUses, villagerXp, 0.05F);
        }
    }

    /** The villager sells {@code numberOfItems} of an item for {@code emeraldCost} emeralds. */
    public static class ItemsForEmeralds implements ItemListing {
        private final ItemStack itemStack;
        private final int emeraldCost;
        private final int maxUses;
        private final int villagerXp;

        public ItemsForEmeralds(Item item, int emeraldCost, int numberOfItems, int villagerXp) {
            this(new ItemStack(item, numberOfItems), emeraldCost, 12, villagerXp);
        }

        public ItemsForEmeralds(ItemStack itemStack, int emeraldCost, int maxUses, int villagerXp) {
            this.itemStack = itemStack;
            this.emeraldCost = emeraldCost;
            this.maxUses = maxUses;
            this.villagerXp = villagerXp;
        }

        @Override
        public MerchantOffer getOffer(Entity trader, RandomSource random) {
            return new MerchantOffer(new ItemStack(Items.EMERALD, emeraldCost), itemStack.copy(), maxUses, villagerXp, 0.05F);
        }
    }
}
