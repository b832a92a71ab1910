/*
 * Client-only NeoForge entry point that registers the toggle key and its category, then hands
 * every post-phase client tick to the shared WayOut logic.
 */
package dev.wayout.neoforge;

import dev.wayout.core.Keys;
import dev.wayout.core.WayOut;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "wayout", dist = Dist.CLIENT)
public final class WayOutNeoForge {

    /**
     * Key registration listens on the mod bus, where RegisterKeyMappingsEvent fires, while tick
     * events come from the global NeoForge bus.
     */
    public WayOutNeoForge(IEventBus modEventBus) {
        modEventBus.addListener(this::registerKeyMappings);
        NeoForge.EVENT_BUS.addListener(this::onClientTickPost);
    }

    private void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.registerCategory(Keys.CATEGORY);
        event.register(WayOut.TOGGLE_KEY);
    }

    /**
     * Post fires after the client has finished its own tick work.
     */
    private void onClientTickPost(ClientTickEvent.Post event) {
        WayOut.onClientTick(Minecraft.getInstance());
    }
}
