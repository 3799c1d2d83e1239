/*
 * Holds an 8x8x8 grid of palette indices for the designer block, one byte per cell, and the grid
 * constants and palette that the renderers and the model item share. setVoxels replaces the grid,
 * marks the entity changed and, on the server, sends a block update. The grid is saved under one
 * NBT key, and getUpdateTag and getUpdatePacket reuse that save format to sync clients.
 */
package org.r.lwm;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DesignerBlockEntity extends BlockEntity {
    public static final int GRID_SIZE = 8;
    public static final int VOXEL_COUNT = GRID_SIZE * GRID_SIZE * GRID_SIZE;
    /**
     * Cell values index this table; index 0 counts as empty in the renderers.
     */
    public static final int[] PALETTE_RGB = {
            0x000000,
            0xF2F4F7,
            0x242A33,
            0xE5484D,
            0xF4C430,
            0x38B66B,
            0x3294E6,
            0x8E5BD9,
            0xF08A36,
    };

    private byte[] voxels = new byte[VOXEL_COUNT];

    public DesignerBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.DESIGNER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Flattens a cell with x varying fastest, then z, then y: (1, 2, 3) gives 1 + 16 + 192 = 209.
     * Coordinates must already lie in 0..7, as nothing here checks them.
     */
    public static int index(int x, int y, int z) {
        return x + z * GRID_SIZE + y * GRID_SIZE * GRID_SIZE;
    }

    public byte[] getVoxelsCopy() {
        return Arrays.copyOf(voxels, voxels.length);
    }

    /**
     * Starts from a fresh array, so short input leaves the remaining cells empty; entries past
     * VOXEL_COUNT are ignored and out-of-palette values become 0.
     */
    public void setVoxels(byte[] data) {
        voxels = new byte[VOXEL_COUNT];
        if (data != null) {
            for (int i = 0; i < Math.min(data.length, VOXEL_COUNT); i++) {
                int color = Byte.toUnsignedInt(data[i]);
                voxels[i] = (byte) (color < PALETTE_RGB.length ? color : 0);
            }
        }
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putByteArray("Voxels", voxels);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        if (tag.contains("Voxels")) {
            byte[] data = tag.getByteArray("Voxels");
            // Pads or trims the stored array to VOXEL_COUNT so later indexing stays in bounds.
            voxels = Arrays.copyOf(data, VOXEL_COUNT);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Reuses the save format, so clients get the same "Voxels" array that is written to disk.
        saveAdditional(tag, registries);
        return tag;
    }
}
