package org.SELMEVIK.bindingvows;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import cursedfate.CursedfateMod;
import cursedfate.network.CursedfateModVariables;
import me.stella.cursed_fate_and_speech.CursedFateAndSpeechMod;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SelectVowPacket;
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
        return load();
    }

    /** The mod loaded beside the stand-ins of the other mods it reaches; call before anything else in the class. */
    public static Host hostWithOtherMods() {
        return load(CursedfateMod.class, CursedFateAndSpeechMod.class);
    }

    private static Host load(Class<?>... otherMods) {
        if (host == null) {
            try {
                gameDir = Files.createTempDirectory("bindingvows-game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            host = new Host(gameDir, true).with(otherMods).load();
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

    /** A key pressed on the client's keyboard (a GLFW key code), then a tick so the client takes it. */
    public static void press(int key) {
        Minecraft.m_91087_().f_91068_.m_90893_(0L, key, 0, 1, 0);
        host.tick(1);
    }

    /** A key pressed and released on the client with no tick between, as typing into an open screen. */
    public static void type(int key) {
        Minecraft.m_91087_().f_91068_.m_90893_(0L, key, 0, 1, 0);
        Minecraft.m_91087_().f_91068_.m_90893_(0L, key, 0, 0, 0);
    }

    /** Ticks once and returns the strings that tick's frame drew. */
    public static List<String> frame() {
        host.tick(1);
        return Minecraft.m_91087_().lastFrameGraphics().drawnStrings();
    }

    /** Toggles a vow from the client, as the screen's button does, and returns the server's result code. */
    public static int toggleVow(String path) {
        while (ClientVowManager.pollActionResult() != null) {
            // drop earlier results
        }
        ModNetworking.CHANNEL.sendToServer(new SelectVowPacket(vow(path)));
        return ClientVowManager.pollActionResult().getResultCode();
    }

    /** The respawn button: a dead player comes back at the world spawn as a new player object. */
    public static ServerPlayer respawn(ServerPlayer dead) {
        return host.server().m_6846_().m_11236_(current(dead), false);
    }

    /** A plain mob on the overworld floor at (x, z): the mod's Kiyotaka Ijichi, 40 health, no armor. */
    public static LivingEntity mob(double x, double z) {
        LivingEntity mob = Bindingvows.KIYOTAKA_IJICHI.get().m_20615_(host.server().m_129783_());
        mob.m_6034_(x, Host.OVERWORLD_FLOOR, z);
        host.server().m_129783_().m_7967_(mob);
        return mob;
    }

    /** The player's cursedfate variables, which tests set as that mod would. */
    public static CursedfateModVariables.PlayerVariables cursedfate(ServerPlayer player) {
        return current(player).getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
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

    /** An entity of the type made and put in the level at (x, y, z), as /summon does. */
    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** Picks an option of the open raid dialogue by keyboard: Enter shows the whole line, Down moves, Enter picks. */
    public static void answer(int option) {
        type(GLFW.GLFW_KEY_ENTER);
        for (int i = 0; i < option; i++) {
            type(GLFW.GLFW_KEY_DOWN);
        }
        type(GLFW.GLFW_KEY_ENTER);
    }

    /** The client player talks to Ijichi and answers Sure, Yes and Solo: the solo countdown starts. */
    public static void chooseSolo(ServerPlayer player, KiyotakaIjichiEntity npc) {
        player.m_36157_(npc, InteractionHand.MAIN_HAND);
        answer(0);
        answer(0);
        answer(0);
    }
}
