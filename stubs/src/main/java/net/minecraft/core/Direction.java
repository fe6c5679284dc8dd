// Stand-in for Minecraft's Direction: only the members this mod uses.
package net.minecraft.core;

public enum Direction {
    UP;

    public Vec3i m_122436_() {
        return null;
    }
}
