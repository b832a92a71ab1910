// Stand-in for the Minecraft client: the loaded translations.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> entries = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Adds a lang file's entries, as loading a mod's resources does. */
    public static void inject(Map<String, String> entries) {
        INSTANCE.entries.putAll(entries);
    }

    /** The text for a key, or the key itself where none is loaded. */
    public String getOrDefault(String key) {
        return entries.getOrDefault(key, key);
    }
}
