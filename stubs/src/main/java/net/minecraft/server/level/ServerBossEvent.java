// Stand-in for Minecraft's ServerBossEvent: a boss bar the server shows to its players, who are sent each change.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBossEventPacket;
import net.minecraft.world.BossEvent;

/**
 * Unlike Minecraft, it has no visibility flag gating the add and remove packets.
 */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossEvent.BossBarColor color, BossEvent.BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
    }

    @Override
    public void m_142711_(float progress) {
        if (progress != this.progress) {
            super.m_142711_(progress);
            broadcast(ClientboundBossEventPacket.Operation.UPDATE_PROGRESS);
        }
    }

    @Override
    public void m_6456_(Component name) {
        // Compares text only, where Minecraft compares the components, so a style-only change
        // sends nothing.
        if (!name.getString().equals(this.name.getString())) {
            super.m_6456_(name);
            broadcast(ClientboundBossEventPacket.Operation.UPDATE_NAME);
        }
    }

    /** removePlayer */
    public void m_6539_(ServerPlayer player) {
        if (players.remove(player)) {
            send(player, ClientboundBossEventPacket.Operation.REMOVE);
        }
    }

    /** addPlayer */
    public void m_6543_(ServerPlayer player) {
        if (players.add(player)) {
            send(player, ClientboundBossEventPacket.Operation.ADD);
        }
    }

    /** removeAllPlayers */
    public void m_7706_() {
        for (ServerPlayer player : new ArrayList<>(players)) {
            m_6539_(player);
        }
    }

    private void broadcast(ClientboundBossEventPacket.Operation operation) {
        players.forEach(player -> send(player, operation));
    }

    private void send(ServerPlayer player, ClientboundBossEventPacket.Operation operation) {
        if (player.f_8906_ != null) {
            player.f_8906_.deliver(new ClientboundBossEventPacket(id(), operation, name, progress), () -> { });
        }
    }
}
