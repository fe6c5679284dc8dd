// Stand-in for Minecraft's BossEvent: only the members this mod uses.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public void m_142711_(float progress) {
    }

    public void m_6456_(Component name) {
    }

    public enum BossBarColor {
        YELLOW;
    }

    public enum BossBarOverlay {
        PROGRESS;
    }
}
