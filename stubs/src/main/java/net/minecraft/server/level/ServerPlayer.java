// Stand-in for Minecraft's ServerPlayer: only the members this mod uses.
package net.minecraft.server.level;

import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel m_284548_() {
        return null;
    }

    public PlayerAdvancements m_8960_() {
        return null;
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
    }
}
