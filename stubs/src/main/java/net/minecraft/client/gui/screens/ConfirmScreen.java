// Stand-in for Minecraft's ConfirmScreen: a question with yes and no buttons that report the answer to a callback.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;
import java.util.List;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The message is wrapped to the screen width less 50, and the yes and no buttons are placed below
 * it. Unlike the game's ConfirmScreen, there is no setDelay, so both buttons are active from the
 * start, and the wrap points follow the stub font's fixed character widths rather than real glyph
 * widths.
 */
public class ConfirmScreen extends Screen {
    protected final BooleanConsumer callback;
    private final Component message;
    private final Component yesButton;
    private final Component noButton;
    private List<FormattedCharSequence> messageLines = List.of();

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message, Component yesButton, Component noButton) {
        super(title);
        this.callback = callback;
        this.message = message;
        this.yesButton = yesButton;
        this.noButton = noButton;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        messageLines = f_96547_.m_92923_(message, f_96543_ - 50);
        int y = Math.max(f_96544_ / 6 + 96, Math.min(messageTop() + messageLines.size() * f_96547_.f_92710_ + 20, f_96544_ - 24));
        m_142416_(Button.m_253074_(yesButton, button -> callback.accept(true)).m_252987_(f_96543_ / 2 - 155, y, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(noButton, button -> callback.accept(false)).m_252987_(f_96543_ / 2 - 155 + 160, y, 150, 20).m_253136_());
    }

    private int titleTop() {
        int contentHeight = messageLines.size() * f_96547_.f_92710_ + 20 + 20;
        return Math.max(10, Math.min((f_96544_ - contentHeight) / 2 - 20 - f_96547_.f_92710_, 80));
    }

    private int messageTop() {
        return titleTop() + 20;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, titleTop(), 0xFFFFFF);
        int y = messageTop();
        for (FormattedCharSequence line : messageLines) {
            graphics.m_280649_(f_96547_, line, f_96543_ / 2 - f_96547_.m_92724_(line) / 2, y, 0xFFFFFF, true);
            y += f_96547_.f_92710_;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    /** Escape answers no. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            callback.accept(false);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
