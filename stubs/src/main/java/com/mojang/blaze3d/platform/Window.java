// Stand-in for Minecraft's Window: the framebuffer size and the GUI scale derived from it; no real window.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private double guiScale;
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        m_85378_(guiScale);
    }

    /** setGuiScale: the scaled size is the framebuffer size divided by the scale, rounded up. */
    public void m_85378_(double scale) {
        this.guiScale = scale;
        int w = (int) (width / scale);
        this.guiScaledWidth = width / scale > w ? w + 1 : w;
        int h = (int) (height / scale);
        this.guiScaledHeight = height / scale > h ? h + 1 : h;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }

    public double m_85449_() {
        return guiScale;
    }
}
