// Stand-in for Minecraft's CompoundTag: named tags by string key; a missing key reads as 0, "", false or empty.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    public CompoundTag() {
        this(new LinkedHashMap<>());
    }

    private CompoundTag(Map<String, Tag> tags) {
        this.tags = tags;
    }

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    // ---- writing ------------------------------------------------------------

    /** put: stores the tag under the key; returns the tag it replaced, if any. */
    @Nullable
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    /** putBoolean: stored as a byte, 1 or 0. */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    /** putIntArray: the array is kept by reference. */
    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value));
    }

    /** putUUID: stored as an int array of four, most significant first. */
    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    // ---- reading ------------------------------------------------------------

    /** get: the tag under the key, or null. */
    @Nullable
    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** getByte */
    public byte m_128445_(String key) {
        Number n = numberOf(tags.get(key));
        return n == null ? 0 : (byte) wholeOf(n);
    }

    /** getInt */
    public int m_128451_(String key) {
        Number n = numberOf(tags.get(key));
        return n == null ? 0 : (int) wholeOf(n);
    }

    /** getLong */
    public long m_128454_(String key) {
        Number n = numberOf(tags.get(key));
        return n == null ? 0L : wholeOf(n);
    }

    /** getFloat */
    public float m_128457_(String key) {
        Number n = numberOf(tags.get(key));
        return n == null ? 0.0F : n.floatValue();
    }

    /** getBoolean: true for any non-zero number. */
    public boolean m_128471_(String key) {
        return m_128445_(key) != 0;
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** getIntArray: the stored array itself, or a new empty one. */
    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag a ? a.getAsIntArray() : new int[0];
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag a && a.getAsIntArray().length == 4;
    }

    /** getUUID: the id written by putUUID; the nil id when there is none. */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) return new UUID(0L, 0L);
        int[] v = m_128465_(key);
        long most = ((long) v[0] << 32) | (v[1] & 0xFFFFFFFFL);
        long least = ((long) v[2] << 32) | (v[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    /** getCompound: the stored compound itself (changes to it show here), or a new empty one. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list when its elements have the type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type)) return l;
        return new ListTag();
    }

    // ---- the whole compound -------------------------------------------------

    /** getAllKeys: a live view of the keys. */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** copy: a deep copy. */
    @Override
    public CompoundTag m_6426_() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.m_6426_()));
        return new CompoundTag(copy);
    }

    /** The value of a number tag of any width, or null for any other tag. */
    @Nullable
    static Number numberOf(@Nullable Tag tag) {
        if (tag instanceof ByteTag t) return t.getAsByte();
        if (tag instanceof IntTag t) return t.getAsInt();
        if (tag instanceof LongTag t) return t.getAsLong();
        if (tag instanceof FloatTag t) return t.getAsFloat();
        if (tag instanceof DoubleTag t) return t.getAsDouble();
        return null;
    }

    /** Whole-number reading of a number: fractions round down. */
    static long wholeOf(Number n) {
        if (n instanceof Float || n instanceof Double) return (long) Math.floor(n.doubleValue());
        return n.longValue();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (b.length() > 1) b.append(',');
            b.append(e.getKey()).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
