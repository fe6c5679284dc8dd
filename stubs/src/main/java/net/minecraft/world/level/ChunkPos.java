// Stand-in for Minecraft's ChunkPos: an immutable chunk column position.
package net.minecraft.world.level;

public class ChunkPos {
    public final int f_45578_;

    public final int f_45579_;

    public ChunkPos(int x, int z) {
        this.f_45578_ = x;
        this.f_45579_ = z;
    }

    /** toLong: z in the high 32 bits, x in the low ones. */
    public long m_45588_() {
        return (long) f_45579_ << 32 | Integer.toUnsignedLong(f_45578_);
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
        return Long.hashCode(m_45588_());
    }

    @Override
    public String toString() {
        return "[" + f_45578_ + ", " + f_45579_ + "]";
    }
}
