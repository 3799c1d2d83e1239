/*
 * Block entity for a TV that stores a display mode and optional radar, meter and station
 * positions, saves them to NBT and sends them to clients. TVs joined into a wall share one
 * configuration: every setter and cycleMode first resolve the wall's origin entity through
 * TvWallLayout and write there. The origin is then marked changed and sends a block update, so
 * clients reload from the update tag. hasWallConfiguration and copyWallConfigurationFrom let one
 * TV take over another's settings.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TvBlockEntity extends BlockEntity {

    /**
     * cycleMode steps through these by ordinal, so REFLECTIVITY goes to VELOCITY, then CALENDAR,
     * then back to REFLECTIVITY. Saves store the constant's name, so renaming a constant resets
     * saved TVs to REFLECTIVITY.
     */
    public enum TvMode {
        REFLECTIVITY,
        VELOCITY,
        CALENDAR,
    }

    private TvMode mode = TvMode.REFLECTIVITY;
    private BlockPos linkedRadarPos = null;
    private BlockPos linkedMeterPos = null;
    private BlockPos linkedStationPos = null;

    public TvBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.TV_BLOCK_ENTITY.get(), pos, state);
    }

    // --- Getters ---

    public TvMode getMode() {
        return mode;
    }

    /**
     * These getters read this entity's own fields; call getOriginEntity first to see the
     * configuration a wall shares.
     */
    public BlockPos getLinkedRadar() {
        return linkedRadarPos;
    }

    public BlockPos getLinkedMeter() {
        return linkedMeterPos;
    }

    public BlockPos getLinkedStation() {
        return linkedStationPos;
    }

    // --- Setters ---

    public void setMode(TvMode newMode) {
        TvBlockEntity origin = getOriginEntity();
        origin.mode = newMode;
        origin.setChanged();
        origin.syncToClient();
    }

    public void cycleMode() {
        TvBlockEntity origin = getOriginEntity();
        // Example: CALENDAR has ordinal 2, so (2 + 1) % 3 = 0 gives REFLECTIVITY.
        int nextOrdinal = (origin.mode.ordinal() + 1) % TvMode.values().length;
        origin.setMode(TvMode.values()[nextOrdinal]);
    }

    public void setLinkedMeter(BlockPos pos) {
        TvBlockEntity origin = getOriginEntity();
        origin.linkedMeterPos = pos;
        origin.setChanged();
        origin.syncToClient();
    }

    public void setLinkedRadar(BlockPos pos) {
        TvBlockEntity origin = getOriginEntity();
        // The radar position is stored through immutable(), so a mutable position passed in cannot
        // change the link later.
        origin.linkedRadarPos = pos == null ? null : pos.immutable();
        origin.setChanged();
        origin.syncToClient();
    }

    public void setLinkedStation(BlockPos pos) {
        TvBlockEntity origin = getOriginEntity();
        origin.linkedStationPos = pos;
        origin.setChanged();
        origin.syncToClient();
    }

    /**
     * Return true when this TV has user-selected behavior that should survive
     * wall merging. A fresh REFLECTIVITY TV with no links is equivalent to the
     * default, so it can safely adopt configuration from a nearby saved TV.
     */
    public boolean hasWallConfiguration() {
        return mode != TvMode.REFLECTIVITY
                || linkedRadarPos != null
                || linkedMeterPos != null
                || linkedStationPos != null;
    }

    /**
     * Writes onto this entity itself, not onto its origin. A null or identical source does
     * nothing.
     */
    public void copyWallConfigurationFrom(TvBlockEntity source) {
        if (source == null || source == this) return;

        mode = source.mode;
        linkedRadarPos = source.linkedRadarPos;
        linkedMeterPos = source.linkedMeterPos;
        linkedStationPos = source.linkedStationPos;
        setChanged();
        syncToClient();
    }

    /**
     * Get the origin TV BlockEntity for this TV block. Wall TVs share the origin's
     * configuration.
     */
    public TvBlockEntity getOriginEntity() {
        // Falls back to this entity when there is no level, the state has no FACING property, or
        // the origin position holds no TV entity.
        Level level = getLevel();
        if (level == null) return this;

        BlockState state = getBlockState();
        if (!state.hasProperty(TvBlock.FACING)) return this;

        Direction facing = state.getValue(TvBlock.FACING);
        var originInfo = TvWallLayout.find(level, getBlockPos(), facing);

        var originEntity = level.getBlockEntity(originInfo.origin());
        if (originEntity instanceof TvBlockEntity tvEntity) {
            return tvEntity;
        }
        return this;
    }

    // --- NBT ---

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Links are written only when set, and a missing key loads as null, so a cleared link also
        // clears on the client.
        tag.putString("TvMode", mode.name());
        if (linkedRadarPos != null) {
            tag.putLong("LinkedRadarPos", linkedRadarPos.asLong());
        }
        if (linkedMeterPos != null) {
            tag.putLong("LinkedMeterPos", linkedMeterPos.asLong());
        }
        if (linkedStationPos != null) {
            tag.putLong("LinkedStationPos", linkedStationPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing mode key keeps the current mode, and an unknown name falls back to
        // REFLECTIVITY.
        if (tag.contains("TvMode")) {
            try {
                mode = TvMode.valueOf(tag.getString("TvMode"));
            } catch (IllegalArgumentException e) {
                mode = TvMode.REFLECTIVITY;
            }
        }
        if (tag.contains("LinkedRadarPos")) {
            linkedRadarPos = BlockPos.of(tag.getLong("LinkedRadarPos"));
        } else {
            linkedRadarPos = null;
        }
        if (tag.contains("LinkedMeterPos")) {
            linkedMeterPos = BlockPos.of(tag.getLong("LinkedMeterPos"));
        } else {
            linkedMeterPos = null;
        }
        if (tag.contains("LinkedStationPos")) {
            linkedStationPos = BlockPos.of(tag.getLong("LinkedStationPos"));
        } else {
            linkedStationPos = null;
        }
    }

    // --- Sync ---

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses saveAdditional, so clients get exactly the saved keys, and links absent from the
        // tag load as null.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    public void syncToClient() {
        // Only the server sends the update; flag 3 notifies neighbours and clients.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    /**
     * Returns the color palette for this TV's rendering.
     */
    public ColorPalette getColorPalette() {
        // Always returns the standard palette, whatever the mode.
        return ColorPalette.STANDARD;
    }
}
