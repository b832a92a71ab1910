/*
 * Checks how LevelWorld turns blocks of the test world into the byte kinds, surface heights and
 * danger costs that the cave search reads.
 */
package dev.wayout.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SculkShriekerBlock;
import org.junit.jupiter.api.Test;

class LevelWorldTest {

    @Test
    void cellKinds() {
        // The blocks are placed one per x along y 0, so the index in this array is also the x
        // coordinate.
        Block[] row = {Blocks.STONE, Blocks.WATER, Blocks.LAVA, Blocks.LADDER, Blocks.BEDROCK, Blocks.BARRIER,
            Blocks.POWDER_SNOW, Blocks.AIR, Blocks.COBWEB, Blocks.OAK_LEAVES};
        TestWorld world = new TestWorld();
        for (int x = 0; x < row.length; x++) {
            world.fill(x, 0, 0, x, 0, 0, row[x]);
        }
        LevelWorld level = new LevelWorld(world.level);
        byte[] kinds = new byte[row.length];
        for (int x = 0; x < row.length; x++) {
            kinds[x] = level.kind(x, 0, 0);
        }
        // Expected kinds are: stone 3, water 2, lava 5, ladder 6, bedrock, barrier and powder snow
        // 4, air 1, cobweb and leaves 3.
        assertArrayEquals(new byte[] {3, 2, 5, 6, 4, 4, 4, 1, 3, 3}, kinds);
        // Unloaded, below and above the world.
        assertArrayEquals(new byte[] {4, 4, 4}, new byte[] {level.kind(-1, 0, 0), level.kind(0, -65, 0), level.kind(0, 320, 0)});
    }

    @Test
    void surfaceIsAboveTheTopSkyCoveringBlock() {
        // Column x 0 has stone at y 10 and leaves at y 20. Column x 1 has stone at y 10 and water
        // at y 30. Column x 2 has stone at y 10 and cobweb at y 40. The expected 11, 31 and 11
        // mean water covers the sky, while leaves and cobweb do not.
        TestWorld world = new TestWorld()
            .fill(0, 10, 0, 2, 10, 0, Blocks.STONE)
            .fill(0, 20, 0, 0, 20, 0, Blocks.OAK_LEAVES)
            .fill(1, 30, 0, 1, 30, 0, Blocks.WATER)
            .fill(2, 40, 0, 2, 40, 0, Blocks.COBWEB)
            .fill(-5, -10, -5, -5, -10, -5, Blocks.STONE);
        LevelWorld level = new LevelWorld(world.level);
        // An empty column (5, 5) gives -64, and stone at y -10 gives -9. The column (40, 40) gives
        // Integer.MIN_VALUE.
        assertArrayEquals(new int[] {11, 31, 11, -64, -9, Integer.MIN_VALUE}, new int[] {level.surfaceHeight(0, 0),
            level.surfaceHeight(1, 0), level.surfaceHeight(2, 0), level.surfaceHeight(5, 5),
            level.surfaceHeight(-5, -5), level.surfaceHeight(40, 40)});
    }

    @Test
    void magmaFloorsAndActiveShriekersNearbyAreDangerous() {
        // A stone row along y 0 with magma at x 4. It holds one shrieker that can summon at (-3,
        // 1, 0) and one default shrieker at (25, 1, 0).
        TestWorld world = new TestWorld()
            .fill(0, 0, 0, 31, 0, 0, Blocks.STONE)
            .fill(4, 0, 0, 4, 0, 0, Blocks.MAGMA_BLOCK)
            .fill(-3, 1, 0, -3, 1, 0, Blocks.SCULK_SHRIEKER.defaultBlockState().setValue(SculkShriekerBlock.CAN_SUMMON, true))
            .fill(25, 1, 0, 25, 1, 0, Blocks.SCULK_SHRIEKER);
        LevelWorld level = new LevelWorld(world.level);
        // Standing on the magma at (4, 1, 0) adds both costs. (5, 1, 0) is eight blocks from the
        // summoning shrieker and still pays its cost, while (6, 1, 0) at nine pays nothing. The
        // default shrieker has can_summon false and adds nothing, even one block above it.
        assertArrayEquals(new int[] {LevelWorld.MAGMA_FLOOR_COST + LevelWorld.SHRIEKER_NEAR_COST, LevelWorld.SHRIEKER_NEAR_COST, 0, 0},
            new int[] {level.danger(4, 1, 0), level.danger(5, 1, 0), level.danger(6, 1, 0), level.danger(25, 2, 0)});
        // Eight above the head of a player standing at y -8.
        assertEquals(LevelWorld.SHRIEKER_NEAR_COST, level.danger(-3, -8, 0));
    }
}
