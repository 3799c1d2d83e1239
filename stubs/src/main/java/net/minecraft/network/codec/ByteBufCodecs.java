// Stand-in for Minecraft 1.21.1: basic stream codecs over netty ByteBuf (var-ints, UTF-8, byte arrays...)
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(ByteBufCodecs::writeVarInt, ByteBufCodecs::readVarInt);

    static void writeVarInt(ByteBuf buf, int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    static int readVarInt(ByteBuf buf) {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    static void writeByteArray(ByteBuf buf, byte[] bytes) {
        writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
    }

    static byte[] readByteArray(ByteBuf buf, int maxSize) {
        int n = readVarInt(buf);
        // Throws a plain RuntimeException where the game throws netty's DecoderException.
        if (n > maxSize) throw new RuntimeException("ByteArray with size " + n + " is bigger than allowed " + maxSize);
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        return bytes;
    }

    static void writeUtf(ByteBuf buf, String s, int maxLength) {
        // Only the character count is checked; the game also rejects text whose UTF-8 form exceeds
        // three bytes per allowed character, and throws netty's EncoderException.
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        writeByteArray(buf, s.getBytes(StandardCharsets.UTF_8));
    }

    static String readUtf(ByteBuf buf, int maxLength) {
        String s = new String(readByteArray(buf, maxLength * 3), StandardCharsets.UTF_8);
        if (s.length() > maxLength) throw new RuntimeException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        return s;
    }
}
