/*
 * Client-to-server payload carrying a designer block's position and voxel bytes. The server stores
 * the voxels in the designer at that position and gives the player a Designed Model item built
 * from the same bytes.
 */
package org.r.lwm.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.r.lwm.DesignedModelItem;
import org.r.lwm.DesignerBlockEntity;

public record DesignerCreateModelPacket(BlockPos pos, byte[] voxels) implements CustomPacketPayload {
    public static final Type<DesignerCreateModelPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("lwm", "designer_create_model"));

    /**
     * Encodes the position, then the length-prefixed voxel array. Decoding rejects any length
     * above DesignerBlockEntity.VOXEL_COUNT, but a shorter array still decodes.
     */
    public static final StreamCodec<FriendlyByteBuf, DesignerCreateModelPacket> CODEC = StreamCodec.of(
            (buf, packet) -> {
                BlockPos.STREAM_CODEC.encode(buf, packet.pos);
                buf.writeByteArray(packet.voxels);
            },
            buf -> new DesignerCreateModelPacket(
                    BlockPos.STREAM_CODEC.decode(buf),
                    buf.readByteArray(DesignerBlockEntity.VOXEL_COUNT)
            )
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(DesignerCreateModelPacket packet, IPayloadContext context) {
        // The world and the inventory are touched inside enqueueWork, which runs on the server's
        // main thread rather than the network thread.
        context.enqueueWork(() -> {
            // Acts only when the player's block position is strictly within 8 blocks of the
            // target; otherwise the packet is ignored without reply.
            if (context.player().blockPosition().closerThan(packet.pos, 8.0D)) {
                BlockEntity blockEntity = context.player().level().getBlockEntity(packet.pos);
                if (blockEntity instanceof DesignerBlockEntity designer) {
                    designer.setVoxels(packet.voxels);

                    ItemStack result = DesignedModelItem.createStack(packet.voxels);
                    // If the inventory cannot take the item, it is dropped at the player. The true
                    // flag shows the message on the action bar.
                    if (!context.player().getInventory().add(result)) {
                        context.player().drop(result, false);
                    }
                    context.player().displayClientMessage(Component.literal("Designed Model created"), true);
                }
            }
        });
    }
}
