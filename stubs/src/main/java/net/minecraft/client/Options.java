// Stand-in for the Minecraft client: the video settings the mod reads.
package net.minecraft.client;

public class Options {
    private final int renderDistance = 12;

    /** In chunks. */
    public int getEffectiveRenderDistance() {
        return renderDistance;
    }
}
