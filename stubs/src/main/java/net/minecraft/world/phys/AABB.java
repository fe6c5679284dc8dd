// Stand-in for Minecraft's AABB: an immutable axis-aligned box.
package net.minecraft.world.phys;

import java.util.Arrays;
import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_;

    public final double f_82289_;

    public final double f_82290_;

    public final double f_82291_;

    public final double f_82292_;

    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** expandTowards: a negative amount extends the min side, a positive one the max side */
    public AABB m_82363_(double x, double y, double z) {
        return new AABB(f_82288_ + Math.min(x, 0.0D), f_82289_ + Math.min(y, 0.0D), f_82290_ + Math.min(z, 0.0D),
                f_82291_ + Math.max(x, 0.0D), f_82292_ + Math.max(y, 0.0D), f_82293_ + Math.max(z, 0.0D));
    }

    public AABB m_82369_(Vec3 vec) {
        return m_82363_(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    public boolean m_82381_(AABB other) {
        return m_82314_(other.f_82288_, other.f_82289_, other.f_82290_, other.f_82291_, other.f_82292_, other.f_82293_);
    }

    /** intersects(minX, minY, minZ, maxX, maxY, maxZ): overlap with positive volume */
    public boolean m_82314_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return f_82288_ < maxX && f_82291_ > minX && f_82289_ < maxY && f_82292_ > minY && f_82290_ < maxZ && f_82293_ > minZ;
    }

    public boolean m_82390_(Vec3 point) {
        return m_82393_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    /** contains(x, y, z): min sides inclusive, max sides exclusive */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** clip: the point where the segment from..to enters the box; empty if it misses the box or starts inside it */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] step = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        // Slab test: along each axis the segment is between the box's two planes for one span of t;
        // it is inside the box where the three spans overlap. A zero step gives infinite bounds.
        double enter = 0.0D;
        double exit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            double a = (min[axis] - start[axis]) / step[axis];
            double b = (max[axis] - start[axis]) / step[axis];
            enter = Math.max(enter, Math.min(a, b));
            exit = Math.min(exit, Math.max(a, b));
        }
        return enter > 0.0D && enter <= exit ? Optional.of(from.m_82520_(enter * step[0], enter * step[1], enter * step[2])) : Optional.empty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AABB box && Arrays.equals(corners(), box.corners());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(corners());
    }

    @Override
    public String toString() {
        return "box (" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + ") to (" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + ")";
    }

    private double[] corners() {
        return new double[] {f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_};
    }
}
