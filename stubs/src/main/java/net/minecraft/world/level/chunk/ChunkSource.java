// Stand-in for Minecraft 1.21.1: chunk lookup of a level (every chunk counts as loaded)
package net.minecraft.world.level.chunk;

import org.jetbrains.annotations.Nullable;

public abstract class ChunkSource {
    @Nullable
    public abstract LevelChunk getChunk(int chunkX, int chunkZ, boolean load);
}
