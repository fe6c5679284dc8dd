/*
 * Holds the mod's four key mappings in static fields and builds them in register(), all in the
 * in-game conflict context and one shared category. getQuickTimeSlotKey maps a zero-based slot
 * index onto the three quick-time-slot keys.
 */
package org.SELMEVIK.bindingvows;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public class ModKeybinds {
    /**
     * All four fields stay null until register() runs.
     */
    public static KeyMapping OPEN_GUI_KEY;
    public static KeyMapping QUICK_TIME_SLOT_1_KEY;
    public static KeyMapping QUICK_TIME_SLOT_2_KEY;
    public static KeyMapping QUICK_TIME_SLOT_3_KEY;

    /**
     * OPEN_GUI_KEY acts as the guard, so a second call returns before creating new KeyMapping
     * objects and references handed out earlier stay valid.
     */
    public static void register() {
        if (OPEN_GUI_KEY != null) {
            return;
        }

        OPEN_GUI_KEY = new KeyMapping(
                "key.bindingvows.open_gui",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_V,
                "key.categories.bindingvows"
        );

        QUICK_TIME_SLOT_1_KEY = new KeyMapping(
                "key.bindingvows.quick_time_slot_1",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_Z,
                "key.categories.bindingvows"
        );
        QUICK_TIME_SLOT_2_KEY = new KeyMapping(
                "key.bindingvows.quick_time_slot_2",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_X,
                "key.categories.bindingvows"
        );
        QUICK_TIME_SLOT_3_KEY = new KeyMapping(
                "key.bindingvows.quick_time_slot_3",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_C,
                "key.categories.bindingvows"
        );
    }

    /**
     * Indices are zero-based: 0 gives the Z key, 1 the X key and 2 the C key. Any other index,
     * including negatives, yields null, and so does every index before register() has run.
     */
    public static KeyMapping getQuickTimeSlotKey(int slotIndex) {
        return switch (slotIndex) {
            case 0 -> QUICK_TIME_SLOT_1_KEY;
            case 1 -> QUICK_TIME_SLOT_2_KEY;
            case 2 -> QUICK_TIME_SLOT_3_KEY;
            default -> null;
        };
    }
}
