// Stand-in for Minecraft 1.21.1: a chunk of a level, reading through to the level's maps
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jetbrains.annotations.Nullable;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return level.getBlockState(pos);
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        return level.getBlockEntity(pos);
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return level.blockEntitiesInChunk(chunkPos);
    }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        // The first free Y above the column's top block, as the mod's callers read it.
        return level.getHeight(type, chunkPos.getMinBlockX() + x, chunkPos.getMinBlockZ() + z);
    }

    @Override
    public int getMinBuildHeight() {
        return level.getMinBuildHeight();
    }
}
