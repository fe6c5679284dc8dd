// Stand-in for Minecraft's ServerPlayer: a player on the server, its connection, level changes, permissions and messages.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * Routes its messages to a connection only when one is set and takes its operator level from the
 * server's table.
 */
public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public PlayerAdvancements m_8960_() {
        return f_8924_.m_6846_().m_11296_(this);
    }

    /** setGameMode */
    public boolean m_143403_(GameType gameMode) {
        setGameMode(gameMode);
        // Always true, where Minecraft returns false when the mode is unchanged.
        return true;
    }

    /** teleportTo(level, ...): moves the player into another level when it differs. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_9236_()) {
            m_9236_().removeEntity(this);
            level.addPlayer(this);
        }
        m_7678_(x, y, z, yRot, xRot);
    }

    /** restoreFrom: what a new player object keeps from the old one, then Forge's Clone event. */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        // Minecraft also keeps the inventory of a player who was a spectator; this stub does not.
        if (keepEverything || m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            for (int slot = 0; slot < that.m_150109_().m_6643_(); slot++) {
                m_150109_().m_6836_(slot, that.m_150109_().m_8020_(slot));
            }
            f_36079_ = that.f_36079_;
        }
        setGameMode(that.gameMode());
        if (that.getPersistentData().m_128441_("PlayerPersisted")) {
            getPersistentData().m_128365_("PlayerPersisted", that.getPersistentData().m_128469_("PlayerPersisted"));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
    }

    @Override
    protected int permissionLevel() {
        return f_8924_.m_129944_(m_36316_());
    }

    @Override
    public void m_213846_(Component message) {
        if (f_8906_ != null) {
            f_8906_.receiveMessage(message, false);
        }
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (f_8906_ != null) {
            f_8906_.receiveMessage(message, actionBar);
        }
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }
}
