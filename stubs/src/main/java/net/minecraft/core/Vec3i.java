// Stand-in for Minecraft's Vec3i: an immutable integer 3D vector.
package net.minecraft.core;

import java.util.Objects;

public class Vec3i implements Comparable<Vec3i> {
    /** ZERO */
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** offset(dx, dy, dz) */
    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    /** offset(Vec3i) */
    public Vec3i m_121955_(Vec3i offset) {
        return m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }

    /** relative(direction) */
    public Vec3i m_121945_(Direction dir) {
        return m_7918_(dir.m_122429_(), dir.m_122430_(), dir.m_122431_());
    }

    /** above */
    public Vec3i m_7494_() {
        return m_121945_(Direction.UP);
    }

    /** below */
    public Vec3i m_7495_() {
        return m_121945_(Direction.DOWN);
    }

    /** Orders by x, then y, then z. */
    @Override
    public int compareTo(Vec3i other) {
        int byX = Integer.compare(x, other.m_123341_());
        int byY = Integer.compare(y, other.m_123342_());
        return byX != 0 ? byX : byY != 0 ? byY : Integer.compare(z, other.m_123343_());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof Vec3i v && x == v.m_123341_() && y == v.m_123342_() && z == v.m_123343_();
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
