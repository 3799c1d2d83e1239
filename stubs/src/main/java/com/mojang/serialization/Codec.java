// Stand-in for Minecraft 1.21.1: DFU serialization, the codec types the mod declares (nothing encodes in the stand-in)
package com.mojang.serialization;

import java.util.List;
import java.util.function.Function;

public interface Codec<A> {
    PrimitiveCodec<Boolean> BOOL = new PrimitiveCodec<>() {
    };
    PrimitiveCodec<Integer> INT = new PrimitiveCodec<>() {
    };
    PrimitiveCodec<String> STRING = new PrimitiveCodec<>() {
    };

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return comapFlatMap(a -> DataResult.success(to.apply(a)), from);
    }

    /**
     * Ignores both functions, unlike DFU, whose codec maps values through them when encoding and
     * decoding.
     */
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return new Codec<>() {
        };
    }

    default Codec<List<A>> listOf() {
        return new Codec<>() {
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.field(name, this);
    }
}
