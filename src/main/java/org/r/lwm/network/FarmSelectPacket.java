/*
 * A payload handled on the server that asks a farm block entity to grow a chosen item. It carries
 * a block position and an item id, and the codec writes them in that order. handleServer defers
 * the checks to the main thread and calls setCrop only when every check passes.
 */
package org.r.lwm.network;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.r.lwm.FarmBlockEntity;
import org.r.lwm.ItemList;

public record FarmSelectPacket(BlockPos pos, ResourceLocation itemId) implements CustomPacketPayload {
    public static final Type<FarmSelectPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("lwm", "farm_select"));

    public static final StreamCodec<FriendlyByteBuf, FarmSelectPacket> CODEC = StreamCodec.of(
            (buf, packet) -> {
                // The decoder reads the position and then the id, so the write order here must
                // match or the two fields would be misread.
                BlockPos.STREAM_CODEC.encode(buf, packet.pos);
                buf.writeResourceLocation(packet.itemId);
            },
            buf -> new FarmSelectPacket(BlockPos.STREAM_CODEC.decode(buf), buf.readResourceLocation())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handleServer(FarmSelectPacket packet, IPayloadContext context) {
        // enqueueWork moves the body off the network thread onto the main thread, where it is safe
        // to read the player, the level and the block entity.
        context.enqueueWork(() -> {
            // Only a farm within reach, and only an item of the farmable list; an unknown id
            // resolves to air, which the list never holds.
            if (context.player().blockPosition().closerThan(packet.pos, 8.0D)) {
                Item item = BuiltInRegistries.ITEM.get(packet.itemId);
                if (ItemList.FARMABLE_ITEMS.contains(item)
                        && context.player().level().getBlockEntity(packet.pos) instanceof FarmBlockEntity farm) {
                    // Reached only for a player closer than 8 blocks, a listed farmable item and a
                    // FarmBlockEntity at that position. Any other packet is silently ignored.
                    farm.setCrop(item);
                }
            }
        });
    }
}
