// Stand-in for NeoForge 21.1: block and item colour handler registration on the mod bus; keeps the handlers
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.color.item.ItemColor;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class RegisterColorHandlersEvent extends Event implements IModBusEvent {
    protected RegisterColorHandlersEvent() {
    }

    public static class Block extends RegisterColorHandlersEvent {
        /** Registered block colours (what BlockColors keeps in the game). */
        public static final Map<net.minecraft.world.level.block.Block, BlockColor> BLOCK_COLORS = new LinkedHashMap<>();

        public Block() {
        }

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) {
                BLOCK_COLORS.put(block, blockColor);
            }
        }
    }

    public static class Item extends RegisterColorHandlersEvent {
        /** Registered item colours (what ItemColors keeps in the game). */
        public static final Map<net.minecraft.world.item.Item, ItemColor> ITEM_COLORS = new LinkedHashMap<>();

        public Item() {
        }

        public void register(ItemColor itemColor, ItemLike... items) {
            for (ItemLike item : items) {
                ITEM_COLORS.put(item.asItem(), itemColor);
            }
        }
    }
}
