/*
 * Checks that technique vows are offered and can be equipped only according to the player's
 * technique. The technique is read from cursedfate or, when that is empty, from the second mod.
 * Every vow is granted by command before each test, so any refusal comes from the technique rule
 * and not from a lock. Results are the server's codes from toggleVow: 1 equips, 6 refuses a vow
 * whose technique does not match, and 8 refuses a second technique vow.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.cursedfate;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import me.stella.cursed_fate_and_speech.network.CursedFateAndSpeechModVariables;
import net.minecraft.server.level.ServerPlayer;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Technique vows are offered and equipped by technique, read from cursedfate or cursed_fate_and_speech. */
class TechniqueVowsTest {
    private ServerPlayer player;

    @BeforeAll
    static void load() {
        TestGame.hostWithOtherMods();
    }

    @BeforeEach
    void start() {
        TestGame.startServer();
        player = TestGame.joinClient("Jin");
        TestGame.tick(20);
        // Granting every vow up front means a toggle can only fail on a technique rule.
        command(player, "/bindingvows give_all_vows Jin");
    }

    @Test
    void aTechniqueVowIsOfferedAndKeptOnlyWhileTheCursedfateTechniqueMatches() {
        // The namespaced spelling cursedfate:Blood_Manipulation matches the same vows as the plain
        // "Blood Manipulation", so both spellings are accepted.
        cursedfate(player).Technique = "cursedfate:Blood_Manipulation";
        TestGame.tick(1);

        assertTrue(ClientVowManager.shouldDisplayTechniqueVow(vow("poison_blood")));
        assertFalse(ClientVowManager.shouldDisplayTechniqueVow(vow("flame_regen")));
        assertEquals(6, toggleVow("flame_regen"));
        assertEquals(1, toggleVow("poison_blood"));

        // Switching technique drops the equipped vow by the next tick, which also frees the way
        // for flame_regen to equip with code 1.
        cursedfate(player).Technique = "Disaster Flames";
        TestGame.tick(1);
        assertFalse(ServerVowManager.isVowSelected(player, vow("poison_blood")), "a changed technique drops the vow");
        assertEquals(1, toggleVow("flame_regen"));
    }

    @Test
    void theCursedSpeechTechniqueComesFromTheOtherModWhenCursedfateHasNone() {
        // "CursedSpeech", without a space, is set on the second mod while cursedfate has no
        // technique.
        player.getCapability(CursedFateAndSpeechModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null).NewTechnique = "CursedSpeech";
        TestGame.tick(1);

        assertTrue(ClientVowManager.shouldDisplayTechniqueVow(vow("mouth_cover")));
        assertEquals(1, toggleVow("mouth_cover"));
    }

    @Test
    void withoutMatchingAnyoneTakesATechniqueVowUpToTheCap() {
        // With no technique at all and matching required by default, the toggle is refused with 6.
        assertEquals(6, toggleVow("flame_regen"), "no technique");
        TestGame.editConfig(player, "requireMatchingTechnique = true", "requireMatchingTechnique = false");

        assertEquals(1, toggleVow("flame_regen"));
        // Once one technique vow is equipped, a second is refused with 8 even though matching is
        // off.
        assertEquals(8, toggleVow("poison_blood"), "one technique vow at most");
    }
}
