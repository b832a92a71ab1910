// Stand-in for the Minecraft client: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;
    private final Map<BooleanProperty, Boolean> values;

    public BlockState(Block block, Map<BooleanProperty, Boolean> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public FluidState getFluidState() {
        return block.fluid().defaultFluidState();
    }

    public boolean is(TagKey<Block> tag) {
        return block.tags().contains(tag);
    }

    public boolean isSolid() {
        return block.solid();
    }

    public Set<BooleanProperty> getProperties() {
        return Collections.unmodifiableSet(values.keySet());
    }

    /** Throws for a property the block doesn't have. */
    public boolean getValue(BooleanProperty property) {
        return values.get(checked(property));
    }

    /**
     * This builds a new state on each call, so the same values give separate objects that neither
     * == nor equals matches. Minecraft returns one shared state for each combination of values.
     */
    public BlockState setValue(BooleanProperty property, boolean value) {
        Map<BooleanProperty, Boolean> changed = new LinkedHashMap<>(values);
        changed.put(checked(property), value);
        return new BlockState(block, changed);
    }

    private BooleanProperty checked(BooleanProperty property) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Block has no property " + property.getName());
        }
        return property;
    }
}
