// Stand-in for Minecraft's Button: only the members this mod uses.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static Button.Builder m_253074_(Component message, Button.OnPress onPress) {
        return null;
    }

    public static class Builder {
        public Button.Builder m_252987_(int x, int y, int w, int h) {
            return null;
        }

        public Button m_253136_() {
            return null;
        }
    }

    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }
}
