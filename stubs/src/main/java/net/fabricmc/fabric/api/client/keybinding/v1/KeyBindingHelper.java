// Stand-in for the Fabric API: adds a mod's key mapping to the game's.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    public static KeyMapping registerKeyBinding(KeyMapping mapping) {
        KeyMapping.addRegistered(mapping);
        return mapping;
    }
}
