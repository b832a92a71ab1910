// Stand-in for the Minecraft client: keyboard key names and codes.
package com.mojang.blaze3d.platform;

import java.util.Locale;

public final class InputConstants {
    private InputConstants() {
    }

    /**
     * The key named {@code key.keyboard.X}; a letter or digit X has its upper-case character as
     * its code, as in GLFW. Any other name gives the unknown key, code -1.
     */
    public static Key getKey(String name) {
        String suffix = name.startsWith("key.keyboard.") ? name.substring("key.keyboard.".length()) : "";
        boolean known = suffix.length() == 1 && Character.isLetterOrDigit(suffix.charAt(0));
        return new Key(known ? suffix.toUpperCase(Locale.ROOT).charAt(0) : -1);
    }

    public static final class Key {
        private final int value;

        Key(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
