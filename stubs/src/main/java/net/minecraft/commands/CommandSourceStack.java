// Stand-in for Minecraft's CommandSourceStack: who runs a command (console, player, entity), with where, at what permission level, and where feedback goes.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    /**
     * This constructor takes no rotation, unlike Minecraft's.
     */
    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
            String textName, Component displayName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    /** getPlayer: the entity if it is a ServerPlayer, else null. */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** withPermission: the same source at another permission level. */
    public CommandSourceStack m_81325_(int level) {
        if (level == permissionLevel) {
            return this;
        }
        return new CommandSourceStack(source, worldPosition, this.level, level, textName, displayName, server, entity, silent);
    }

    /** withSuppressedOutput: the same source, sending no feedback at all. */
    public CommandSourceStack m_81324_() {
        if (silent) {
            return this;
        }
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true);
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // The failure text is passed on unstyled, unlike Minecraft, which colours it red.
        if (source.m_7028_() && !silent) {
            source.m_213846_(message);
        }
    }

    /** sendSuccess: to the source, and with broadcastToOps also to the other operators online. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        boolean toSource = source.m_6999_() && !silent;
        boolean toOps = broadcastToOps && source.m_6102_() && !silent;
        if (!toSource && !toOps) {
            return;
        }
        Component component = message.get();
        if (toSource) {
            source.m_213846_(component);
        }
        if (toOps) {
            broadcastToAdmins(component);
        }
    }

    private void broadcastToAdmins(Component message) {
        if (server == null) {
            return;
        }
        // This stub sends a plain line built from the text name and ignores the
        // sendCommandFeedback and logAdminCommands game rules. Minecraft instead sends a grey
        // italic translated admin message, checks those rules, and can also log the command to the
        // server.
        Component line = Component.m_237113_("[" + textName + ": " + message.getString() + "]");
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player != source && server.m_129944_(player.m_36316_()) >= 2) {
                player.m_213846_(line);
            }
        }
    }
}
