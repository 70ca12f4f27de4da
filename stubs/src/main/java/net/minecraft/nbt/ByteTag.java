// Stand-in for Minecraft's ByteTag: an 8-bit integer, also used for booleans.
package net.minecraft.nbt;

public final class ByteTag implements Tag {
    private final byte value;

    /**
     * The real ByteTag constructor is not public; outside code gets instances from
     * ByteTag.valueOf.
     */
    public ByteTag(byte value) {
        this.value = value;
    }

    public byte getAsByte() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public ByteTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteTag t && t.value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return value + "b";
    }
}
