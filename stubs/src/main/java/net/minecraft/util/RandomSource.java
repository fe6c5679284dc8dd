// Stand-in for Minecraft's RandomSource: a seedable random source, here a java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): a randomly seeded source */
    static RandomSource m_216327_() {
        return new Source();
    }

    /** setSeed */
    void m_188584_(long seed);

    /** nextInt(bound) */
    int m_188503_(int bound);

    /** nextFloat */
    float m_188501_();

    /** nextDouble */
    double m_188500_();

    /** The game's names on java.util.Random's own methods. */
    final class Source extends Random implements RandomSource {
        @Override
        public void m_188584_(long seed) {
            setSeed(seed);
        }

        @Override
        public int m_188503_(int bound) {
            return nextInt(bound);
        }

        @Override
        public float m_188501_() {
            return nextFloat();
        }

        @Override
        public double m_188500_() {
            return nextDouble();
        }
    }
}
