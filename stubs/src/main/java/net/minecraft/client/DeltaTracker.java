// Stand-in for Minecraft 1.21.1: DeltaTracker, the frame timer handed to GUI layers
package net.minecraft.client;

public interface DeltaTracker {
    class Timer implements DeltaTracker {
    }
}
