// Stand-in for the Minecraft client: a 16x16x16 section of blocks.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[16 * 16 * 16];
    private int nonAir;

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public boolean hasOnlyAir() {
        return nonAir == 0;
    }

    /** Local coordinates, 0 to 15. */
    public BlockState getBlockState(int x, int y, int z) {
        return states[index(x, y, z)];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int i = index(x, y, z);
        BlockState old = states[i];
        nonAir += (state.getBlock() != Blocks.AIR ? 1 : 0) - (old.getBlock() != Blocks.AIR ? 1 : 0);
        states[i] = state;
        return old;
    }

    /** Whether any state in the section may match. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        // This scans every cell, so the answer is exact. Minecraft checks only the palette, which
        // can answer true for states no longer present.
        return Arrays.stream(states).anyMatch(predicate);
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }
}
