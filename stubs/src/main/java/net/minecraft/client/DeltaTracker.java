// Stand-in for Minecraft 1.21.1: DeltaTracker, a fixed frame timing (whole ticks, partial tick 0)
package net.minecraft.client;

public interface DeltaTracker {
    class Timer implements DeltaTracker {
    }
}
