// Stand-in for Minecraft's BossEvent: a boss bar's id, name and progress.
package net.minecraft.world;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    private final UUID id;
    protected Component name;
    protected float progress = 1.0F;

    /** The colour and style only change how the bar is drawn. */
    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
    }

    public UUID id() {
        return id;
    }

    /** setProgress */
    public void m_142711_(float progress) {
        this.progress = progress;
    }

    /** setName */
    public void m_6456_(Component name) {
        this.name = name;
    }

    public enum BossBarColor {
        YELLOW;
    }

    public enum BossBarOverlay {
        PROGRESS;
    }
}
