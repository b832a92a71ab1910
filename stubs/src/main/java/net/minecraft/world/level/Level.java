// Stand-in for the Minecraft client: a world of 16x16 chunk columns from y -64 to 319. A chunk is
// loaded once a block has been set in it; every other cell is air.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public class Level {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public boolean isOutsideBuildHeight(int y) {
        return y < LevelChunk.MIN_Y || y >= LevelChunk.MIN_Y + LevelChunk.SECTIONS * 16;
    }

    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.containsKey(chunkKey(chunkX, chunkZ));
    }

    /** Null when the chunk isn't loaded. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        return chunks.get(chunkKey(chunkX, chunkZ));
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null || isOutsideBuildHeight(pos.getY())) {
            return Blocks.AIR.defaultBlockState();
        }
        return chunk.getBlockState(pos);
    }

    /** Sets a block, loading its chunk; false outside the build height. */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (isOutsideBuildHeight(pos.getY())) {
            return false;
        }
        chunks.computeIfAbsent(chunkKey(pos.getX() >> 4, pos.getZ() >> 4), key -> new LevelChunk())
            .setBlockState(pos, state);
        return true;
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }
}
