// Stand-in for the Minecraft client: the blocks the mod, its tests and world scripts use.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = open(Fluids.EMPTY);
    public static final Block STONE = solid();
    public static final Block WATER = open(Fluids.WATER);
    public static final Block LAVA = open(Fluids.LAVA);
    /**
     * This stub's ladder has no properties, while Minecraft's ladder has facing and waterlogged
     * properties.
     */
    public static final Block LADDER = new Block(false, Fluids.EMPTY, Set.of(BlockTags.CLIMBABLE));
    public static final Block OAK_LEAVES = new LeavesBlock();
    public static final Block BEDROCK = solid();
    public static final Block BARRIER = solid();
    public static final Block POWDER_SNOW = open(Fluids.EMPTY);
    public static final Block COBWEB = solid();
    public static final Block BAMBOO_SAPLING = solid();
    public static final Block MAGMA_BLOCK = solid();
    public static final Block SCULK_SHRIEKER = new SculkShriekerBlock();

    private Blocks() {
    }

    private static Block solid() {
        return new Block(true, Fluids.EMPTY, Set.of());
    }

    private static Block open(Fluid fluid) {
        return new Block(false, fluid, Set.of());
    }
}
