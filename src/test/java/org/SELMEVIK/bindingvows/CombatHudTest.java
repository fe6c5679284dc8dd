/*
 * Checks the client's combat HUD against cursedfate's synced player variables: the quick vow bar,
 * the Overtime V2 clock and the Gluttony meter. Before each test a fresh server starts, Maki joins
 * as the client and is given every vow by command. Combat mode is turned on by writing
 * cursedfate's fields directly and syncing them, and each check reads the next drawn frame.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.cursedfate;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import org.SELMEVIK.bindingvows.network.ActivateQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The combat HUD draws only while cursedfate's combat mode is open, in the player's energy colour. */
class CombatHudTest {
    private ServerPlayer player;

    @BeforeAll
    static void load() {
        // Runs once per class so that cursedfate, whose variables these tests write, is loaded.
        TestGame.hostWithOtherMods();
    }

    @BeforeEach
    void start() {
        TestGame.startServer();
        player = TestGame.joinClient("Maki");
        TestGame.tick(20);
        command(player, "/bindingvows give_all_vows Maki");
    }

    /** Opens combat mode on the server, which syncs it to the client, as cursedfate does. */
    private void openCombatMode(String colour) {
        // Both fields are set before syncPlayerVariables so that one sync carries them to the
        // client together.
        cursedfate(player).CombatMode = true;
        cursedfate(player).CursedEnergyColour = colour;
        cursedfate(player).syncPlayerVariables(player);
    }

    private static GuiGraphics nextFrame() {
        // One tick lets the client draw a new frame before its graphics are read.
        TestGame.tick(1);
        return Minecraft.m_91087_().lastFrameGraphics();
    }

    @Test
    void theQuickVowBarShowsItsKeysAndCooldownOnlyInCombatMode() {
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow("block")));
        // The slot is fired before combat mode opens, so the first frame must show no key labels
        // even with a cooldown running.
        ModNetworking.CHANNEL.sendToServer(new ActivateQuickTimeSlotPacket(0));
        assertFalse(nextFrame().drawnStrings().contains("Z"));

        openCombatMode("");
        List<String> drawn = nextFrame().drawnStrings();
        assertTrue(drawn.containsAll(List.of("Z", "X", "C")), drawn.toString());
        // 1200 ticks at 20 per second is 60 seconds.
        assertTrue(drawn.contains("60"), "Block's 1200-tick cooldown in seconds: " + drawn);
    }

    @Test
    void theOvertimeV2ClockCountsDownTheFightThenShowsOvertime() {
        ServerPlayer rival = TestGame.join("Rival", false);
        cursedfate(player).Technique = "Ratio";
        TestGame.tick(1);
        // A toggle result of 1 is what the tests treat as equipped.
        assertEquals(1, toggleVow("overtime_v2"));
        player.m_5706_(rival);
        assertFalse(nextFrame().drawnStrings().contains("1:30"));

        openCombatMode("");
        // 1800 ticks / 20 = 90 seconds, drawn as 1:30.
        assertTrue(nextFrame().drawnStrings().contains("1:30"), "1800 ticks to go");
        for (int i = 0; i < 5; i++) {
            // Five rounds of 380 ticks come to 1900 ticks, past the 1800-tick clock, with a hit on
            // the rival in each round.
            TestGame.tick(380);
            player.m_5706_(rival);
        }
        assertTrue(nextFrame().drawnStrings().contains("OVERTIME"));
    }

    @Test
    void theGluttonyMeterFillsWithStoredDamageInsideABorderOfTheEnergyColour() {
        assertEquals(1, toggleVow("let_go"));
        assertEquals(1, toggleVow("gluttony"));
        openCombatMode("Red");
        player.m_6469_(player.m_269291_().m_269264_(), 10.0F);

        List<int[]> fills = nextFrame().fills();
        // Each fill is read as x1, y1, x2, y2 and a colour; the border is 86 wide, the 84-pixel
        // bar plus one pixel on each side.
        assertTrue(fills.stream().anyMatch(f -> f[2] - f[0] == 86 && f[4] == 0xFF8C3232), "red border, darkened");
        // 3.5 / 28 of 84 pixels is 10.5, drawn as 11 wide and 5 high.
        assertTrue(fills.stream().anyMatch(f -> f[2] - f[0] == 11 && f[3] - f[1] == 5), "3.5 of 28 stored: 11 of 84 px");
    }
}
