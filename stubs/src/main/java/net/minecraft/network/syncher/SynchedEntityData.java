// Stand-in for Minecraft's SynchedEntityData: an entity's table of synced values, keyed by id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final int MAX_ID_VALUE = 254;
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> valuesById = new HashMap<>();
    private boolean isDirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId: the next id after those of the class, or of its nearest superclass that defined any */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (ENTITY_ID_POOL.containsKey(owner)) {
            id = ENTITY_ID_POOL.get(owner) + 1;
        } else {
            id = 0;
            Class<?> type = owner;
            while (type != Entity.class && type != null) {
                type = type.getSuperclass();
                if (ENTITY_ID_POOL.containsKey(type)) {
                    id = ENTITY_ID_POOL.get(type) + 1;
                    break;
                }
            }
        }
        if (id > MAX_ID_VALUE) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        }
        ENTITY_ID_POOL.put(owner, id);
        return serializer.m_135021_(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (id > MAX_ID_VALUE) {
            throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is " + MAX_ID_VALUE + ")");
        }
        if (valuesById.containsKey(id)) {
            throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        }
        if (EntityDataSerializers.getSerializedId(key.m_135016_()) < 0) {
            throw new IllegalArgumentException("Unregistered serializer " + key.m_135016_() + " for " + id + "!");
        }
        valuesById.put(id, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return (T) valuesById.get(checkDefined(key));
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        int id = checkDefined(key);
        if (!Objects.equals(value, valuesById.get(id))) {
            valuesById.put(id, value);
            isDirty = true;
        }
    }

    public Entity getEntity() {
        return entity;
    }

    private int checkDefined(EntityDataAccessor<?> key) {
        int id = key.m_135015_();
        if (!valuesById.containsKey(id)) {
            throw new NullPointerException("No data item defined for id " + id + " on " + entity);
        }
        return id;
    }
}
