// Stand-in for Minecraft's Mth: the maths helpers the mod and the stand-ins call, on java.lang.Math.
package net.minecraft.util;

public class Mth {
    /** atan2(y, x) */
    public static double m_14136_(double y, double x) {
        return Math.atan2(y, x);
    }

    /** floor(float) */
    public static int m_14143_(float v) {
        return (int) Math.floor(v);
    }

    /** floor(double) */
    public static int m_14107_(double v) {
        return (int) Math.floor(v);
    }

    /** ceil(float) */
    public static int m_14167_(float v) {
        return (int) Math.ceil(v);
    }

    /** clamp(float) */
    public static float m_14036_(float v, float min, float max) {
        return Math.max(min, Math.min(v, max));
    }

    /** clamp(double) */
    public static double m_14008_(double v, double min, double max) {
        return Math.max(min, Math.min(v, max));
    }

    /** wrapDegrees: the same angle in [-180, 180) */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        return f >= 180.0F ? f - 360.0F : f < -180.0F ? f + 360.0F : f;
    }

    /** lerp */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** smootherstep: 6t^5 - 15t^4 + 10t^3 */
    public static double m_14197_(double t) {
        return t * t * t * (t * (t * 6.0D - 15.0D) + 10.0D);
    }
}
