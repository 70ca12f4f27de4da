// Stand-in for Minecraft's Style: how a text component is drawn; here just its colour.
package net.minecraft.network.chat;

import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY: no colour set. */
    public static final Style f_131099_ = new Style(null);

    @Nullable
    private final TextColor color;

    private Style(@Nullable TextColor color) {
        this.color = color;
    }

    /** withColor */
    public Style m_131148_(@Nullable TextColor color) {
        return new Style(color);
    }

    /** withColor from a formatting colour */
    public Style m_131140_(@Nullable ChatFormatting format) {
        Integer rgb = format == null ? null : format.getColor();
        return new Style(rgb == null ? null : TextColor.m_131266_(rgb));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return "Style{color=" + color + "}";
    }
}
