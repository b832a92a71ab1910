// Stand-in for the Minecraft client: block tags; a block names the tags it is in.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> CLIMBABLE = new TagKey<>(Identifier.fromNamespaceAndPath("minecraft", "climbable"));

    private BlockTags() {
    }
}
