// Stand-in for Minecraft's ChatFormatting: the named text colours the mod uses.
package net.minecraft;

import javax.annotation.Nullable;

public enum ChatFormatting {
    DARK_GRAY('8', 0x555555),
    AQUA('b', 0x55FFFF);

    private final char code;
    private final int color;

    ChatFormatting(char code, int color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB colour, 0xRRGGBB. */
    @Nullable
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
