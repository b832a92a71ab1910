// Stand-in for the Minecraft client: the player, with the chat lines shown to it.
package net.minecraft.client.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private Vec3 position = new Vec3(0, 0, 0);
    private final List<Component> chat = new ArrayList<>();

    /** Feet position. */
    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** Adds the message to the chat, or, with {@code actionBar}, only flashes it above the hotbar. */
    public void displayClientMessage(Component message, boolean actionBar) {
        if (!actionBar) {
            chat.add(message);
        }
    }

    public List<Component> chatLines() {
        return chat;
    }
}
