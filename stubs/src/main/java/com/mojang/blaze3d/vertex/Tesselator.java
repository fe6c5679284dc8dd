// Stand-in for Minecraft's Tesselator: only the members this mod uses.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    public static Tesselator m_85913_() {
        return null;
    }

    public BufferBuilder m_85915_() {
        return null;
    }
}
