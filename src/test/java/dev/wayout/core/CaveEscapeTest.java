/*
 * Exercises the cave route search on small built worlds. A search starts at a block position,
 * always with the argument 48. solve gives the route as block positions, or null when there is
 * none. The tests then inspect which cells the route passes, digs or ends on. One test uses a
 * hand-written World to check the underwater limit and the dig-out fallbacks.
 */
package dev.wayout.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class CaveEscapeTest {

    /**
     * Wraps the test world's level in LevelWorld, so the search reads the kinds of the blocks
     * placed by fill.
     */
    private static CaveEscape.Search search(TestWorld world, int x, int y, int z) {
        return CaveEscape.start(new LevelWorld(world.level), new BlockPos(x, y, z), 48);
    }

    /** A stone hill on flat ground; a tunnel at y 1 along z 5 leads east, out at x 11. */
    private static TestWorld hill() {
        return new TestWorld()
            .fill(0, 0, 0, 15, 0, 15, Blocks.STONE)
            .fill(0, 1, 0, 10, 12, 10, Blocks.STONE)
            .fill(2, 1, 5, 10, 2, 5, Blocks.AIR);
    }

    @Test
    void walksAroundAPlugRatherThanDigItButDigsWhenItMust() {
        // A stone plug at x 6 closes the tunnel. A two-high pocket at z 3 to 4, over x 5 to 7,
        // touches the tunnel at x 5 and x 7, which gives a detour around the plug.
        TestWorld world = hill()
            .fill(6, 1, 5, 6, 2, 5, Blocks.STONE)
            .fill(5, 1, 3, 7, 2, 4, Blocks.AIR);
        CaveEscape.Search around = search(world, 2, 1, 5);
        assertNotNull(around.solve());
        // With the detour open, the plug's lower cell (6, 1, 5) must not appear in rawResult.
        assertFalse(around.rawResult().contains(new BlockPos(6, 1, 5)));

        // Refilling the pocket removes the detour, so the only way east now goes through the plug,
        // and the route must include it.
        world.fill(5, 1, 3, 7, 2, 4, Blocks.STONE);
        CaveEscape.Search through = search(world, 2, 1, 5);
        assertNotNull(through.solve());
        assertTrue(through.rawResult().contains(new BlockPos(6, 1, 5)));
    }

    /** A tube in bedrock, out at x 12, with a plug at x 7 and a block behind it at x 8. */
    private static List<BlockPos> tube(Block plug, Block behind) {
        // The bedrock shell spans x 1 to 11, y 1 to 3, z 4 to 6. The air tube along z 5 reaches x
        // 11, so the tube opens onto x 12. The plug and the block behind it each fill both heights
        // of the tube.
        TestWorld world = new TestWorld()
            .fill(0, 0, 0, 15, 0, 15, Blocks.STONE)
            .fill(1, 1, 4, 11, 3, 6, Blocks.BEDROCK)
            .fill(2, 1, 5, 11, 2, 5, Blocks.AIR)
            .fill(7, 1, 5, 7, 2, 5, plug)
            .fill(8, 1, 5, 8, 2, 5, behind);
        return search(world, 3, 1, 5).solve();
    }

    @Test
    void digsStoneButNeverLavaBedrockOrStoneBesideLava() {
        // A stone plug with air behind it is dug through, and the route ends just past the tube.
        List<BlockPos> dug = tube(Blocks.STONE, Blocks.AIR);
        assertTrue(dug.contains(new BlockPos(7, 1, 5)));
        assertEquals(new BlockPos(12, 1, 5), dug.get(dug.size() - 1));
        // Null means no route: lava and bedrock plugs stop the search, and so does stone with lava
        // right behind it.
        assertNull(tube(Blocks.LAVA, Blocks.AIR));
        assertNull(tube(Blocks.BEDROCK, Blocks.AIR));
        assertNull(tube(Blocks.STONE, Blocks.LAVA));
    }

    /** Any World: a one-block water shaft in rock, open above {@code depth}. */
    private static CaveEscape.World shaft(int depth) {
        // With depth 30, water runs from y 1 to 30 and y 31 is the first air cell.
        return new CaveEscape.World() {
            @Override
            public byte kind(int x, int y, int z) {
                if (y > depth) return CaveEscape.AIR;
                return x == 0 && z == 0 && y >= 1 ? CaveEscape.WATER : CaveEscape.BLOCKED;
            }

            @Override
            public int surfaceHeight(int x, int z) {
                return depth + 1;
            }
        };
    }

    @Test
    void swimsUpToTheLimitThenOnlyDigsOut() {
        // The depth is MAX_UNDERWATER_MOVES - 5, so water ends there and the first air is at
        // MAX_UNDERWATER_MOVES - 4. That is MAX_UNDERWATER_MOVES - 5 moves up from y 1. The swim
        // route ends on that cell, and result() returns the same list as solve().
        CaveEscape.Search shallow = CaveEscape.start(shaft(CaveEscape.MAX_UNDERWATER_MOVES - 5), new BlockPos(0, 1, 0), 48);
        List<BlockPos> up = shallow.solve();
        assertEquals(new BlockPos(0, CaveEscape.MAX_UNDERWATER_MOVES - 4, 0), up.get(up.size() - 1));
        assertEquals(up, shallow.result());

        // At depth 30 the search gives null, so the test falls back to digOut.
        CaveEscape.Search deep = CaveEscape.start(shaft(30), new BlockPos(0, 1, 0), 48);
        assertNull(deep.solve());
        List<BlockPos> dig = deep.digOut();
        // Only digOut's first and last cells are checked. y 1 to 31 inclusive is also the 31 cells
        // that digStraightUp counts below.
        assertEquals(List.of(new BlockPos(0, 1, 0), new BlockPos(0, 31, 0)), List.of(dig.get(0), dig.get(dig.size() - 1)));
        // The straight column is not simplified: every cell from the start up.
        assertEquals(31, deep.digStraightUp().size());
    }

    @Test
    void dropsOffAnEdgeWithAWaypointThereButNeverThroughAWall() {
        // The stone floor is two high, so ground level is y 2. The tunnel at y 5 to 6 along z 5
        // opens out of the hill's side at x 11, three blocks above that ground.
        TestWorld world = new TestWorld()
            .fill(0, 0, 0, 15, 1, 15, Blocks.STONE)
            .fill(0, 2, 0, 10, 12, 10, Blocks.STONE)
            .fill(2, 5, 5, 10, 6, 5, Blocks.AIR);
        List<BlockPos> route = search(world, 3, 5, 5).solve();
        // The last two waypoints are the edge cell and the landing straight below it, so the drop
        // gets its own waypoint.
        assertEquals(List.of(new BlockPos(11, 5, 5), new BlockPos(11, 2, 5)), route.subList(route.size() - 2, route.size()));

        // A sealed ledge at y 4 in bedrock; a tunnel three blocks lower, behind the wall, leads out.
        TestWorld walled = new TestWorld()
            .fill(0, 0, 0, 15, 0, 15, Blocks.STONE)
            .fill(1, 1, 4, 11, 6, 6, Blocks.BEDROCK)
            .fill(2, 3, 5, 5, 3, 5, Blocks.STONE)
            .fill(2, 4, 5, 5, 5, 5, Blocks.AIR)
            .fill(6, 1, 5, 11, 2, 5, Blocks.AIR);
        // The only diggable block is the ledge floor at y 3. The tunnel at x 6 lies across a
        // bedrock corner from the dug cell (5, 3, 5), so null is expected.
        assertNull(search(walled, 3, 4, 5).solve());
    }
}
