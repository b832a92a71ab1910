// Stand-in for the Minecraft client: how a gizmo is drawn. Colours are ARGB; a fill of 0 is none.
package net.minecraft.gizmos;

public record GizmoStyle(int stroke, float width, int fill) {
    public static GizmoStyle stroke(int color) {
        return new GizmoStyle(color, 1.0F, 0);
    }

    public static GizmoStyle strokeAndFill(int stroke, float width, int fill) {
        return new GizmoStyle(stroke, width, fill);
    }
}
