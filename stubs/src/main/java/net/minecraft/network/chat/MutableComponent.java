// Stand-in for Minecraft's MutableComponent: a text component whose style can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    @Nullable
    private final String key;
    private final String text;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(@Nullable String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(Objects.requireNonNull(key), "", args.clone());
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, Objects.requireNonNull(text), new Object[0]);
    }

    /** setStyle: replaces the style. */
    public MutableComponent m_6270_(Style style) {
        this.style = Objects.requireNonNull(style);
        return this;
    }

    /** withStyle: applies the formatting's colour. */
    public MutableComponent m_130940_(ChatFormatting format) {
        // The style is replaced by one holding only the format's colour, or no colour, whereas the
        // real withStyle merges the format into the current style.
        this.style = style.m_131140_(format);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder();
        if (key == null) {
            b.append(text);
        } else {
            // The real class yields the translated text, or the bare key when no translation
            // exists, never this bracketed form.
            b.append(key);
            if (args.length > 0) {
                b.append('[');
                for (int i = 0; i < args.length; i++) {
                    if (i > 0) b.append(", ");
                    b.append(args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]));
                }
                b.append(']');
            }
        }
        for (Component s : siblings) b.append(s.getString());
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.key, key) && c.text.equals(text)
                && Arrays.equals(c.args, args) && c.style.equals(style) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, text, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        return getString();
    }
}
