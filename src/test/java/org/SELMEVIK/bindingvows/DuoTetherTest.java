/*
 * Covers Duo Tether as driven from chat. Op equips the vow and types the request line as a
 * command, and Ally is asked and answers yes or no in chat. A pair within 5 blocks then shares one
 * pool of health until they move apart. A tester mode links the operator to a punched mob instead
 * of a player.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.tick;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Duo Tether: asked for and answered in chat, and the operator's tester link to a punched mob. */
class DuoTetherTest {
    /**
     * Sent as typed. The list of answers shows the server's reply first and the chat echo second.
     */
    private static final String REQUEST = "Would you like to tether Ally?";

    private ServerPlayer op;
    private ServerPlayer ally;

    @BeforeEach
    void start() {
        TestGame.startServer();
        op = TestGame.joinClient("Op");
        ally = TestGame.join("Ally", false);
        // At x 2.5, Ally is inside the 5-block range that a request needs.
        ally.m_6034_(2.5D, 64.0D, 0.5D);
        tick(20);
        command(op, "/bindingvows give_all_vows Op");
    }

    @Test
    void aRequestAnsweredYesSharesHealthUntilThePairMovesApart() {
        assertEquals(1, toggleVow("duo_tether"));
        assertEquals(List.of("Tether request sent to Ally.", "<Op> " + REQUEST), command(op, REQUEST));
        assertTrue(ally.f_8906_.receivedMessages().contains("Op asks: Would you like to tether Op? Reply with yes or no."));

        TestGame.say(ally, "yes");
        assertTrue(op.f_8906_.receivedMessages().contains("Tether established with Ally."));
        assertTrue(ally.f_8906_.receivedMessages().contains("Tether established with Op."));
        // Each maximum becomes 40, the two 20s added together, so 10 damage to Ally leaves Op at
        // 30 of the shared pool.
        assertEquals(40.0F, op.m_21233_());
        assertEquals(40.0F, ally.m_21233_());
        ally.m_6469_(ally.m_269291_().m_269264_(), 10.0F);
        tick(1);
        assertEquals(30.0F, op.m_21223_(), 1.0E-4F, "one pool of health");

        // Moving Ally to x 40.5 breaks the tether. Both maxima return to 20, Op gets Slowness III
        // and a second effect, a 20-minute cooldown starts, and the next request line is scrambled
        // instead of echoed.
        ally.m_6021_(40.5D, 64.0D, 0.5D);
        tick(1);
        assertTrue(op.f_8906_.receivedMessages().contains("Tether broke because you moved too far apart."));
        assertEquals(20.0F, op.m_21233_());
        assertEquals(2, op.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness III");
        assertTrue(op.m_21023_(MobEffects.f_19610_));
        List<String> shown = command(op, REQUEST);
        assertEquals("Duo Tether is on cooldown for 20m.", shown.get(0));
        assertNotEquals("<Op> " + REQUEST, shown.get(1), "the line is scrambled");
    }

    @Test
    void aRequestToSomeoneFartherThanFiveBlocksIsRefused() {
        ally.m_6021_(10.5D, 64.0D, 0.5D);
        assertEquals(1, toggleVow("duo_tether"));
        assertEquals("You must be within 5 blocks of Ally to tether.", command(op, REQUEST).get(0));
    }

    @Test
    void aRequestWithoutTheVowIsRefused() {
        assertEquals("You must have Duo Tether equipped to initiate a tether.", command(op, REQUEST).get(0));
    }

    @Test
    void testerModeLinksToAPunchedMob() {
        LivingEntity mob = TestGame.mob(0.5D, 2.5D);
        assertEquals(1, toggleVow("duo_tether"));
        command(op, "/bindingvows duo_tether_tester on");

        op.m_5706_(mob);
        assertTrue(op.f_8906_.receivedMessages().contains("Tester tether linked to Kiyotaka Ijichi."));
        op.m_6469_(op.m_269291_().m_269264_(), 6.0F);
        tick(1);
        // Health is shared as a fraction of each maximum, 20 for Op and 40 for the mob. So 0.7 of
        // one means 0.7 of the other, 14 and 28.
        assertEquals(op.m_21223_() / 20.0F, mob.m_21223_() / 40.0F, 1.0E-4F, "health shared by each one's maximum");
        assertTrue(mob.m_21223_() < 39.0F);
    }
}
