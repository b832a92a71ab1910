package dev.wayout.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

/**
 * Per-segment colours and action cubes for one path, cached by {@link WayOut} for rendering.
 */
public final class RoutePlan {
    /** Ground walking: every other case. Light blue. */
    public static final int COLOR_PATH = 0xFF33E1FF;
    /** The segment the player is on right now: white marker */
    public static final int COLOR_NEXT = 0xFFFFFFFF;
    /** End of the line: outline of the exit box */
    public static final int COLOR_EXIT = 0xFF66FF66;
    /** Same tone, translucent, for the exit box fill. */
    public static final int COLOR_EXIT_FILL = 0x5566FF66;
    /** Column climbing: open cells to tower up through. */
    public static final int COLOR_TOWER = 0xFFFFC24B;
    /** Segments and cells that are mostly water. */
    public static final int COLOR_WATER = 0xFF1550CC;
    /** Solid blocks in the way that must be mined. */
    public static final int COLOR_DIG = 0xFFFF4040;

    public static final float LINE_WIDTH = 4F;

    /**
     * seg is the index of the segment that painted the cell. Drawing skips cubes whose segment
     * lies behind the player.
     */
    public record Cube(int seg, BlockPos pos, int color) {}

    private final Vec3[] points;

    /** Colour of segment i (node i -> i+1). */
    private final int[] segColors;

    private final List<Cube> cubes;

    private RoutePlan(Vec3[] points, int[] segColors, List<Cube> cubes) {
        this.points = points;
        this.segColors = segColors;
        this.cubes = cubes;
    }

    /**
     * Builds one point per node and one colour per segment. An empty path gives no points and no
     * segments, and a single node gives one point and no segments.
     */
    public static RoutePlan build(Level level, List<BlockPos> path) {
        int size = path.size();

        Vec3[] points = new Vec3[size];

        for (int i = 0; i < size; i++) {
            points[i] = nodePoint(path.get(i));
        }

        int[] segColors = new int[Math.max(0, size - 1)];
        ArrayList<Cube> cubes = new ArrayList<>();
        // Packed positions of cells already painted. Each cell gets one cube, and the earliest
        // segment's colour wins.
        HashSet<Long> claimed = new HashSet<>();

        for (int i = 0; i < size - 1; i++) {
            BlockPos from = path.get(i);
            BlockPos to = path.get(i + 1);
            // Null on the last segment, where no node follows the target.
            BlockPos after = i + 2 < size ? path.get(i + 2) : null;

            segColors[i] = mostlyWater(level, from, to) ? COLOR_WATER : COLOR_PATH;
            collectActionCells(level, from, to, after, i, cubes, claimed);
        }

        return new RoutePlan(points, segColors, Collections.unmodifiableList(cubes));
    }

    public int size() {
        return points.length;
    }

    public Vec3 point(int i) {
        return points[i];
    }

    public int segColor(int i) {
        return segColors[i];
    }

    public List<Cube> cubes() {
        return cubes;
    }

    /**
     * Paint the cells the segment from {@code from} to {@code to} makes the player act on: solid
     * blocks to mine, open column cells to tower up through, and unsupported target cells.
     */
    private static void collectActionCells(
            Level level,
            BlockPos from,
            BlockPos to,
            BlockPos after,
            int seg,
            List<Cube> cubes,
            HashSet<Long> claimed) {
        // Same column. A vertical segment going down adds no cubes, because neither branch below
        // covers it.
        boolean vertical = from.getX() == to.getX() && from.getZ() == to.getZ();

        if (vertical && to.getY() > from.getY()) {
            int x = from.getX();
            int z = from.getZ();

            // Tower: clear the column from the bottom node up to one above the landing node.
            for (int y = from.getY(); y <= to.getY() + 1; y++) {
                BlockPos cell = new BlockPos(x, y, z);

                if (isSolid(level, cell)) {
                    addCube(cell, COLOR_DIG, seg, cubes, claimed);
                }
            }

            // Water column: paint where water actually is, a tower color over dry air.
            for (int y = from.getY(); y < to.getY(); y++) {
                BlockPos cell = new BlockPos(x, y, z);

                if (!isSolid(level, cell) && !isClimbable(level, cell)) {
                    addCube(cell, isWaterCell(level, cell) ? COLOR_WATER : COLOR_TOWER, seg, cubes, claimed);
                }
            }
        } else if (!vertical) {
            BlockPos cell = new BlockPos(to.getX(), to.getY(), to.getZ());
            // A straight drop after this node, or a climbable block at it, means the player does
            // not stand here. In that case the support checks below are skipped.
            boolean descend = (after != null
                            && after.getX() == to.getX()
                            && after.getZ() == to.getZ()
                            && after.getY() < to.getY())
                    | isClimbable(level, cell); // ladders, vines and other climbable blocks

            // A solid target is always marked to dig, before any support check.
            if (isSolid(level, cell)) {
                addCube(cell, COLOR_DIG, seg, cubes, claimed);
            } else if (!descend && isWaterCell(level, cell) && !isGrounded(level, cell)) {
                // Unsupported water cell: swim there.
                addCube(cell, COLOR_WATER, seg, cubes, claimed);
            } else if (!descend && !isGrounded(level, cell)) {
                // Unsupported dry cell: the player needs something to stand on.
                addCube(cell, COLOR_TOWER, seg, cubes, claimed);
            }

            // Head room above the target node.
            BlockPos head = cell.above();

            if (isSolid(level, head)) {
                addCube(head, COLOR_DIG, seg, cubes, claimed);
            }
        }
    }

