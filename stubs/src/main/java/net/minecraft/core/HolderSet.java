// Stand-in for Minecraft's HolderSet: the holders that data names, as a list of ids or a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** contains */
    boolean m_203333_(Holder<T> holder);

    record Direct<T>(List<Holder<T>> holders) implements HolderSet<T> {
        @Override
        public boolean m_203333_(Holder<T> holder) {
            return holders.contains(holder);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return holders.iterator();
        }
    }

    /** A tag's members, looked up by id when the set is walked. */
    record Named<T>(TagKey<T> tag, Function<ResourceLocation, Holder<T>> lookup) implements HolderSet<T> {
        @Override
        public boolean m_203333_(Holder<T> holder) {
            return holder.m_203656_(tag);
        }

        @Override
        public Iterator<Holder<T>> iterator() {
            return tag.members().stream().sorted().map(lookup).iterator();
        }
    }
}
