// Stand-in for Minecraft's RandomSource: a seedable random source, computed like vanilla's legacy one.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** create(): a randomly seeded source */
    static RandomSource m_216327_() {
        return new Legacy();
    }

    /** create(seed) */
    static RandomSource m_216335_(long seed) {
        return new Legacy(seed);
    }

    /** setSeed */
    void m_188584_(long seed);

    /** nextInt() */
    int m_188502_();

    int m_188503_(int bound);

    /** nextLong */
    long m_188505_();

    /** nextBoolean */
    boolean m_188499_();

    float m_188501_();

    double m_188500_();

    /** nextGaussian */
    double m_188583_();

    /** The linear congruential generator of java.util.Random, with vanilla's float and double scaling. */
    final class Legacy extends Random implements RandomSource {
        private double nextNextGaussian;
        private boolean haveNextNextGaussian;

        Legacy() {
            super();
        }

        Legacy(long seed) {
            super(seed);
        }

        @Override
        public void m_188584_(long seed) {
            setSeed(seed);
            haveNextNextGaussian = false;
        }

        @Override
        public int m_188502_() {
            return next(32);
        }

        @Override
        public int m_188503_(int bound) {
            if (bound <= 0) {
                throw new IllegalArgumentException("Bound must be positive");
            }
            if ((bound & bound - 1) == 0) {
                return (int) ((long) bound * (long) next(31) >> 31);
            }
            int bits;
            int value;
            do {
                bits = next(31);
                value = bits % bound;
            } while (bits - value + (bound - 1) < 0);
            return value;
        }

        @Override
        public long m_188505_() {
            return ((long) next(32) << 32) + next(32);
        }

        @Override
        public boolean m_188499_() {
            return next(1) != 0;
        }

        @Override
        public float m_188501_() {
            return next(24) * 5.9604645E-8F;
        }

        @Override
        public double m_188500_() {
            long bits = ((long) next(26) << 27) + next(27);
            return (double) bits * (double) 1.110223E-16F;
        }

        @Override
        public double m_188583_() {
            if (haveNextNextGaussian) {
                haveNextNextGaussian = false;
                return nextNextGaussian;
            }
            while (true) {
                double a = 2.0D * m_188500_() - 1.0D;
                double b = 2.0D * m_188500_() - 1.0D;
                double s = a * a + b * b;
                if (s < 1.0D && s != 0.0D) {
                    double scale = Math.sqrt(-2.0D * Math.log(s) / s);
                    nextNextGaussian = b * scale;
                    haveNextNextGaussian = true;
                    return a * scale;
                }
            }
        }
    }
}
