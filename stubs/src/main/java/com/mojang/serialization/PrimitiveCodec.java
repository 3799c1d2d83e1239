// Stand-in for Minecraft 1.21.1: DFU serialization, codec of a single primitive value
package com.mojang.serialization;

public interface PrimitiveCodec<A> extends Codec<A> {
}
