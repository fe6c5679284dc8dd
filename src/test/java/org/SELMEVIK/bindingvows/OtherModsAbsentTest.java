/*
 * Checks that, in a game started without the other mods, the technique vow "poison_blood" is
 * hidden by the client and cannot be equipped. Toggling it is asserted to report 6, where the
 * tests that equip a vow expect 1.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** Without cursedfate and cursed_fate_and_speech nobody has a technique. */
class OtherModsAbsentTest {
    @Test
    void aTechniqueVowIsNeitherOfferedNorEquipped() {
        TestGame.startServer();
        ServerPlayer player = TestGame.joinClient("Solo");
        TestGame.tick(20);
        command(player, "/bindingvows give_all_vows Solo");

        assertFalse(ClientVowManager.shouldDisplayTechniqueVow(vow("poison_blood")));
        assertEquals(6, toggleVow("poison_blood"));
    }
}
