// Stand-in for the Minecraft client: chat text.
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, translations resolved through the loaded lang files. */
    String getString();

    static MutableComponent empty() {
        return new MutableComponent("", null);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }
}
