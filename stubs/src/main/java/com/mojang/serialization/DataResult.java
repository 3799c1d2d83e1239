// Stand-in for Minecraft 1.21.1: DFU serialization, a successful result holding a value
package com.mojang.serialization;

import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Supplier<String> message;

    private DataResult(R value, Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    /**
     * Only success exists here; DFU's DataResult can also carry errors.
     */
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public boolean isSuccess() {
        return message == null;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message.get() + "']";
    }
}
