// Stand-in for the Minecraft client: chat text colours.
package net.minecraft;

public enum ChatFormatting {
    GOLD,
    GRAY
}
