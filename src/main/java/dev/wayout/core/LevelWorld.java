/*
 * Answers a path search's per-cell questions about a loaded level. It classifies a cell as
 * blocked, lava, water, climbable, solid or air, finds the top sky-covering block of a column, and
 * prices danger from a magma floor and nearby summoning sculk shriekers. Unloaded chunks read as
 * blocked, or as no surface. Shrieker positions are scanned at most once per 16³ section, and each
 * section's neighbourhood answer is cached too; nothing in the class clears either map, so an
 * instance keeps what it first saw.
 */
package dev.wayout.core;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SculkShriekerBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Adapts a live level to the engine's {@link CaveEscape.World}. Reuses one mutable pos. */
public final class LevelWorld implements CaveEscape.World
{
    /**
     * The costs add: a cell standing on magma and also near a shrieker scores 60 + 50 = 110.
     */
    static final int MAGMA_FLOOR_COST = 60;
    static final int SHRIEKER_NEAR_COST = 50;
    /**
     * Measured in blocks and compared squared, so the reach test is a squared distance of at most
     * 64.
     */
    static final int SHRIEKER_RADIUS = 8;

    private final Level level;
    /**
     * Shared by kind and danger; each call overwrites it before reading a block.
     */
    private final BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();
    /**
     * Keyed by SectionPos.asLong. Scanned sections with no shriekers hold NONE, so a null lookup
     * means only "not scanned yet".
     */
    private final Long2ObjectOpenHashMap<long[]> shriekersBySection = new Long2ObjectOpenHashMap<>();
    /**
     * Caches, per section key, whether any of the 27 surrounding sections holds a shrieker,
     * including negative answers.
     */
    private final Long2BooleanOpenHashMap shriekersAround = new Long2BooleanOpenHashMap();

    /**
     * Shared empty result, so sections without shriekers allocate nothing.
     */
    private static final long[] NONE = new long[0];

    public LevelWorld(Level level)
    {
        this.level = level;
    }

    /**
     * Cell kind: BLOCKED (impassable or unknown), LAVA, WATER, CLIMB, AIR (passable) or SOLID.
     */
    @Override
    public byte kind(int x, int y, int z)
    {
        if (this.level.isOutsideBuildHeight(y)) return CaveEscape.BLOCKED;
        // The arithmetic shift floors negative coordinates: x = -1 gives chunk -1, not 0.
        if (!this.level.hasChunk(x >> 4, z >> 4)) return CaveEscape.BLOCKED;
        this.scratch.set(x, y, z);
        BlockState state = this.level.getBlockState(this.scratch);
        FluidState fluid = state.getFluidState();
        // Fluid is tested before the block, so a waterlogged solid block reports WATER.
        if (fluid.getType() == Fluids.LAVA || fluid.getType() == Fluids.FLOWING_LAVA)
        {
            return CaveEscape.LAVA;
        }
        if (fluid.getType() == Fluids.WATER || fluid.getType() == Fluids.FLOWING_WATER)
        {
            return CaveEscape.WATER;
        }
        // Powder snow is blocked here even though it is not solid and would otherwise read as AIR.
        if (state.getBlock() == Blocks.BEDROCK || state.getBlock() == Blocks.BARRIER
            || state.getBlock() == Blocks.POWDER_SNOW)
        {
            return CaveEscape.BLOCKED;
        }
        // Climbable is checked before solidity, so a solid climbable block still reports CLIMB.
        if (state.is(BlockTags.CLIMBABLE)) return CaveEscape.CLIMB;
        return state.isSolid() ? CaveEscape.SOLID : CaveEscape.AIR;
    }

