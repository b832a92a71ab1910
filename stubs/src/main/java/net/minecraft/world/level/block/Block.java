// Stand-in for the Minecraft client: a kind of block. Solidity is per block here.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final boolean solid;
    private final Fluid fluid;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    /** The default state has each property false. */
    public Block(boolean solid, Fluid fluid, Set<TagKey<Block>> tags, BooleanProperty... properties) {
        this.solid = solid;
        this.fluid = fluid;
        this.tags = tags;
        Map<BooleanProperty, Boolean> values = new LinkedHashMap<>();
        for (BooleanProperty property : properties) {
            values.put(property, false);
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean solid() {
        return solid;
    }

    /** The fluid that this block holds, EMPTY for most. */
    public Fluid fluid() {
        return fluid;
    }

    public Set<TagKey<Block>> tags() {
        return tags;
    }
}
