// Stand-in for Minecraft's GuiGraphics: GUI drawing calls; textures are inert, drawn text and filled rectangles are recorded.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawnStrings = new ArrayList<>();
    private final List<int[]> fills = new ArrayList<>();

    public GuiGraphics() {
    }

    public GuiGraphics(Minecraft minecraft) {
    }

    /** Every string drawn so far, in order, including word-wrapped lines and tooltips. */
    public List<String> drawnStrings() {
        return Collections.unmodifiableList(drawnStrings);
    }

    /** Every rectangle filled so far by fill, in order, as {x1, y1, x2, y2, color}. */
    public List<int[]> fills() {
        return Collections.unmodifiableList(fills);
    }

    /** Records the text and returns the x where it ends, as the game does (one more with a shadow). */
    private int text(Font font, String text, int x, boolean shadow) {
        drawnStrings.add(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** fillGradient */
    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    /** fill with z */
    public void m_280046_(int x1, int y1, int x2, int y2, int z, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    /** drawString(String) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        return text(font, text, x, shadow);
    }

    /** drawCenteredString(String) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** blit(tex, x, y, u, v, w, h, texW, texH) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    /** pose() */
    public PoseStack m_280168_() {
        return pose;
    }

    /** flush() */
    public void m_280262_() {
    }

    /** renderItemDecorations */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
    }

    /** blit(tex, x, y, w, h, u, v, uW, vH, texW, texH), scaled */
    public void m_280411_(ResourceLocation texture, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {
    }

    /** drawString(Component) with shadow */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    /** drawWordWrap: the lines of font.split, one line height apart */
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) {
            m_280649_(font, line, x, y, color, false);
            y += font.f_92710_;
        }
    }

    /** renderTooltip(Component) */
    public void m_280557_(Font font, Component text, int x, int y) {
        drawnStrings.add(text.getString());
    }

    /** enableScissor */
    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    /** drawString(Component) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, shadow);
    }

    /** disableScissor */
    public void m_280618_() {
    }

    /** drawString(FormattedCharSequence) with shadow */
    public int m_280648_(Font font, FormattedCharSequence text, int x, int y, int color) {
        return m_280649_(font, text, x, y, color, true);
    }

    /** drawString(FormattedCharSequence) */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(font, text.text(), x, shadow);
    }

    /** drawCenteredString(Component) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    /** renderComponentTooltip(lines) */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) {
            drawnStrings.add(line.getString());
        }
    }
}
