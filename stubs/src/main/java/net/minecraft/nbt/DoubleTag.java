// Stand-in for Minecraft's DoubleTag: a 64-bit floating-point number.
package net.minecraft.nbt;

public final class DoubleTag implements Tag {
    private final double value;

    public DoubleTag(double value) {
        this.value = value;
    }

    public double getAsDouble() {
        return value;
    }

    @Override
    public byte getId() {
        return TAG_DOUBLE;
    }

    @Override
    public DoubleTag m_6426_() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the real class, which compares with ==, NaN equals NaN here and 0.0 differs from
        // -0.0.
        return o instanceof DoubleTag t && Double.compare(t.value, value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return value + "d";
    }
}
