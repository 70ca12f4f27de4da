// Stand-in for Minecraft's IntTag: a 32-bit integer.
package net.minecraft.nbt;

public final class IntTag implements Tag {
    private final int value;

    public IntTag(int value) {
        // The real IntTag constructor is not public; outside code gets instances from
        // IntTag.valueOf.
        this.value = value;
    }

    public int getAsInt() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_INT;
    }

    @Override
    public IntTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntTag t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
