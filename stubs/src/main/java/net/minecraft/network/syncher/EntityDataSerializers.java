// Stand-in for Minecraft's EntityDataSerializers: only the members this mod uses.
package net.minecraft.network.syncher;

public class EntityDataSerializers {
    public static final EntityDataSerializer<String> f_135030_ = null;

    public static final EntityDataSerializer<Boolean> f_135035_ = null;
}
