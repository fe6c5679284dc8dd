/*
 * Runs each /bindingvows subcommand as an operator and checks both its reply text and the state it
 * changed. The subcommands covered are config reload, refresh, the cooldown resets, unlocking and
 * dequipping vows, and the Duo Tether tester switch. Two more tests check that the console and a
 * non-operator are refused. Toggle results are read as codes: 1 for equipped, 5 for still inside
 * the equip lock, and 2 for removed.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * The UUID of the Speed Demon movement modifier, used to strip it and then look it up after
     * the refresh.
     */
    private static final UUID SPEED_DEMON_MODIFIER = UUID.fromString("a79e14c2-d33b-4b71-a490-4f7b690c6ced");

    private MinecraftServer server;
    private ServerPlayer op;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        op = TestGame.joinClient("Op");
        // A world's clock starts at 0, and an equip time of 0 counts as none.
        TestGame.tick(20);
    }

    @Test
    void configReloadPutsTheEditedFileInForce() throws Exception {
        // Editing the file on disk and then reloading shows that the command reads the file again
        // rather than keeping the values from startup.
        Path file = TestGame.gameDir().resolve("config/bindingvows-common.toml");
        String text = Files.readString(file);
        assertTrue(text.contains("maxVows = 2"), "the file was written with its defaults on first start");
        Files.writeString(file, text.replace("maxVows = 2", "maxVows = 4"));

        assertEquals(List.of("Bindingvows config reloaded for 1 players."), command(op, "/bindingvows config reload"));
        assertEquals(4, Config.maxVows);
    }

    @Test
    void refreshVowsPutsBackAnEffectThatWasStripped() {
        command(op, "/bindingvows give_all_vows Op");
        assertEquals(1, toggleVow("speed_demon"));
        // Removing the modifier by hand leaves the vow selected but its effect gone, which the
        // refresh must repair.
        op.m_21051_(Attributes.f_22279_).m_22120_(SPEED_DEMON_MODIFIER);

        assertEquals(List.of("Reapplied binding vows for 1 players."), command(op, "/bindingvows refresh_vows"));
        assertNotNull(op.m_21051_(Attributes.f_22279_).m_22111_(SPEED_DEMON_MODIFIER));
    }

    @Test
    void resetCooldownsForOnePlayerLiftsTheUnequipLock() {
        command(op, "/bindingvows give_all_vows Op");
        assertEquals(1, toggleVow("glass_cannon"));
        // A second toggle right after equipping returns 5 because the equip lock is still running.
        assertEquals(5, toggleVow("glass_cannon"), "still inside the equip lock");

        assertEquals(List.of("Reset binding vow cooldowns for Op."), command(op, "/bindingvows reset_cooldowns Op"));
        // After the reset the same toggle removes the vow and returns 2.
        assertEquals(2, toggleVow("glass_cannon"));
    }

    @Test
    void resetCooldownsWithoutAPlayerResetsEveryone() {
        ServerPlayer other = TestGame.join("Other", false);
        command(op, "/bindingvows give_all_vows Other");
        assertEquals(1, ServerVowManager.selectVowWithResult(other, vow("glass_cannon")).getResultCode());

        assertEquals(List.of("Reset binding vow cooldowns for 2 players."), command(op, "/bindingvows reset_cooldowns"));
        // Removal succeeding only makes sense if the reset without a name also cleared Other's
        // lock.
        assertTrue(ServerVowManager.removeVowWithResult(other, vow("glass_cannon")).isSuccess(), "the equip lock was lifted");
    }

    @Test
    void giveAllVowsUnlocksEveryVowOnceAndThenGrantsNothing() {
        List<String> first = command(op, "/bindingvows give_all_vows Op");
        for (VowDefinition definition : VowDefinitions.getAll()) {
            // Every vow definition's advancement must report completion for Op after the first
            // call.
            assertTrue(op.m_8960_().m_135996_(server.m_129889_().m_136041_(definition.getId())).m_8193_(), definition.getId().toString());
        }
        // Let Go is unlocked at login for a player with no technique, so it is not counted.
        assertEquals(List.of("Unlocked all binding vows for Op (" + (VowDefinitions.getAll().size() - 1) + " criteria)."), first);
        // With everything already unlocked, a repeat grants 0 criteria.
        assertEquals(List.of("Unlocked all binding vows for Op (0 criteria)."), command(op, "/bindingvows give_all_vows Op"));
    }

    @Test
    void dequipAllVowsEmptiesTheSelectionWithoutALock() {
        command(op, "/bindingvows give_all_vows Op");
        assertEquals(1, toggleVow("glass_cannon"));

        assertEquals(List.of("Dequipped all binding vows for Op (1 removed)."), command(op, "/bindingvows dequip_all_vows Op"));
        assertTrue(ServerVowManager.getSelectedVows(op).isEmpty());
        // After dequipping, re-equipping returns 1 at once, so the command left no lock behind.
        assertEquals(1, toggleVow("glass_cannon"), "no re-equip cooldown follows");
    }

    @Test
    void duoTetherTesterModeTurnsOnAndOffAndReportsIt() {
        assertEquals(List.of("Duo Tether tester mode: ON"), command(op, "/bindingvows duo_tether_tester on"));
        assertEquals(List.of("Duo Tether tester mode is currently ON"), command(op, "/bindingvows duo_tether_tester status"));
        // The form with no argument reported OFF here, after the mode had been ON.
        assertEquals(List.of("Duo Tether tester mode: OFF"), command(op, "/bindingvows duo_tether_tester"));
        assertFalse(ServerVowManager.isDuoTetherTesterMode(op));
    }

    @Test
    void duoTetherTesterModeIsRefusedToTheConsole() {
        server.m_129892_().m_230957_(server.m_129893_(), "/bindingvows duo_tether_tester on");
        // The refusal appears as the last console log line, since the console has no player.
        assertEquals("This command can only be used by a player.", server.consoleLog().get(server.consoleLog().size() - 1));
    }

    @Test
    void aPlayerWithoutOperatorRightsCannotUseTheCommands() {
        ServerPlayer guest = TestGame.join("Guest", false);
        // A non-operator is told the command does not exist at all.
        assertEquals("There is no such command", command(guest, "/bindingvows refresh_vows").get(0));
    }
}
