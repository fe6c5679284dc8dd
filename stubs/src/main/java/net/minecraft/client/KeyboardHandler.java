// Stand-in for Minecraft's KeyboardHandler: routes key events to the open screen, or else to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * keyPress. Action 1 is a press, 2 a repeat, 0 a release. With a screen open the screen gets
     * the event; otherwise F1 toggles hideGui and the mappings bound to the key are held and
     * clicked (released on action 0).
     */
    public void m_90893_(long window, int key, int scancode, int action, int modifiers) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (action == 0) {
                screen.m_7920_(key, scancode, modifiers);
            } else {
                screen.m_7933_(key, scancode, modifiers);
            }
            return;
        }
        InputConstants.Key inputKey = InputConstants.m_84827_(key, scancode);
        if (action == 0) {
            KeyMapping.set(inputKey, false);
            return;
        }
        if (key == 290) {
            minecraft.f_91066_.f_92062_ = !minecraft.f_91066_.f_92062_;
        }
        KeyMapping.set(inputKey, true);
        KeyMapping.m_90835_(inputKey);
    }
}
