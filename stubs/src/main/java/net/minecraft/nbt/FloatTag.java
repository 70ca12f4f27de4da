// Stand-in for Minecraft's FloatTag: a 32-bit floating-point number.
package net.minecraft.nbt;

public final class FloatTag implements Tag {
    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    public float getAsFloat() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_FLOAT;
    }

    @Override
    public FloatTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the real class, which compares with ==, NaN equals NaN here and 0.0 differs from
        // -0.0.
        return o instanceof FloatTag t && Float.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Float.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
