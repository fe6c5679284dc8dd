// Stand-in for Minecraft's Screen: a GUI screen's size, widgets, lifecycle and input routing; drawing is inert.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;

    /** minecraft */
    protected Minecraft f_96541_;

    /** width */
    public int f_96543_;

    /** height */
    public int f_96544_;

    /** font */
    protected Font f_96547_;

    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return f_96539_;
    }

    /** init(minecraft, width, height): takes the size, drops the old widgets and runs init() */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init() */
    protected void m_7856_() {
    }

    /** addRenderableWidget: the widget is drawn and receives input */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        children.clear();
        focused = null;
    }

    /** renderBackground: inert */
    public void m_280273_(GuiGraphics graphics) {
    }

    /** render: draws the widgets */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : List.copyOf(children)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** tick */
    public void m_86600_() {
    }

    /** removed: the screen was replaced or closed */
    public void m_7861_() {
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** mouseClicked: the first widget that takes the click gets it and the focus */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                focused = widget;
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: goes to the widget under the mouse */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        AbstractWidget widget = widgetAt(mouseX, mouseY);
        return widget != null && widget.m_6348_(mouseX, mouseY, button);
    }

    /** mouseScrolled: goes to the widget under the mouse */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        AbstractWidget widget = widgetAt(mouseX, mouseY);
        return widget != null && widget.m_6050_(mouseX, mouseY, delta);
    }

    /** keyPressed: Escape closes the screen when it allows it; other keys go to the focused widget */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** keyReleased */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    private AbstractWidget widgetAt(double mouseX, double mouseY) {
        for (AbstractWidget widget : children) {
            if (widget.m_5953_(mouseX, mouseY)) {
                return widget;
            }
        }
        return null;
    }
}
