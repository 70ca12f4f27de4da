// Stand-in for Minecraft's EntityDataSerializer.
package net.minecraft.network.syncher;

/**
 * Lacks Minecraft's write, read and copy methods.
 */
public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> m_135021_(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
