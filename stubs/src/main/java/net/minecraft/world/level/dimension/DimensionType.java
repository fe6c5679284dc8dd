// Stand-in for Minecraft's DimensionType: the build range and sky of a dimension.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_223549_, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, -64, 384);
}
