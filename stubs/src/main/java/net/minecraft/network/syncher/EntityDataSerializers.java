// Stand-in for Minecraft's EntityDataSerializers: the registered serializers for synced entity values.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.List;

public class EntityDataSerializers {
    private static final List<EntityDataSerializer<?>> SERIALIZERS = new ArrayList<>();

    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = named("byte");

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = named("int");

    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = named("float");

    public static final EntityDataSerializer<String> f_135030_ = named("string");

    public static final EntityDataSerializer<Boolean> f_135035_ = named("boolean");

    public static void registerSerializer(EntityDataSerializer<?> serializer) {
        SERIALIZERS.add(serializer);
    }

    /** The serializer's registration index, or -1 if it is not registered. */
    public static int getSerializedId(EntityDataSerializer<?> serializer) {
        return SERIALIZERS.indexOf(serializer);
    }

    private static <T> EntityDataSerializer<T> named(String name) {
        EntityDataSerializer<T> serializer = new EntityDataSerializer<>() {
            @Override
            public String toString() {
                return name;
            }
        };
        registerSerializer(serializer);
        return serializer;
    }
}
