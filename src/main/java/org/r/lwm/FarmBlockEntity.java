/*
 * The farm's block entity holds three things: a one-slot item handler, the selected crop item and
 * an energy storage capped at 10000 from EnergyBlockEntity. setCrop and every slot change call
 * setChanged so the chunk is saved. saveAdditional writes the crop as its registry id next to the
 * slot contents, and loadAdditional reads them back, each only if its key is present.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Holds the chosen crop (AIR until one is picked), an energy storage and one output slot.
 */
public class FarmBlockEntity extends EnergyBlockEntity {
    /**
     * One slot. Overriding onContentsChanged marks the entity dirty, so inserted or extracted
     * items are not lost on the next save.
     */
    private final ItemStackHandler items = new ItemStackHandler(1) {
        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
        }
    };
    /**
     * AIR means no crop has been chosen yet. It is also what a load falls back to when the tag has
     * no Crop key.
     */
    private Item crop = Items.AIR;

    public FarmBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.FARM_BLOCK_ENTITY.get(), pos, state, 10000);
    }

    public ItemStackHandler getItemHandler() {
        return items;
    }

    public Item getCrop() {
        return crop;
    }

    /**
     * Marks the entity for saving but sends nothing to clients.
     */
    public void setCrop(Item crop) {
        this.crop = crop;
        setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Saved as a registry id string such as minecraft:wheat, so it survives changes in the
        // numeric ids of items.
        tag.putString("Crop", BuiltInRegistries.ITEM.getKey(crop).toString());
        tag.put("Items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // The item registry has a default entry, so an id that no longer resolves loads as air
        // instead of null.
        if (tag.contains("Crop")) crop = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("Crop")));
        if (tag.contains("Items")) items.deserializeNBT(registries, tag.getCompound("Items"));
    }
}
