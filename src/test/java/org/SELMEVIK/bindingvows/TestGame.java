package org.SELMEVIK.bindingvows;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import com.SELMEVIK.bindingvows.client.ClientVowManager;
import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import me.stella.cursed_fate_and_speech.CursedFateAndSpeechMod;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SelectVowPacket;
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

    /** Loads the mod with the stand-ins of the other mods it reaches beside it; call before anything else in the class. */
    public static Host hostWithOtherMods() {
        if (host == null) {
            try {
                gameDir = Files.createTempDirectory("bindingvows-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            host = new Host(gameDir, true).with(CursedfateMod.class, CursedFateAndSpeechMod.class).load();
        }
        return host;
    }

    /** The player's cursedfate variables, which tests set as that mod would. */
    public static CursedfateModVariables.PlayerVariables cursedfate(ServerPlayer player) {
        return current(player).getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
    }

    /** Toggles a vow from the client, as the screen's button does, and returns the server's result code. */
    public static int toggle(ResourceLocation vowId) {
        while (ClientVowManager.pollActionResult() != null) {
            // drop earlier results
        }
        ModNetworking.CHANNEL.sendToServer(new SelectVowPacket(vowId));
        return ClientVowManager.pollActionResult().getResultCode();
    }

    /** Edits one line of the config file and reloads it, as an operator does. */
    public static void editConfig(ServerPlayer operator, String line, String replacement) {
        Path file = gameDir().resolve("config/bindingvows-common.toml");
        try {
            String text = Files.readString(file);
            if (!text.contains(line)) {
                throw new IllegalArgumentException("No line " + line + " in the config");
            }
            Files.writeString(file, text.replace(line, replacement));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        command(operator, "/bindingvows config reload");
    }

    /** Damage of a cursedfate technique type, which the mod counts as technique damage. */
    public static DamageSource techniqueHit(ServerPlayer attacker) {
        ResourceKey<DamageType> type = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("cursedfate", "technique"));
        return new DamageSource(new Holder.Reference<>(type, new DamageType("cursedfate.technique")), attacker);
    }
}
