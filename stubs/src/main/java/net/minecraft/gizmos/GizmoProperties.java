// Stand-in for the Minecraft client: one primitive drawn this tick, kept for a reader.
package net.minecraft.gizmos;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public final class GizmoProperties {
    /** "line", "block" or "box". */
    public final String kind;
    /** A line's two ends, a block's position, or a box's minimum then maximum corner. */
    public final double[] coords;
    public final GizmoStyle style;
    private boolean alwaysOnTop;

    GizmoProperties(String kind, GizmoStyle style, double... coords) {
        this.kind = kind;
        this.style = style;
        this.coords = coords;
    }

    /** Drawn through terrain. */
    public GizmoProperties setAlwaysOnTop() {
        alwaysOnTop = true;
        return this;
    }

    @Override
    public String toString() {
        String at = Arrays.stream(coords).mapToObj(c -> String.format(Locale.ROOT, "%.2f", c))
            .collect(Collectors.joining(" "));
        return String.format(Locale.ROOT, "%s %s stroke %08x width %.1f%s%s", kind, at, style.stroke(),
            style.width(), style.fill() == 0 ? "" : String.format(" fill %08x", style.fill()),
            alwaysOnTop ? " on-top" : "");
    }
}
