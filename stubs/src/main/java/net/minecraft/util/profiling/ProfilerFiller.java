// Stand-in for Minecraft 1.21.1: profiler sections (the stand-in records nothing)
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
