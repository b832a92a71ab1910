/*
 * Drives WayOut through its client tick in built worlds and checks the chat keys it posts and the
 * lines and boxes it draws. Pressing R and ticking turns it on. Later ticks report found, longer,
 * stuck, digup or already_out. found() waits up to 40 ticks for a route, and off() presses R again
 * and checks the last line.
 */
package dev.wayout.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** The jobs through {@code WayOut.onClientTick}; each test leaves WayOut off. */
class WayOutTest {

    /** A cave under a stone hill; a tunnel one block up leads east to the exit at (11, 1, 5). */
    private static TestWorld cave() {
        // The room spans x 2 to 5, y 1 to 3, z 3 to 6. The tunnel's floor is hill stone at y 1,
        // one step above the room floor.
        return new TestWorld()
            .fill(0, 0, 0, 15, 0, 15, Blocks.STONE)
            .fill(0, 1, 0, 10, 12, 10, Blocks.STONE)
            .fill(2, 1, 3, 5, 3, 6, Blocks.AIR)
            .fill(6, 2, 5, 10, 3, 5, Blocks.AIR)
            .player(3, 1, 4);
    }

    private static TestWorld found() {
        TestWorld world = cave();
        world.pressR();
        // If no found message arrives within 40 ticks, the assert below fails and shows the chat.
        world.tickUntil("wayout.msg.found", 40);
        assertTrue(world.chat().contains("wayout.msg.found"), world.chat().toString());
        return world;
    }

    private static void off(TestWorld world) {
        world.pressR();
        world.tick();
        assertEquals("wayout.msg.off", world.chat().get(world.chat().size() - 1));
    }

    private static boolean hasLine(TestWorld world, double... coords) {
        // Both sides are rounded to hundredths, so a drawn 8.05 matches despite small
        // floating-point error.
        return world.drawn("line").stream().anyMatch(line -> Arrays.equals(
            Arrays.stream(line.coords).map(c -> Math.round(c * 100)).toArray(),
            Arrays.stream(coords).map(c -> Math.round(c * 100)).toArray()));
    }

    @Test
    void twoPressesInOneTickToggleOnceAndNoPlayerDoesNothing() {
        // Two clicks are queued before one tick, yet chat shows a single on message.
        TestWorld world = new TestWorld().player(0, 64, 0);
        world.pressR();
        world.pressR();
        world.tick();
        assertEquals(List.of("wayout.msg.on", "wayout.msg.calculating"), world.chat());

        // With no player the tick draws nothing. The player is then restored so off can run, and
        // the three chat lines show the null tick posted nothing.
        world.minecraft.player = null;
        world.tick();
        assertTrue(Gizmos.drawn().isEmpty());
        world.minecraft.player = world.player;
        off(world);
        assertEquals(3, world.chat().size());
    }

    @Test
    void caveWithAWayUpIsFoundAndDrawn() {
        TestWorld world = found();
        // The first line starts at the player's feet. The first box runs from the exit block (11,
        // 1, 5) up two blocks to (12, 3, 6).
        GizmoProperties lead = world.drawn("line").get(0);
        assertEquals(0xFFFFFFFF, lead.style.stroke());
        assertArrayEquals(new double[] {3.5, 1, 4.5}, Arrays.copyOf(lead.coords, 3));
        assertArrayEquals(new double[] {11, 1, 5, 12, 3, 6}, world.drawn("box").get(0).coords);
        off(world);
    }

    @Test
    void noRouteSaysCalculatingThenLonger() {
        // (3, 8, 4) is inside the solid hill. After 100 ticks chat has calculating then longer,
        // and no found.
        TestWorld world = cave().player(3, 8, 4);
        world.pressR();
        world.tick(100);
        assertEquals(List.of("wayout.msg.on", "wayout.msg.calculating", "wayout.msg.longer"), world.chat());
        off(world);
    }

    @Test
    void deepFloodedShaftGivesDigOutRoute() {
        // A bedrock column with water from y 1 to 34. The mod answers digup, and its box starts at
        // y 35, just above the water.
        TestWorld world = new TestWorld()
            .fill(4, 0, 4, 6, 34, 6, Blocks.BEDROCK)
            .fill(5, 1, 5, 5, 34, 5, Blocks.WATER)
            .player(5, 1, 5);
        world.pressR();
        world.tickUntil("wayout.msg.digup", 40);
        assertTrue(world.chat().contains("wayout.msg.digup"), world.chat().toString());
        assertEquals(35.0, world.drawn("box").get(0).coords[1]);
        off(world);
    }

    @Test
    void sealedBoxIsStuckOnceUntilThePlayerMoves() {
        // Two identical sealed one-by-two pockets at x 1 and x 11. Stuck is said once over 100
        // ticks, and only the move to the other pocket brings a second one.
        TestWorld world = new TestWorld()
            .fill(0, 0, 0, 2, 4, 2, Blocks.BEDROCK).fill(1, 1, 1, 1, 2, 1, Blocks.AIR)
            .fill(10, 0, 0, 12, 4, 2, Blocks.BEDROCK).fill(11, 1, 1, 11, 2, 1, Blocks.AIR)
            .player(1, 1, 1);
        world.pressR();
        world.tick(100);
        assertEquals(1, Collections.frequency(world.chat(), "wayout.msg.stuck"));

        world.player(11, 1, 1);
        world.tick();
        assertEquals(2, Collections.frequency(world.chat(), "wayout.msg.stuck"));
        off(world);
    }

    @Test
    void reachingTheEndSaysAlreadyOutAndTurnsOff() {
        // Entries 2 and 3 follow the on and found lines, and the tick after turning off draws
        // nothing.
        TestWorld world = found().player(11, 1, 5);
        world.tick();
        assertEquals(List.of("wayout.msg.already_out", "wayout.msg.off"), world.chat().subList(2, 4));
        world.tick();
        assertTrue(Gizmos.drawn().isEmpty());
    }

    @Test
    void offRouteIntoRockKeepsTheRouteBehindBreadcrumbs() {
        TestWorld world = found();
        // Past the cooldown after a route is adopted, so a fresh search starts and fails.
        world.tick(3);
        world.player(3, 8, 4).tick();
        world.player(4, 8, 4).tick();
        // Line ends sit 0.05 above the feet. This line joins the two rock spots, and the next one
        // leads from the first rock spot down to the old start at y 1.
        assertTrue(hasLine(world, 4.5, 8.05, 4.5, 3.5, 8.05, 4.5));
        assertTrue(hasLine(world, 3.5, 8.05, 4.5, 3.5, 1.05, 4.5));
        assertArrayEquals(new double[] {11, 1, 5, 12, 3, 6}, world.drawn("box").get(0).coords);
        off(world);
    }
}
