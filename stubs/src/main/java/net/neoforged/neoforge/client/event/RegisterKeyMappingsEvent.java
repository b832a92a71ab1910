// Stand-in for NeoForge: posted on the mod bus for mods to add key categories and mappings.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void registerCategory(KeyMapping.Category category) {
        KeyMapping.Category.register(category.id());
    }

    public void register(KeyMapping mapping) {
        KeyMapping.addRegistered(mapping);
    }
}