    /**
     * Y just above the topmost block in the column that covers the sky, scanning sections from the
     * top down and skipping all-air sections. Leaves don't count; fluids do. If nothing covers the
     * sky, the bottom of the chunk is returned.
     */
    @Override
    public int surfaceHeight(int x, int z)
    {
        // An unloaded column yields NO_SURFACE, which callers must tell apart from a real
        // height.
        if (!this.level.hasChunk(x >> 4, z >> 4)) return CaveEscape.NO_SURFACE;
        LevelChunk chunk = this.level.getChunk(x >> 4, z >> 4);
        LevelChunkSection[] sections = chunk.getSections();
        int lx = x & 15;
        int lz = z & 15;
        for (int s = sections.length - 1; s >= 0; s--)
        {
            LevelChunkSection section = sections[s];
            if (section.hasOnlyAir()) continue;
            // Converts the array index back to a world Y; a section at base 64 with a hit at ly =
            // 3 returns 68.
            int baseY = SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(s));
            for (int ly = 15; ly >= 0; ly--)
            {
                if (coversSky(section.getBlockState(lx, ly, lz)))
                {
                    return baseY + ly + 1;
                }
            }
        }
        // Base Y of the lowest section, which is the chunk's minimum build height.
        return SectionPos.sectionToBlockCoord(chunk.getSectionYFromSectionIndex(0));
    }

    private static boolean coversSky(BlockState state)
    {
        // Fluids are tested first, so waterlogged leaves still cover the sky.
        if (!state.getFluidState().isEmpty()) return true;
        if (state.getBlock() instanceof LeavesBlock) return false;
        return state.isSolid() && state.getBlock() != Blocks.COBWEB && state.getBlock() != Blocks.BAMBOO_SAPLING;
    }

    @Override
    public int danger(int x, int y, int z)
    {
        int penalty = 0;
        // The floor block is read at y - 1, and only when its chunk is loaded.
        if (this.level.hasChunk(x >> 4, z >> 4)
            && this.level.getBlockState(this.scratch.set(x, y - 1, z)).getBlock() == Blocks.MAGMA_BLOCK)
        {
            penalty += MAGMA_FLOOR_COST;
        }
        if (this.nearShrieker(x, y, z))
        {
            penalty += SHRIEKER_NEAR_COST;
        }
        return penalty;
    }

    private boolean nearShrieker(int x, int y, int z)
    {
        // Most cells aren't near a shrieker — a cached check of the 3x3x3 section neighborhood
        // rejects those early.
        if (!this.shriekersAround(x >> 4, y >> 4, z >> 4)) return false;
        // Because the radius (8) is below a section's 16 blocks, the search box reaches at most
        // one section past the cell's own on each axis. The 3x3x3 precheck therefore cannot miss a
        // shrieker in range.
        int r = SHRIEKER_RADIUS;
        for (int cx = (x - r) >> 4; cx <= (x + r) >> 4; cx++)
        {
            // The upper bound uses y + 1 because the cell is treated as two blocks tall, feet and
            // head.
            for (int cy = (y - r) >> 4; cy <= (y + 1 + r) >> 4; cy++)
            {
                for (int cz = (z - r) >> 4; cz <= (z + r) >> 4; cz++)
                {
                    for (long packed : this.shriekersIn(cx, cy, cz))
                    {
                        int dx = BlockPos.getX(packed) - x, dz = BlockPos.getZ(packed) - z;
                        int py = BlockPos.getY(packed);
                        // Vertical gap to the span y..y+1, zero inside it: a shrieker at y + 5
                        // gives dy = 4.
                        int dy = py < y ? y - py : py > y + 1 ? py - (y + 1) : 0;
                        // For example, dx = dy = dz = 4 gives 48 ≤ 64, which counts as near.
                        if (dx * dx + dy * dy + dz * dz <= r * r)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Whether any section within 1 (x,y,z) of this one holds a shrieker; cached. */
    private boolean shriekersAround(int cx, int cy, int cz)
    {
        long key = SectionPos.asLong(cx, cy, cz);
        // containsKey is needed because get returns false for a missing key, which would look like
        // a cached "none".
        if (this.shriekersAround.containsKey(key)) return this.shriekersAround.get(key);
        boolean any = false;
        outer:
        for (int dx = -1; dx <= 1; dx++)
        {
            for (int dy = -1; dy <= 1; dy++)
            {
                for (int dz = -1; dz <= 1; dz++)
                {
                    if (this.shriekersIn(cx + dx, cy + dy, cz + dz).length > 0)
                    {
                        any = true;
                        break outer;
                    }
                }
            }
        }
        this.shriekersAround.put(key, any);
        return any;
    }

    /**
     * Packed positions of the shriekers that can summon in one 16³ section, scanned once and
     * cached (an unloaded section yields none).
     */
    private long[] shriekersIn(int cx, int cy, int cz)
    {
        long key = SectionPos.asLong(cx, cy, cz);
        long[] cached = this.shriekersBySection.get(key);
        if (cached != null) return cached;
        long[] found = NONE;
        // Section X and Z equal chunk X and Z, so they index the chunk directly.
        if (this.level.hasChunk(cx, cz))
        {
            LevelChunk chunk = this.level.getChunk(cx, cz);
            LevelChunkSection[] sections = chunk.getSections();
            int idx = chunk.getSectionIndexFromSectionY(cy);
            // An index outside the array means a section above or below the build height, which
            // yields none.
            if (idx >= 0 && idx < sections.length)
            {
                LevelChunkSection section = sections[idx];
                if (!section.hasOnlyAir()
                    && section.maybeHas(state -> state.getBlock() == Blocks.SCULK_SHRIEKER))
                {
                    LongArrayList list = new LongArrayList();
                    for (int x = 0; x < 16; x++)
                    {
                        for (int y = 0; y < 16; y++)
                        {
                            for (int z = 0; z < 16; z++)
                            {
                                BlockState state = section.getBlockState(x, y, z);
                                if (state.getBlock() == Blocks.SCULK_SHRIEKER
                                    && state.getValue(SculkShriekerBlock.CAN_SUMMON))
                                {
                                    // World coordinates are the section origin (section coordinate
                                    // × 16) plus the local offset.
                                    list.add(BlockPos.asLong((cx << 4) + x, (cy << 4) + y, (cz << 4) + z));
                                }
                            }
                        }
                    }
                    found = list.toLongArray();
                }
            }
        }
        this.shriekersBySection.put(key, found);
        return found;
    }
}
