// Stand-in for Minecraft's GuiGraphics: only the members this mod uses.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return 0;
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    public PoseStack m_280168_() {
        return null;
    }

    public void m_280262_() {
    }

    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return 0;
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
    }

    public void m_280557_(Font font, Component text, int x, int y) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return 0;
    }

    public void m_280618_() {
    }

    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return 0;
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return 0;
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
    }
}
