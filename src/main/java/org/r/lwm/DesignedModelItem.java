/*
 * Item form of a designed model, carrying the voxel array in the stack's custom data under one
 * tag. createStack writes a sanitized array, and readVoxels reads it back sanitized or returns an
 * empty grid when the tag is absent. place copies those voxels into the new block entity after
 * normal block placement succeeds on the server. The tooltip counts the non-zero cells from the
 * same read.
 */
package org.r.lwm;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class DesignedModelItem extends BlockItem {
    private static final String VOXELS_TAG = "DesignedVoxels";

    public DesignedModelItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    public static ItemStack createStack(byte[] voxels) {
        ItemStack stack = new ItemStack(Lwm.DESIGNED_MODEL_ITEM.get());
        CompoundTag tag = new CompoundTag();
        tag.putByteArray(VOXELS_TAG, sanitize(voxels));
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    public static byte[] readVoxels(ItemStack stack) {
        CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        CompoundTag tag = data.copyTag();
        return tag.contains(VOXELS_TAG) ? sanitize(tag.getByteArray(VOXELS_TAG)) : new byte[DesignerBlockEntity.VOXEL_COUNT];
    }

    /**
     * Forces exactly VOXEL_COUNT entries, padding with zeros or dropping extras, and zeroes any
     * value that is not a palette index; null becomes an all-empty grid.
     */
    private static byte[] sanitize(byte[] source) {
        byte[] result = Arrays.copyOf(source == null ? new byte[0] : source, DesignerBlockEntity.VOXEL_COUNT);
        for (int i = 0; i < result.length; i++) {
            if (Byte.toUnsignedInt(result[i]) >= DesignerBlockEntity.PALETTE_RGB.length) {
                result[i] = 0;
            }
        }
        return result;
    }

    @Override
    public InteractionResult place(BlockPlaceContext context) {
        // Voxels and position are read before super.place, which may use up the held stack.
        byte[] voxels = readVoxels(context.getItemInHand());
        Level level = context.getLevel();
        BlockPos placementPos = context.getClickedPos().immutable();

        InteractionResult result = super.place(context);
        // Runs only on the server, only if placement went through and the clicked position holds a
        // model entity; setVoxels then marks it changed and pushes the update to clients.
        if (result.consumesAction() && !level.isClientSide
                && level.getBlockEntity(placementPos) instanceof DesignedModelBlockEntity model) {
            model.setVoxels(voxels);
        }
        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Counts cells with a non-zero byte; for example, three such bytes show "3 painted cubes".
        long cubes = 0;
        for (byte voxel : readVoxels(stack)) {
            if (voxel != 0) {
                cubes++;
            }
        }
        tooltip.add(Component.literal(cubes + " painted cubes"));
        tooltip.add(Component.literal("Place to build the saved model"));
        super.appendHoverText(stack, context, tooltip, flag);
    }
}
