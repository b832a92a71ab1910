// Stand-in for the Minecraft client: leaves, solid but not covering the sky for heightmaps.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.world.level.material.Fluids;

public class LeavesBlock extends Block {
    public LeavesBlock() {
        super(true, Fluids.EMPTY, Set.of());
    }
}
