// Stand-in for Forge's RenderGuiOverlayEvent: only the members this mod uses.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.eventbus.api.Event;

public class RenderGuiOverlayEvent extends Event {
    public GuiGraphics getGuiGraphics() {
        return null;
    }

    public float getPartialTick() {
        return 0;
    }

    public Window getWindow() {
        return null;
    }

    public static class Post extends RenderGuiOverlayEvent {
    }
}
