package dev.wayout.fabric;

import dev.wayout.core.Keys;
import dev.wayout.core.WayOut;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;

/**
 * Fabric client entry point. Registers the key binding category and the
 * toggle key, and hooks the end-of-client-tick event to drive the core
 * client logic.
 */
public final class WayOutFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        try {
            // Runs before the key is registered, so the category exists first; a repeated
            // registration is caught below rather than aborting client start-up.
            KeyMapping.Category.register(Keys.CATEGORY.id());
        } catch (IllegalArgumentException ignored) {
            // The category may already be registered.
        }
        KeyBindingHelper.registerKeyBinding(WayOut.TOGGLE_KEY);
        // Core logic then runs once at the end of every client tick.
        ClientTickEvents.END_CLIENT_TICK.register(WayOut::onClientTick);
    }
}
