// Stand-in for the Minecraft client: key mappings, their categories and key presses.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** The mappings a loader registered; only these hear key presses. */
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final String name;
    private final int keyCode;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.keyCode = keyCode;
        this.category = category;
    }

    /** One queued press taken, or false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A press of {@code key}: queued on every registered mapping bound to it. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping mapping : REGISTERED) {
            if (mapping.keyCode == key.getValue()) {
                mapping.clickCount++;
            }
        }
    }

    /** Called by the stand-in loaders when a mod registers a mapping. */
    public static void addRegistered(KeyMapping mapping) {
        REGISTERED.add(mapping);
    }

    public static List<KeyMapping> registered() {
        return Collections.unmodifiableList(REGISTERED);
    }

    public String getName() {
        return name;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public Category getCategory() {
        return category;
    }

    public record Category(Identifier id) {
        private static final Set<Identifier> REGISTERED_IDS = new HashSet<>();

        /** Records a category; an id already registered is refused. */
        public static Category register(Identifier id) {
            if (!REGISTERED_IDS.add(id)) {
                throw new IllegalArgumentException("Category already registered: " + id);
            }
            return new Category(id);
        }
    }
}
