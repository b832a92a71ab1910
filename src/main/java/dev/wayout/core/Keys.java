/*
 * Holds the mod's key-binding category and builds the toggle binding, defaulting to R.
 */
package dev.wayout.core;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class Keys {

    public static final KeyMapping.Category CATEGORY =
        new KeyMapping.Category(Identifier.fromNamespaceAndPath("wayout", "general"));

    private Keys() {
    }

    /**
     * Each call returns a new mapping, so callers should register one instance.
     */
    static KeyMapping toggleKey() {
        return new KeyMapping("key.wayout.toggle", InputConstants.getKey("key.keyboard.r").getValue(), CATEGORY);
    }
}
