// Stand-in for Minecraft's Holder: a reference to a value, such as a registered biome.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** is: the holder's key is this one. */
    boolean m_203565_(ResourceKey<T> key);

    /** is: the holder's id is a member of the tag. */
    boolean m_203656_(TagKey<T> tag);

    /** A registered value, known by its key. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public T m_203334_() {
            return value;
        }

        @Override
        public boolean m_203565_(ResourceKey<T> other) {
            return key.equals(other);
        }

        @Override
        public boolean m_203656_(TagKey<T> tag) {
            return tag.members().contains(key.m_135782_());
        }
    }
}
