// Stand-in for Minecraft's Vec3: only the members this mod uses.
package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public Vec3(double x, double y, double z) {
    }

    public static final Vec3 f_82478_ = null;

    public double f_82479_;

    public double f_82480_;

    public double f_82481_;

    public static Vec3 m_82512_(Vec3i pos) {
        return null;
    }

    public static Vec3 m_82528_(Vec3i v) {
        return null;
    }

    public static Vec3 m_82539_(Vec3i pos) {
        return null;
    }

    public double m_165925_() {
        return 0;
    }

    public Vec3 m_82490_(double factor) {
        return null;
    }

    public Vec3 m_82520_(double x, double y, double z) {
        return null;
    }

    public Vec3 m_82541_() {
        return null;
    }

    public Vec3 m_82546_(Vec3 other) {
        return null;
    }

    public Vec3 m_82549_(Vec3 other) {
        return null;
    }

    public double m_82553_() {
        return 0;
    }

    public double m_82554_(Vec3 other) {
        return 0;
    }

    public double m_82556_() {
        return 0;
    }

    public double m_82557_(Vec3 other) {
        return 0;
    }
}
