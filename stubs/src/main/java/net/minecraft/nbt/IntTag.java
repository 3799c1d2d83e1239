// Stand-in for Minecraft 1.21.1: NBT int value
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) {
        this.data = data;
    }

    /**
     * A new tag on each call; vanilla caches small values.
     */
    public static IntTag valueOf(int data) {
        return new IntTag(data);
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }
}
