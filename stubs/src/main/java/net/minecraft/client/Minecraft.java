// Stand-in for the Minecraft client: the one client instance, its player, level and options.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** Null until a world is joined. */
    public LocalPlayer player;
    public ClientLevel level;
    public final Options options = new Options();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
