// Stand-in for Minecraft's StringTag: a text value.
package net.minecraft.nbt;

import java.util.Objects;

public final class StringTag implements Tag {
    private final String value;

    public StringTag(String value) {
        this.value = Objects.requireNonNull(value, "Null string not allowed");
    }

    public String getAsString() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        // Quoting always uses double quotes here; the real class switches to single quotes when a
        // double quote appears first.
        return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
