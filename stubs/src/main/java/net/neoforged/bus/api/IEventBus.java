// Stand-in for NeoForge: an event bus.
package net.neoforged.bus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is read from the listener's parameter. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls this bus's listeners for the event's type, in order. */
    <T extends Event> T post(T event);
}
