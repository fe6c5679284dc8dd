// Stand-in for Minecraft's EntitySelector (player selectors only): a player name, UUID, or @s, @p or @r, resolved against the online players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public static boolean isUuid(String text) {
        try {
            UUID.fromString(text);
            return true;
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    /** findSinglePlayer: the one player this selector means for the source. */
    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        if (text.startsWith("@") && !source.m_6761_(2)) {
            throw new CommandSyntaxException("Selectors need operator rights");
        }
        ServerPlayer player = find(source);
        if (player == null) {
            throw new CommandSyntaxException("No online player matches " + text);
        }
        return player;
    }

    private ServerPlayer find(CommandSourceStack source) {
        if (text.equals("@s")) {
            return source.m_230896_();
        }
        MinecraftServer server = source.m_81377_();
        if (server == null) {
            return null;
        }
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        if (text.equals("@p")) {
            return nearest(source, players);
        }
        if (text.equals("@r")) {
            List<ServerPlayer> alive = players.stream().filter(ServerPlayer::m_6084_).toList();
            return alive.isEmpty() ? null : alive.get(ThreadLocalRandom.current().nextInt(alive.size()));
        }
        if (isUuid(text)) {
            return server.m_6846_().m_11259_(UUID.fromString(text));
        }
        for (ServerPlayer player : players) {
            // PlayerList looks names up ignoring case.
            if (player.m_36316_().getName().equalsIgnoreCase(text)) {
                return player;
            }
        }
        return null;
    }

    private static ServerPlayer nearest(CommandSourceStack source, List<ServerPlayer> players) {
        Vec3 position = source.m_81371_();
        if (position == null) {
            return source.m_230896_();
        }
        ServerPlayer best = null;
        double bestDistance = Double.MAX_VALUE;
        for (ServerPlayer player : players) {
            if (!player.m_6084_()) {
                continue;
            }
            double distance = player.m_20238_(position);
            if (distance < bestDistance) {
                best = player;
                bestDistance = distance;
            }
        }
        return best;
    }
}
