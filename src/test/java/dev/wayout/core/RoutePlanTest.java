/*
 * Checks how RoutePlan.build turns a route of block positions into coloured cubes and per-segment
 * colours.
 */
package dev.wayout.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class RoutePlanTest {

    @Test
    void cubesToDigTowerAndSwimAndWaterSegments() {
        // A stone floor, a two-high stone column at x 3, and water at y 4 over z 1 to 3 beside x
        // 5.
        TestWorld world = new TestWorld()
            .fill(0, 0, 0, 15, 0, 15, Blocks.STONE)
            .fill(3, 1, 0, 3, 2, 0, Blocks.STONE)
            .fill(5, 4, 1, 5, 4, 3, Blocks.WATER);
        RoutePlan plan = RoutePlan.build(world.level, List.of(new BlockPos(0, 1, 0), new BlockPos(3, 1, 0),
            new BlockPos(3, 4, 0), new BlockPos(5, 4, 0), new BlockPos(5, 4, 3)));

        // The two stone cells at x 3 are dig cubes, (3, 3, 0) and (5, 4, 0) are tower cubes, and
        // the water end (5, 4, 3) is a water cube. The segments are path coloured, except the last
        // one, which runs through water.
        assertEquals(List.of(
            new RoutePlan.Cube(0, new BlockPos(3, 1, 0), RoutePlan.COLOR_DIG),
            new RoutePlan.Cube(0, new BlockPos(3, 2, 0), RoutePlan.COLOR_DIG),
            new RoutePlan.Cube(1, new BlockPos(3, 3, 0), RoutePlan.COLOR_TOWER),
            new RoutePlan.Cube(2, new BlockPos(5, 4, 0), RoutePlan.COLOR_TOWER),
            new RoutePlan.Cube(3, new BlockPos(5, 4, 3), RoutePlan.COLOR_WATER)), plan.cubes());
        assertArrayEquals(new int[] {RoutePlan.COLOR_PATH, RoutePlan.COLOR_PATH, RoutePlan.COLOR_PATH, RoutePlan.COLOR_WATER},
            new int[] {plan.segColor(0), plan.segColor(1), plan.segColor(2), plan.segColor(3)});
    }
}
