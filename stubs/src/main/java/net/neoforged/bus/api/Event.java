// Stand-in for NeoForge: the base of all events.
package net.neoforged.bus.api;

public abstract class Event {
}
