// Stand-in for Minecraft 1.21.1: an encoder written as a member method of the value (value, buffer)
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<O, T> {
    void encode(T value, O buffer);
}
