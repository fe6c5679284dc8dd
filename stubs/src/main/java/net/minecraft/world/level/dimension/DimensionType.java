// Stand-in for Minecraft's DimensionType: only the members this mod uses.
package net.minecraft.world.level.dimension;

public record DimensionType() {
    public boolean f_223549_() {
        return false;
    }
}
