// Stand-in for Minecraft's EntityDataSerializers: the serializers for synced entity values.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = named("byte");

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = named("int");

    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = named("float");

    public static final EntityDataSerializer<String> f_135030_ = named("string");

    public static final EntityDataSerializer<Boolean> f_135035_ = named("boolean");

    /**
     * These serializers carry only a name; Minecraft's write, read and copy their values.
     */
    private static <T> EntityDataSerializer<T> named(String name) {
        return new EntityDataSerializer<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
