// Stand-in for Minecraft's BoundingBox: only the members this mod uses.
package net.minecraft.world.level.levelgen.structure;

public class BoundingBox {
    public int m_162395_() {
        return 0;
    }

    public int m_162396_() {
        return 0;
    }

    public int m_162398_() {
        return 0;
    }

    public int m_162399_() {
        return 0;
    }

    public int m_162400_() {
        return 0;
    }

    public int m_162401_() {
        return 0;
    }
}
