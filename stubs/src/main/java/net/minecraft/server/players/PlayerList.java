// Stand-in for Minecraft's PlayerList: only the members this mod uses.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    public ServerPlayer m_11259_(UUID id) {
        return null;
    }

    public List<ServerPlayer> m_11314_() {
        return null;
    }
}
