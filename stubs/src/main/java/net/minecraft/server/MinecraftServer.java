// Stand-in for Minecraft's MinecraftServer: only the members this mod uses.
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    public ServerLevel m_129783_() {
        return null;
    }

    public Iterable<ServerLevel> m_129785_() {
        return null;
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return null;
    }

    public ServerAdvancementManager m_129889_() {
        return null;
    }

    public Commands m_129892_() {
        return null;
    }

    public PlayerList m_6846_() {
        return null;
    }
}
