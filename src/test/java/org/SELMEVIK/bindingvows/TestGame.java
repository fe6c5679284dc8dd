package org.SELMEVIK.bindingvows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/**
 * Test helper: the mod loaded into the stand-in host once per test class (each class runs in its
 * own JVM), a fresh server for each test, and players who join, chat and run commands.
 */
public final class TestGame {
    private static Host host;
    private static Path gameDir;

    private TestGame() {
    }

    public static Host host() {
        if (host == null) {
            try {
                gameDir = Files.createTempDirectory("bindingvows-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            host = new Host(gameDir, true).load();
        }
        return host;
    }

    public static Path gameDir() {
        host();
        return gameDir;
    }

    /** Stops the running server, if any, and starts a new one. */
    public static MinecraftServer startServer() {
        if (host().server() != null) {
            host.stopServer();
        }
        return host.startServer();
    }

    /** An operator who is also this process's client. */
    public static ServerPlayer joinClient(String name) {
        return host().join(name, true, true);
    }

    /** Another player, whose client is not in this process. */
    public static ServerPlayer join(String name, boolean operator) {
        return host().join(name, operator, false);
    }

    /** The player now standing for this one, after a respawn replaced it. */
    public static ServerPlayer current(ServerPlayer player) {
        return host.server().m_6846_().m_11259_(player.m_20148_());
    }

    /** A chat line or, starting with "/", a command, as the player types it. */
    public static void say(ServerPlayer player, String line) {
        current(player).f_8906_.chat(line);
    }

    /** Runs a command as the player and returns the lines it was shown meanwhile. */
    public static List<String> command(ServerPlayer player, String command) {
        List<String> messages = current(player).f_8906_.receivedMessages();
        int before = messages.size();
        say(player, command);
        return List.copyOf(messages.subList(before, messages.size()));
    }

    public static void tick(int count) {
        host.tick(count);
    }

    public static ResourceLocation vow(String path) {
        return ResourceLocation.fromNamespaceAndPath("bindingvows", path);
    }

    /** An entity of the type made and put in the level at (x, y, z), as /summon does. */
    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** Picks an option of the open raid dialogue by keyboard: Enter shows the whole line, Down moves, Enter picks. */
    public static void answer(int option) {
        press(GLFW.GLFW_KEY_ENTER);
        for (int i = 0; i < option; i++) {
            press(GLFW.GLFW_KEY_DOWN);
        }
        press(GLFW.GLFW_KEY_ENTER);
    }

    /** A key pressed and released on the client. */
    public static void press(int key) {
        Minecraft.m_91087_().f_91068_.m_90893_(0L, key, 0, 1, 0);
        Minecraft.m_91087_().f_91068_.m_90893_(0L, key, 0, 0, 0);
    }

    /** The client player talks to Ijichi and answers Sure, Yes and Solo: the solo countdown starts. */
    public static void chooseSolo(ServerPlayer player, KiyotakaIjichiEntity npc) {
        player.m_36157_(npc, InteractionHand.MAIN_HAND);
        answer(0);
        answer(0);
        answer(0);
    }
}
