// Stand-in for Minecraft's Window: only the members this mod uses.
package com.mojang.blaze3d.platform;

public class Window {
    public int m_85445_() {
        return 0;
    }

    public int m_85446_() {
        return 0;
    }

    public double m_85449_() {
        return 0;
    }
}
