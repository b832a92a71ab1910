/*
 * Builds worlds for the core tests on the one client instance. Each TestWorld makes a new level
 * and player and installs them in Minecraft.getInstance(), so the newest TestWorld is the one
 * WayOut sees. fill places blocks box by box and returns this for chaining. pressR queues an R
 * press, and tick clears the drawings before running WayOut's client tick. chat and drawn then
 * read back what that tick said and drew.
 */
package dev.wayout.core;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoProperties;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A stand-in level and player on the client, with WayOut's key registered as a loader does. */
final class TestWorld {
    static {
        // Done in a static block, so WayOut's key is registered once, before any test presses R.
        KeyBindingHelper.registerKeyBinding(WayOut.TOGGLE_KEY);
    }

    final Minecraft minecraft = Minecraft.getInstance();
    final ClientLevel level = new ClientLevel();
    final LocalPlayer player = new LocalPlayer();

    TestWorld() {
        minecraft.level = level;
        minecraft.player = player;
    }

    TestWorld fill(int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        return fill(x1, y1, z1, x2, y2, z2, block.defaultBlockState());
    }

    /**
     * Bounds are inclusive and must run low to high: if x2 is below x1, nothing is set.
     */
    TestWorld fill(int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    level.setBlockAndUpdate(new BlockPos(x, y, z), state);
                }
            }
        }
        return this;
    }

    /** Feet at the bottom centre of the block. */
    TestWorld player(int x, int y, int z) {
        player.setPos(x + 0.5, y, z + 0.5);
        return this;
    }

    void pressR() {
        KeyMapping.click(InputConstants.getKey("key.keyboard.r"));
    }

    void tick() {
        // Cleared first, so drawn() afterwards shows only what this tick drew.
        Gizmos.clear();
        WayOut.onClientTick(minecraft);
    }

    void tick(int times) {
        for (int i = 0; i < times; i++) {
            tick();
        }
    }

    /** Ticks until the key is in chat, at most {@code max} times. */
    void tickUntil(String key, int max) {
        // Stops as soon as the key appears, so a test doesn't tick past the message it waits for.
        for (int i = 0; i < max && !chat().contains(key); i++) {
            tick();
        }
    }

    /** The chat lines' translation keys (no lang file is loaded here). */
    List<String> chat() {
        // The "WayOut | " prefix is cut, so entries compare as bare keys such as "wayout.msg.on".
        return player.chatLines().stream().map(line -> line.getString().replace("WayOut | ", ""))
            .collect(Collectors.toList());
    }

    List<GizmoProperties> drawn(String kind) {
        return Gizmos.drawn().stream().filter(d -> d.kind.equals(kind)).collect(Collectors.toList());
    }
}
