// Plain stand-in for Minecraft 1.21.1's SynchedEntityData (see README: stand-ins in stubs/). Values by accessor; ids are unique across all classes.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static int nextId;
    private final Map<EntityDataAccessor<?>, Object> itemsById = new HashMap<>();

    /**
     * The class is ignored and one global counter numbers all ids, unlike Minecraft's per-class
     * numbering.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(nextId++, serializer);
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        itemsById.put(key, value);
    }
}
