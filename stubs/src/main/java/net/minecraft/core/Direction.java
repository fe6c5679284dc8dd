// Stand-in for Minecraft's Direction: the six axis directions with their unit normals.
package net.minecraft.core;

/**
 * Only the normals and their steps can be read here; unlike Minecraft, no method returns the
 * opposite direction.
 */
public enum Direction {
    DOWN("down", 1, new Vec3i(0, -1, 0)),
    UP("up", 0, new Vec3i(0, 1, 0)),
    NORTH("north", 3, new Vec3i(0, 0, -1)),
    SOUTH("south", 2, new Vec3i(0, 0, 1)),
    WEST("west", 5, new Vec3i(-1, 0, 0)),
    EAST("east", 4, new Vec3i(1, 0, 0));

    private final String name;
    private final int oppositeIndex;
    private final Vec3i normal;

    Direction(String name, int oppositeIndex, Vec3i normal) {
        this.name = name;
        this.oppositeIndex = oppositeIndex;
        this.normal = normal;
    }

    /** getNormal */
    public Vec3i m_122436_() {
        return normal;
    }

    /** getStepX */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ */
    public int m_122431_() {
        return normal.m_123343_();
    }

    @Override
    public String toString() {
        return name;
    }
}
