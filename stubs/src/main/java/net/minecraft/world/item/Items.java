// Stand-in for Minecraft's Items: only the members this mod uses.
package net.minecraft.world.item;

public class Items {
    public static final Item f_41852_ = null;

    public static final Item f_41959_ = null;

    public static final Item f_42127_ = null;

    public static final Item f_42415_ = null;

    public static final Item f_42416_ = null;

    public static final Item f_42417_ = null;

    public static final Item f_42418_ = null;

    public static final Item f_42436_ = null;

    public static final Item f_42616_ = null;
}
