package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * Shared by the farm, power block, cable and solar panel: one energy storage, exposed on every side
 * through the capability Lwm registers, and saved with the block.
 */
public abstract class EnergyBlockEntity extends BlockEntity {
    /**
     * The field is final, so getEnergyStorage always returns the same instance for this block
     * entity.
     */
    private final EnergyStorage energy;

    protected EnergyBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int capacity) {
        super(type, pos, state);
        // The storage starts empty. This constructor also caps each insert and each extract at the
        // capacity.
        this.energy = new EnergyStorage(capacity);
    }

    public EnergyStorage getEnergyStorage() {
        return energy;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("Energy", energy.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without Energy leaves the storage as constructed, which means empty.
        if (tag.contains("Energy")) energy.deserializeNBT(registries, tag.get("Energy"));
    }
}
