// Stand-in for Minecraft's Mth: only the members this mod uses.
package net.minecraft.util;

public class Mth {
    public static double m_14008_(double v, double min, double max) {
        return 0;
    }

    public static float m_14036_(float v, float min, float max) {
        return 0;
    }

    public static int m_14143_(float v) {
        return 0;
    }

    public static float m_14177_(float degrees) {
        return 0;
    }

    public static float m_14179_(float delta, float start, float end) {
        return 0;
    }

    public static double m_14197_(double t) {
        return 0;
    }
}
