// Stand-in for Minecraft's Font: measures text in GUI pixels.
package net.minecraft.client.gui;

public class Font {
    /** Every glyph of the stand-in font is 5 pixels wide with 1 pixel of spacing. */
    private static final int ADVANCE = 6;

    public int width(String text) {
        return text.length() * ADVANCE;
    }
}
