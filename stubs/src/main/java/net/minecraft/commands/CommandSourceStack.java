// Stand-in for Minecraft's CommandSourceStack: only the members this mod uses.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    public ServerPlayer m_230896_() {
        return null;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
    }

    public boolean m_6761_(int level) {
        return false;
    }

    public CommandSourceStack m_81324_() {
        return null;
    }

    public CommandSourceStack m_81325_(int level) {
        return null;
    }

    public void m_81352_(Component message) {
    }

    public MinecraftServer m_81377_() {
        return null;
    }
}