    /**
     * Only the first request for a cell adds a cube, and later colours for that cell are dropped.
     * The stored position is made immutable.
     */
    private static void addCube(BlockPos pos, int color, int seg, List<Cube> cubes, HashSet<Long> claimed) {
        if (claimed.add(pos.asLong())) {
            cubes.add(new Cube(seg, pos.immutable(), color));
        }
    }

    /**
     * Cells in unloaded chunks count as not solid. The shift gives the chunk coordinate and rounds
     * negatives down, so x=-1 is in chunk -1.
     */
    private static boolean isSolid(Level level, BlockPos pos) {
        if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
            return false;
        }

        return level.getBlockState(pos).isSolid();
    }

    /** Does more than half of this leg cross blocks that hold water? */
    private static boolean mostlyWater(Level level, BlockPos a, BlockPos b) {
        int cells = 0;
        int water = 0;
        double sx = a.getX() + 0.5;
        double sy = a.getY() + 0.5;
        double sz = a.getZ() + 0.5;
        double dx = b.getX() - a.getX();
        double dy = b.getY() - a.getY();
        double dz = b.getZ() - a.getZ();
        // Samples every half block along the line between node centres. A straight 3-block leg
        // gives 6 steps, 7 samples and 4 distinct cells, so at least 3 of them must hold water. A
        // zero-length leg still samples its one cell.
        int steps = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 2));
        // Sentinels so the first sample always counts. Only back-to-back repeats are skipped.
        int lastX = Integer.MIN_VALUE;
        int lastY = Integer.MIN_VALUE;
        int lastZ = Integer.MIN_VALUE;

        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            int x = (int) Math.floor(sx + dx * t);
            int y = (int) Math.floor(sy + dy * t);
            int z = (int) Math.floor(sz + dz * t);

            if (x == lastX && y == lastY && z == lastZ) {
                continue;
            }

            lastX = x;
            lastY = y;
            lastZ = z;
            cells++;

            if (isWaterCell(level, new BlockPos(x, y, z))) {
                water++;
            }
        }

        return water * 2 > cells;
    }

    private static boolean isClimbable(Level level, BlockPos pos) {
        if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
            return false;
        }
        return level.getBlockState(pos).is(BlockTags.CLIMBABLE);
    }

    /**
     * Support is the block below. A block in an unloaded chunk counts as no support.
     */
    private static boolean isGrounded(Level level, BlockPos pos) {
        return isSolid(level, pos.below());
    }

    /**
     * Still and flowing water both count, and other fluids do not. Unloaded chunks count as dry.
     */
    private static boolean isWaterCell(Level level, BlockPos pos) {
        if (!level.hasChunk(pos.getX() >> 4, pos.getZ() >> 4)) {
            return false;
        }

        FluidState fluid = level.getBlockState(pos).getFluidState();

        return fluid.getType() == Fluids.WATER || fluid.getType() == Fluids.FLOWING_WATER;
    }

    /** Node points sit at the feet, nudged up slightly. */
    static Vec3 nodePoint(BlockPos pos) {
        // Example: node (3, 64, -2) gives (3.5, 64.05, -1.5).
        return Vec3.atBottomCenterOf(pos).add(0, 0.05, 0);
    }
}
