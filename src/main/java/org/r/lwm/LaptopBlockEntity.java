/*
 * Stores the laptop's optional radar and station positions. Each setter stores an immutable copy,
 * marks the entity for saving and, on the server, pushes a block update. That update sends
 * getUpdateTag, built by the same saveAdditional used for disk, to the client. A null position
 * means no link, and no key is written for it.
 */
package org.r.lwm;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the laptop's radar and station links, saved with the block and synced to the client the
 * way {@link TvBlockEntity} does it.
 */
public class LaptopBlockEntity extends BlockEntity {
    /**
     * Null until a radar is linked. Callers of the getter must handle null.
     */
    private BlockPos linkedRadarPos = null;
    private BlockPos linkedStationPos = null;

    public LaptopBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.LAPTOP_BLOCK_ENTITY.get(), pos, state);
    }

    public BlockPos getLinkedRadarPos() {
        return linkedRadarPos;
    }

    public BlockPos getLinkedStationPos() {
        return linkedStationPos;
    }

    public void setLinkedRadar(BlockPos pos) {
        // immutable() stores a position that later edits of a mutable caller position cannot
        // change. Null clears the link.
        linkedRadarPos = pos == null ? null : pos.immutable();
        setChanged();
        // setChanged covers disk saving and syncToClient covers clients. Both are needed for a
        // change to survive a reload and show on screen.
        syncToClient();
    }

    public void setLinkedStation(BlockPos pos) {
        linkedStationPos = pos == null ? null : pos.immutable();
        setChanged();
        syncToClient();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Packed with BlockPos.asLong into one long per link. A missing link writes no key.
        if (linkedRadarPos != null) {
            tag.putLong("LinkedRadarPos", linkedRadarPos.asLong());
        }
        if (linkedStationPos != null) {
            tag.putLong("LinkedStationPos", linkedStationPos.asLong());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Each link is assigned only when its key exists. BlockPos.of unpacks the long written by
        // asLong.
        if (tag.contains("LinkedRadarPos")) {
            linkedRadarPos = BlockPos.of(tag.getLong("LinkedRadarPos"));
        }
        if (tag.contains("LinkedStationPos")) {
            linkedStationPos = BlockPos.of(tag.getLong("LinkedStationPos"));
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Builds the packet from getUpdateTag below. The client loads it through loadAdditional.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client gets the same links that are saved, on chunk load and on every block update.
        CompoundTag tag = new CompoundTag();
        // Reuses saveAdditional so the disk format and the sync format cannot drift apart.
        saveAdditional(tag, registries);
        return tag;
    }

    private void syncToClient() {
        // Only the server sends updates. On the client, or before the entity has a level, this
        // does nothing.
        if (level != null && !level.isClientSide) {
            // Flag 3 notifies neighbours and sends the update to clients. Old and new state are
            // the same because only block entity data changed.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }
}
