// Stand-in for Minecraft's HitResult: only the members this mod uses.
package net.minecraft.world.phys;

public abstract class HitResult {
    public HitResult.Type m_6662_() {
        return null;
    }

    public Vec3 m_82450_() {
        return null;
    }

    public enum Type {
        BLOCK, MISS;
    }
}
