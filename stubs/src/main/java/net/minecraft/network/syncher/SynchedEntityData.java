// Stand-in for Minecraft's SynchedEntityData: an entity's values that the server keeps in step with clients.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /**
     * No id ceiling is checked here; Minecraft rejects ids above 254.
     */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
            if (NEXT_ID.containsKey(c)) {
                id = NEXT_ID.get(c);
                break;
            }
        }
        id = Math.max(id, NEXT_ID.getOrDefault(owner, id));
        NEXT_ID.put(owner, id + 1);
        return serializer.m_135021_(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.f_135010_())) throw new IllegalArgumentException("Duplicate id value for " + key.f_135010_() + "!");
        values.put(key.f_135010_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.f_135010_())) throw new IllegalArgumentException("Unknown data id " + key.f_135010_() + " of " + entity);
        return (T) values.get(key.f_135010_());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        // Minecraft also calls the entity's onSyncedDataUpdated here; this stub only marks itself
        // dirty.
        if (!java.util.Objects.equals(old, value)) {
            values.put(key.f_135010_(), value);
            dirty = true;
        }
    }

    public boolean m_135352_() {
        return dirty;
    }

    /** packDirty: every value, for a client to take over; the data is clean afterwards. */
    public Map<Integer, Object> packDirty() {
        // Minecraft packs only the changed values, or null when none changed.
        dirty = false;
        return getAll();
    }

    public Map<Integer, Object> getAll() {
        return Map.copyOf(values);
    }

    /** assignValues: the values a server sent. */
    public void assignValues(Map<Integer, Object> sent) {
        values.putAll(sent);
    }
}
