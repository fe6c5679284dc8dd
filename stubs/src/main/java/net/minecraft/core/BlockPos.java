// Stand-in for Minecraft's BlockPos: only the members this mod uses.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
    }

    public static BlockPos m_274446_(Position pos) {
        return null;
    }

    public BlockPos m_121945_(Direction dir) {
        return null;
    }

    public BlockPos m_121955_(Vec3i offset) {
        return null;
    }

    public BlockPos m_7494_() {
        return null;
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return null;
    }
}
