// Stand-in for Minecraft's RandomSource: only the members this mod uses.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource m_216327_() {
        return null;
    }

    default double m_188500_() {
        return 0;
    }

    default float m_188501_() {
        return 0;
    }

    default int m_188503_(int bound) {
        return 0;
    }
}
