// Stand-in for Minecraft 1.21.1: NBT byte array
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) {
        this.data = data;
    }

    public byte[] getAsByteArray() {
        return data;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public Tag copy() {
        return new ByteArrayTag(data.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(t.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        // Prints only the length in this stub, unlike Minecraft, which lists every byte.
        return "[B;" + data.length + " bytes]";
    }
}
