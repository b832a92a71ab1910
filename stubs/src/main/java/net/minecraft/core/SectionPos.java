// Stand-in for the Minecraft client: 16-block section coordinates.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {
    }

    /** Packed: X in the top 22 bits, then Z in 22 bits, then Y in the low 20 bits. */
    public static long asLong(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }
}
