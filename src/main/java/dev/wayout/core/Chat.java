/*
 * A single static helper that hands a message to the local player's own client-side message
 * display.
 */
package dev.wayout.core;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

/** Shows client-side chat messages. */
final class Chat {
	private Chat() {
	}

	static void show(LocalPlayer player, Component message) {
		// Passing false puts the message in the chat log rather than the action bar overlay.
		player.displayClientMessage(message, false);
	}
}
