// Stand-in for Minecraft's LongTag: a 64-bit integer.
package net.minecraft.nbt;

public final class LongTag implements Tag {
    private final long value;

    public LongTag(long value) {
        // The real LongTag constructor is not public; outside code gets instances from
        // LongTag.valueOf.
        this.value = value;
    }

    public long getAsLong() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_LONG;
    }

    @Override
    public LongTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongTag t && t.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "L";
    }
}
