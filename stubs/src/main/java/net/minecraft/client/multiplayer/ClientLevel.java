// Stand-in for Minecraft's ClientLevel: the client's copy of the level its player is in, kept in step with the server's.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    private final Map<Integer, RemotePlayer> remotePlayers = new HashMap<>();
    private AbstractClientPlayer localPlayer;

    /** A client level mirroring the given server level. */
    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.m_46472_(), serverLevel.m_6042_(), true, null);
        this.serverLevel = serverLevel;
        setTimes(serverLevel.m_46467_(), serverLevel.m_46468_());
    }

    public void setLocalPlayer(AbstractClientPlayer player) {
        this.localPlayer = player;
    }

    /** Takes the server's clock, as the time packet does each tick. */
    public void syncFromServer() {
        setTimes(serverLevel.m_46467_(), serverLevel.m_46468_());
    }

    /** getEntity: the local player, or a client copy of another player the server has here. */
    @Override
    public Entity m_6815_(int id) {
        if (localPlayer != null && localPlayer.m_19879_() == id) {
            return localPlayer;
        }
        if (serverLevel.m_6815_(id) instanceof ServerPlayer player) {
            return remotePlayers.computeIfAbsent(id, key -> {
                RemotePlayer copy = new RemotePlayer(this, player.m_36316_());
                copy.m_20234_(id);
                return copy;
            });
        }
        return null;
    }
}
