/*
 * Holds one palette index per voxel cell for a placed designed model. Every value is sanitised on
 * write, saved to NBT, and sent whole to clients in the update tag. The outline and collision
 * shape is built lazily from the non-empty cells and cached for the current facing. setVoxels
 * resets that cache, marks the entity dirty, and on the server triggers a block update so clients
 * receive the new data.
 */
package org.r.lwm;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DesignedModelBlockEntity extends BlockEntity {
    /**
     * 0 means an empty cell. After setVoxels the array always has exactly VOXEL_COUNT entries.
     */
    private byte[] voxels = new byte[DesignerBlockEntity.VOXEL_COUNT];
    /**
     * Valid only while cachedFacing equals the current FACING. Null forces a rebuild.
     */
    private VoxelShape cachedShape;
    private Direction cachedFacing;

    public DesignedModelBlockEntity(BlockPos pos, BlockState state) {
        super(Lwm.DESIGNED_MODEL_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Returns a copy so callers cannot change the stored grid without going through setVoxels.
     */
    public byte[] getVoxelsCopy() {
        return Arrays.copyOf(voxels, voxels.length);
    }

    public void setVoxels(byte[] data) {
        // copyOf truncates or zero-pads to VOXEL_COUNT, so short or null input fills the rest with
        // empty cells. For example, a 3-byte array keeps those three values and leaves every other
        // cell empty.
        voxels = Arrays.copyOf(data == null ? new byte[0] : data, DesignerBlockEntity.VOXEL_COUNT);
        for (int i = 0; i < voxels.length; i++) {
            // Values are read unsigned, so byte -1 counts as 255. Any index outside the palette
            // becomes 0 (empty) rather than being kept.
            if (Byte.toUnsignedInt(voxels[i]) >= DesignerBlockEntity.PALETTE_RGB.length) {
                voxels[i] = 0;
            }
        }
        cachedShape = null;
        setChanged();
        // Only the server broadcasts the update. A client applying a received update tag reaches
        // this method too, but must not send anything.
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
        }
    }

    public VoxelShape getVoxelShape() {
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // The cache is reused only while the facing is unchanged. A rotated block rebuilds its
        // shape.
        if (cachedShape != null && facing == cachedFacing) {
            return cachedShape;
        }

        VoxelShape shape = Shapes.empty();
        for (int y = 0; y < DesignerBlockEntity.GRID_SIZE; y++) {
            for (int z = 0; z < DesignerBlockEntity.GRID_SIZE; z++) {
                for (int x = 0; x < DesignerBlockEntity.GRID_SIZE; x++) {
                    if (voxels[DesignerBlockEntity.index(x, y, z)] == 0) {
                        continue;
                    }

                    // Rotates cells about a vertical axis by mirroring indices against 7. For
                    // example, cell x=0, z=2 facing EAST moves to x=2, z=7. NORTH and any other
                    // value leave the cell unrotated.
                    int rotatedX = switch (facing) {
                        case EAST -> z;
                        case SOUTH -> 7 - x;
                        case WEST -> 7 - z;
                        default -> x;
                    };
                    int rotatedZ = switch (facing) {
                        case EAST -> 7 - x;
                        case SOUTH -> 7 - z;
                        case WEST -> x;
                        default -> z;
                    };
                    // Each cell is a 2-pixel cube in block-pixel units, so cell 7 spans pixels 14
                    // to 16.
                    shape = Shapes.or(shape, Block.box(
                        rotatedX * 2.0D,
                        y * 2.0D,
                        rotatedZ * 2.0D,
                        rotatedX * 2.0D + 2.0D,
                        y * 2.0D + 2.0D,
                        rotatedZ * 2.0D + 2.0D
                    ));
                }
            }
        }

        cachedFacing = facing;
        // An all-empty grid becomes a full block so the block stays targetable. optimize merges
        // the many small boxes into a simpler shape.
        cachedShape = shape.isEmpty() ? Shapes.block() : shape.optimize();
        return cachedShape;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putByteArray("Voxels", voxels);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Loading goes through setVoxels, so stored data of any length is resized and sanitised
        // and the shape cache is reset.
        setVoxels(tag.getByteArray("Voxels"));
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the update tag below.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // The update tag carries the full voxel array, so clients get the data they need for shape
        // and rendering when the chunk loads or the block changes.
        saveAdditional(tag, registries);
        return tag;
    }
}
