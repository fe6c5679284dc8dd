// Stand-in for Minecraft's AABB: an immutable axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    private static final double EPSILON = 1.0E-7D;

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

    public AABB(BlockPos a, BlockPos b) {
        this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_());
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** expandTowards: a negative amount extends the min side, a positive one the max side */
    public AABB m_82363_(double x, double y, double z) {
        double minX = f_82288_;
        double minY = f_82289_;
        double minZ = f_82290_;
        double maxX = f_82291_;
        double maxY = f_82292_;
        double maxZ = f_82293_;
        if (x < 0.0D) {
            minX += x;
        } else if (x > 0.0D) {
            maxX += x;
        }
        if (y < 0.0D) {
            minY += y;
        } else if (y > 0.0D) {
            maxY += y;
        }
        if (z < 0.0D) {
            minZ += z;
        } else if (z > 0.0D) {
            maxZ += z;
        }
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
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

    /** clip: the point where the segment from..to first enters the box; empty if it never enters (or starts inside) */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        double[] minDistance = {1.0D};
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        Direction side = clipDirection(this, from, minDistance, null, dx, dy, dz);
        if (side == null) {
            return Optional.empty();
        }
        double t = minDistance[0];
        return Optional.of(from.m_82520_(t * dx, t * dy, t * dz));
    }

    private static Direction clipDirection(AABB box, Vec3 start, double[] minDistance, Direction side,
            double dx, double dy, double dz) {
        if (dx > EPSILON) {
            side = clipPoint(minDistance, side, dx, dy, dz, box.f_82288_, box.f_82289_, box.f_82292_, box.f_82290_, box.f_82293_,
                    Direction.WEST, start.f_82479_, start.f_82480_, start.f_82481_);
        } else if (dx < -EPSILON) {
            side = clipPoint(minDistance, side, dx, dy, dz, box.f_82291_, box.f_82289_, box.f_82292_, box.f_82290_, box.f_82293_,
                    Direction.EAST, start.f_82479_, start.f_82480_, start.f_82481_);
        }
        if (dy > EPSILON) {
            side = clipPoint(minDistance, side, dy, dz, dx, box.f_82289_, box.f_82290_, box.f_82293_, box.f_82288_, box.f_82291_,
                    Direction.DOWN, start.f_82480_, start.f_82481_, start.f_82479_);
        } else if (dy < -EPSILON) {
            side = clipPoint(minDistance, side, dy, dz, dx, box.f_82292_, box.f_82290_, box.f_82293_, box.f_82288_, box.f_82291_,
                    Direction.UP, start.f_82480_, start.f_82481_, start.f_82479_);
        }
        if (dz > EPSILON) {
            side = clipPoint(minDistance, side, dz, dx, dy, box.f_82290_, box.f_82288_, box.f_82291_, box.f_82289_, box.f_82292_,
                    Direction.NORTH, start.f_82481_, start.f_82479_, start.f_82480_);
        } else if (dz < -EPSILON) {
            side = clipPoint(minDistance, side, dz, dx, dy, box.f_82293_, box.f_82288_, box.f_82291_, box.f_82289_, box.f_82292_,
                    Direction.SOUTH, start.f_82481_, start.f_82479_, start.f_82480_);
        }
        return side;
    }

    private static Direction clipPoint(double[] minDistance, Direction previous, double along, double acrossA, double acrossB,
            double plane, double minA, double maxA, double minB, double maxB, Direction hitSide,
            double startAlong, double startA, double startB) {
        double t = (plane - startAlong) / along;
        double a = startA + t * acrossA;
        double b = startB + t * acrossB;
        if (0.0D < t && t < minDistance[0] && minA - EPSILON < a && a < maxA + EPSILON && minB - EPSILON < b && b < maxB + EPSILON) {
            minDistance[0] = t;
            return hitSide;
        }
        return previous;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AABB box)) {
            return false;
        }
        return Double.compare(box.f_82288_, f_82288_) == 0 && Double.compare(box.f_82289_, f_82289_) == 0
                && Double.compare(box.f_82290_, f_82290_) == 0 && Double.compare(box.f_82291_, f_82291_) == 0
                && Double.compare(box.f_82292_, f_82292_) == 0 && Double.compare(box.f_82293_, f_82293_) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(f_82288_);
        int hash = (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82289_);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82290_);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82291_);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82292_);
        hash = 31 * hash + (int) (bits ^ bits >>> 32);
        bits = Double.doubleToLongBits(f_82293_);
        return 31 * hash + (int) (bits ^ bits >>> 32);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
