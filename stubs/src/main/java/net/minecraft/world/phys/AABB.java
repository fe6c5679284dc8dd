// Stand-in for Minecraft's AABB: only the members this mod uses.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public AABB(BlockPos pos) {
    }

    public AABB(Vec3 a, Vec3 b) {
    }

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
    }

    public double f_82288_;

    public double f_82289_;

    public double f_82290_;

    public double f_82291_;

    public double f_82292_;

    public double f_82293_;

    public AABB m_82363_(double x, double y, double z) {
        return null;
    }

    public AABB m_82369_(Vec3 vec) {
        return null;
    }

    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        return null;
    }

    public AABB m_82377_(double x, double y, double z) {
        return null;
    }

    public boolean m_82381_(AABB other) {
        return false;
    }

    public boolean m_82390_(Vec3 point) {
        return false;
    }

    public AABB m_82400_(double amount) {
        return null;
    }
}
