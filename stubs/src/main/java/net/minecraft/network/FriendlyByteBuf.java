// Stand-in for Minecraft 1.21.1: packet buffer with var-ints, strings, byte arrays, positions, ids
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;
import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;

/**
 * The game's buffer wraps another ByteBuf; this stand-in is its own heap buffer, seeded with the
 * source's readable bytes. Write and read through the same FriendlyByteBuf object.
 */
public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public static final int MAX_STRING_LENGTH = 32767;

    public FriendlyByteBuf(ByteBuf source) {
        super(UnpooledByteBufAllocator.DEFAULT, Math.max(256, source.readableBytes()), Integer.MAX_VALUE);
        writeBytes(source, source.readerIndex(), source.readableBytes());
    }

    public FriendlyByteBuf writeUtf(String s) {
        return writeUtf(s, MAX_STRING_LENGTH);
    }

    public FriendlyByteBuf writeUtf(String s, int maxLength) {
        ByteBufCodecs.writeUtf(this, s, maxLength);
        return this;
    }

    public String readUtf(int maxLength) {
        return ByteBufCodecs.readUtf(this, maxLength);
    }

    public FriendlyByteBuf writeByteArray(byte[] bytes) {
        ByteBufCodecs.writeByteArray(this, bytes);
        return this;
    }

    public byte[] readByteArray(int maxSize) {
        return ByteBufCodecs.readByteArray(this, maxSize);
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        writeLong(pos.asLong());
        return this;
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }

    public FriendlyByteBuf writeResourceLocation(ResourceLocation id) {
        return writeUtf(id.toString());
    }

    public ResourceLocation readResourceLocation() {
        return ResourceLocation.parse(readUtf(MAX_STRING_LENGTH));
    }
}
