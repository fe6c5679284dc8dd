// Stand-in for Minecraft's Blocks: only the members this mod uses.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50075_ = null;

    public static final Block f_50721_ = null;
}
