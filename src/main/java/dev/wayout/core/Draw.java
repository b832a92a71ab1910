/*
 * Thin static wrappers that submit lines and box outlines or filled boxes through the Gizmos API,
 * marking each always-on-top so it stays visible through terrain; colors are passed through as
 * given.
 */
package dev.wayout.core;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Draw {

    private Draw() {
    }

    /**
     * The tick hooks are empty, so calling them around drawing has no effect.
     */
    static void beginTick() {
    }

    static void endTick() {
    }

    public static void line(Vec3 from, Vec3 to, int color, float width) {
        Gizmos.line(from, to, color, width).setAlwaysOnTop();
    }

    public static void block(BlockPos pos, int color) {
        Gizmos.cuboid(pos, GizmoStyle.stroke(color)).setAlwaysOnTop();
    }

    /**
     * The fill color is separate from the outline color and width.
     */
    public static void filledBox(AABB box, int outline, float lineWidth, int fill) {
        Gizmos.cuboid(box, GizmoStyle.strokeAndFill(outline, lineWidth, fill)).setAlwaysOnTop();
    }
}
