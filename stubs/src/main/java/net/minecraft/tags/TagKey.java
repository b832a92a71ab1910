// Stand-in for the Minecraft client: the name of a tag of blocks or other entries.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Identifier location) {
}
