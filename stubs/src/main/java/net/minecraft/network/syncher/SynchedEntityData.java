// Stand-in for Minecraft's SynchedEntityData: an entity's table of synced values, keyed by id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: an id no other accessor has */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // One global counter numbers every accessor; Minecraft counts ids per entity class.
        return serializer.m_135021_(NEXT_ID.getAndIncrement());
    }

    /** define: the value an entity starts with */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) {
            throw new IllegalArgumentException(entity + " defines synced value " + key.m_135015_() + " twice");
        }
        values.put(key.m_135015_(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return (T) values.get(defined(key));
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        // Only stores; Minecraft also flags changes dirty and tells the entity.
        values.put(defined(key), value);
    }

    private int defined(EntityDataAccessor<?> key) {
        if (!values.containsKey(key.m_135015_())) {
            throw new IllegalStateException(entity + " never defined synced value " + key.m_135015_());
        }
        return key.m_135015_();
    }
}
