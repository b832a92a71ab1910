// Stand-in for the Minecraft client: one 16x16 column of 24 sections.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    /**
     * These are fixed for every chunk here, while Minecraft takes the height range from each
     * level.
     */
    public static final int MIN_Y = -64;
    public static final int SECTIONS = 24;
    private static final int MIN_SECTION = MIN_Y >> 4;

    private final LevelChunkSection[] sections = new LevelChunkSection[SECTIONS];

    public LevelChunk() {
        for (int i = 0; i < SECTIONS; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    /** Bottom section first. */
    public LevelChunkSection[] getSections() {
        return sections;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + MIN_SECTION;
    }

    public int getSectionIndexFromSectionY(int sectionY) {
        return sectionY - MIN_SECTION;
    }

    /** The position must be within the build height. */
    public BlockState getBlockState(BlockPos pos) {
        // A Y outside the sections throws ArrayIndexOutOfBoundsException here, while Minecraft's
        // chunk returns air.
        return sections[getSectionIndexFromSectionY(pos.getY() >> 4)]
            .getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        sections[getSectionIndexFromSectionY(pos.getY() >> 4)]
            .setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }
}
