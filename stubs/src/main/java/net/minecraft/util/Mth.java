// Stand-in for Minecraft's Mth: the maths helpers, with vanilla formulas.
package net.minecraft.util;

public class Mth {
    private static final float[] SIN = new float[65536];
    private static final double FRAC_BIAS = Double.longBitsToDouble(4805340802404319232L);
    private static final double[] ASIN_TAB = new double[257];
    private static final double[] COS_TAB = new double[257];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin((double) i * Math.PI * 2.0D / 65536.0D);
        }
        for (int i = 0; i < 257; i++) {
            double asin = Math.asin((double) i / 256.0D);
            COS_TAB[i] = Math.cos(asin);
            ASIN_TAB[i] = asin;
        }
    }

    /** atan2(y, x), vanilla's table-based approximation */
    public static double m_14136_(double y, double x) {
        double lengthSqr = x * x + y * y;
        if (Double.isNaN(lengthSqr)) {
            return Double.NaN;
        }
        boolean negY = y < 0.0D;
        if (negY) {
            y = -y;
        }
        boolean negX = x < 0.0D;
        if (negX) {
            x = -x;
        }
        boolean swapped = y > x;
        if (swapped) {
            double t = x;
            x = y;
            y = t;
        }
        double inv = fastInvSqrt(lengthSqr);
        x *= inv;
        y *= inv;
        double biased = FRAC_BIAS + y;
        int index = (int) Double.doubleToRawLongBits(biased);
        double asin = ASIN_TAB[index];
        double cos = COS_TAB[index];
        double frac = biased - FRAC_BIAS;
        double delta = y * cos - x * frac;
        double correction = (6.0D + delta * delta) * delta * 0.16666666666666666D;
        double angle = asin + correction;
        if (swapped) {
            angle = Math.PI / 2.0D - angle;
        }
        if (negX) {
            angle = Math.PI - angle;
        }
        if (negY) {
            angle = -angle;
        }
        return angle;
    }

    /** fastInvSqrt(double) */
    public static double fastInvSqrt(double value) {
        double half = 0.5D * value;
        long bits = Double.doubleToRawLongBits(value);
        bits = 6910469410427058090L - (bits >> 1);
        value = Double.longBitsToDouble(bits);
        return value * (1.5D - half * value * value);
    }

    public static int m_14143_(float v) {
        int i = (int) v;
        return v < (float) i ? i - 1 : i;
    }

    /** floor(double) */
    public static int m_14107_(double v) {
        int i = (int) v;
        return v < (double) i ? i - 1 : i;
    }

    /** ceil(float) */
    public static int m_14167_(float v) {
        int i = (int) v;
        return v > i ? i + 1 : i;
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) {
            f -= 360.0F;
        }
        if (f < -180.0F) {
            f += 360.0F;
        }
        return f;
    }

    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    public static double m_14197_(double t) {
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }
}
