// Stand-in for Minecraft's Vec3i: only the members this mod uses.
package net.minecraft.core;

public class Vec3i {
    public int m_123341_() {
        return 0;
    }

    public int m_123342_() {
        return 0;
    }

    public int m_123343_() {
        return 0;
    }
}
