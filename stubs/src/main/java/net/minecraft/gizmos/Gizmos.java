// Stand-in for the Minecraft client's debug drawing: nothing is rendered; each primitive is kept
// until the host clears them before the next tick.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private static final List<GizmoProperties> DRAWN = new ArrayList<>();

    private Gizmos() {
    }

    public static GizmoProperties line(Vec3 from, Vec3 to, int color, float width) {
        return add(new GizmoProperties("line", new GizmoStyle(color, width, 0), from.x, from.y, from.z, to.x, to.y, to.z));
    }

    /** The outline of one block. */
    public static GizmoProperties cuboid(BlockPos pos, GizmoStyle style) {
        return add(new GizmoProperties("block", style, pos.getX(), pos.getY(), pos.getZ()));
    }

    public static GizmoProperties cuboid(AABB box, GizmoStyle style) {
        return add(new GizmoProperties("box", style, box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ));
    }

    private static GizmoProperties add(GizmoProperties drawn) {
        DRAWN.add(drawn);
        return drawn;
    }

    public static List<GizmoProperties> drawn() {
        return Collections.unmodifiableList(DRAWN);
    }

    public static void clear() {
        DRAWN.clear();
    }
}
