// Stand-in for Minecraft 1.21.1: read access to a level
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    boolean isClientSide();

    int getHeight(Heightmap.Types type, int x, int z);

    ChunkAccess getChunk(BlockPos pos);
}
