// Stand-in for Minecraft's PlayerList: who is online, login, logout and respawn, with Forge's player events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Unlike Minecraft, advancement progress stays keyed by UUID after logout, and nothing is read
 * from or saved to disk.
 */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public List<ServerPlayer> m_11314_() {
        // A copy, where Minecraft returns its live list; a caller can't change the online players
        // through it.
        return List.copyOf(players);
    }

    /** getPlayerAdvancements: kept by UUID, so a respawned player keeps its progress. */
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        PlayerAdvancements progress = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(player));
        progress.m_135979_(player);
        return progress;
    }

    /** placeNewPlayer: the player joins its level, then PlayerLoggedInEvent. */
    public void placeNewPlayer(ServerGamePacketListenerImpl connection, ServerPlayer player) {
        players.add(player);
        player.m_284548_().addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** remove: PlayerLoggedOutEvent, then the player leaves. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_9236_().removeEntity(player);
        players.remove(player);
    }

    /** respawn: a new player object at the world spawn takes over the connection, then PlayerRespawnEvent. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.m_20234_(old.m_19879_());
        player.f_8906_ = old.f_8906_;
        player.f_8906_.f_9743_ = player;
        player.m_9015_(old, keepEverything);
        old.m_9236_().removeEntity(old);
        players.set(players.indexOf(old), player);
        // Always the overworld column at x 0.5, z 0.5; Minecraft uses the player's respawn point
        // or the world spawn.
        player.m_6034_(0.5D, level.groundBelow(0.5D, level.m_151558_(), 0.5D), 0.5D);
        level.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** broadcastSystemMessage */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer player : players) {
            player.m_5661_(message, overlay);
        }
    }
}
