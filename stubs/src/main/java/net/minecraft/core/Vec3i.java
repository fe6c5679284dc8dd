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

    /** Orders by x, then y, then z. */
    @Override
    public int compareTo(Vec3i other) {
        // Minecraft's Vec3i compares y first, then z, then x. This stub orders by x, then y, then
        // z.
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
