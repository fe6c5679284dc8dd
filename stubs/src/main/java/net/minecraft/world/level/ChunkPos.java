// Stand-in for Minecraft's ChunkPos: an immutable chunk column position.
package net.minecraft.world.level;

public class ChunkPos {
    public final int f_45578_;

    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    /** asLong(x, z) */
    public static long m_45589_(int x, int z) {
        return (long) x & 4294967295L | ((long) z & 4294967295L) << 32;
    }

    public long m_45588_() {
        return m_45589_(f_45578_, f_45579_);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof ChunkPos pos && f_45578_ == pos.f_45578_ && f_45579_ == pos.f_45579_;
    }

    @Override
    public int hashCode() {
        int i = 1664525 * f_45578_ + 1013904223;
        int j = 1664525 * (f_45579_ ^ -559038737) + 1013904223;
        return i ^ j;
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
