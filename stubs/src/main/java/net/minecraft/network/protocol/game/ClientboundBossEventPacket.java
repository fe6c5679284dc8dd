// Stand-in for Minecraft's ClientboundBossEventPacket: a boss bar added to, changed on or removed from a player's screen.
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.chat.Component;

public record ClientboundBossEventPacket(UUID id, Operation operation, Component name, float progress) {
    public enum Operation {
        ADD, REMOVE, UPDATE_PROGRESS, UPDATE_NAME
    }
}
