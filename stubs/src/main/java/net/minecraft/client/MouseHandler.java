// Stand-in for Minecraft's MouseHandler: the mouse position in GUI coordinates and routing of clicks, releases and wheel turns to the open screen; with none open, a right click uses the held item.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.InteractionHand;

public class MouseHandler {
    private final Minecraft minecraft;
    private double x;
    private double y;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    /** Moves the mouse; the next frame renders with it here. */
    public void move(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** A button press at (x, y): the open screen's mouseClicked, or else the mouse key mappings, and the right button uses the held item. */
    public boolean click(double x, double y, int button) {
        move(x, y);
        if (minecraft.f_91080_ != null) {
            return minecraft.f_91080_.m_6375_(x, y, button);
        }
        if (button == 1 && ClientPacketListener.current() != null) {
            ClientPacketListener.current().serverConnection().useItem(InteractionHand.MAIN_HAND);
        }
        InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(button);
        KeyMapping.set(key, true);
        KeyMapping.m_90835_(key);
        return false;
    }

    /** A button release at (x, y): the open screen's mouseReleased. */
    public boolean release(double x, double y, int button) {
        move(x, y);
        return minecraft.f_91080_ != null && minecraft.f_91080_.m_6348_(x, y, button);
    }

    /** A wheel turn at (x, y): the open screen's mouseScrolled. */
    public boolean scroll(double x, double y, double delta) {
        move(x, y);
        return minecraft.f_91080_ != null && minecraft.f_91080_.m_6050_(x, y, delta);
    }
}
