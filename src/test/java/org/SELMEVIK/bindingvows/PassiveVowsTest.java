/*
 * Equips each always-on vow through the client toggle and measures its effect on the server
 * through health, attributes, effects and the HUD. Each test starts a fresh server in which Op is
 * the client player, Rival stands one block away along x, and Op holds every vow. Most damage
 * checks start from 20 health and an unarmed hit of 1, so each expected value is that hit scaled
 * by the vow's factor.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.tick;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The always-on vows, from equipping on the client to the health they change on the server. */
class PassiveVowsTest {
    /**
     * Tolerance for float health compares, since scaled hits such as 1.25 or 1.4 are not exact in
     * float.
     */
    private static final float EPSILON = 1.0E-4F;

    private MinecraftServer server;
    private ServerPlayer op;
    private ServerPlayer rival;

    @BeforeEach
    void start() {
        server = TestGame.startServer();
        op = TestGame.joinClient("Op");
        rival = TestGame.join("Rival", false);
        // Op spawns at x 0.5, so Rival lands one block away and is within reach of the hits below.
        rival.m_6034_(1.5D, 64.0D, 0.5D);
        // Equip times of 0 count as none, and a swing needs its charge.
        tick(20);
        command(op, "/bindingvows give_all_vows Op");
    }

    @Test
    void glassCannonDealsAQuarterMoreAndTakesFortyPercentMore() {
        assertEquals(1, toggleVow("glass_cannon"));

        op.m_5706_(rival);
        // An unarmed hit of 1 times 1.25 takes 1.25 from Rival's 20.
        assertEquals(20.0F - 1.25F, rival.m_21223_(), EPSILON);
        rival.m_5706_(op);
        // Rival's hit of 1 times 1.4 takes 1.4 from Op.
        assertEquals(20.0F - 1.4F, op.m_21223_(), EPSILON);
    }

    @Test
    void speedDemonIsAFifthFasterAndTakesAQuarterMore() {
        assertEquals(1, toggleVow("speed_demon"));

        // The player base movement speed of 0.1 times 1.2 gives 0.12.
        assertEquals(0.12D, op.m_21133_(Attributes.f_22279_), 1.0E-9D);
        rival.m_5706_(op);
        assertEquals(20.0F - 1.25F, op.m_21223_(), EPSILON);
    }

    @Test
    void overtimeHitsWeakerByDayAndHarderByNight() {
        assertEquals(1, toggleVow("overtime"));

        op.m_5706_(rival);
        // By day the hit of 1 is scaled to 0.8.
        assertEquals(20.0F - 0.8F, rival.m_21223_(), EPSILON);
        // Day time 14000 is night; the 20 ticks let the swing recharge so the second hit is a full
        // one.
        server.m_129783_().m_8615_(14000L);
        tick(20);
        op.m_5706_(rival);
        // The night hit of 1.2 adds to the 0.8 already taken.
        assertEquals(20.0F - 0.8F - 1.2F, rival.m_21223_(), EPSILON);
    }

    @Test
    void gamblerRollsEachHitBetweenSevenTenthsAndThirteenTenths() {
        assertEquals(1, toggleVow("gambler"));

        Set<Float> hits = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            float before = rival.m_21223_();
            op.m_5706_(rival);
            // The damage of one hit is read from the health lost, because the rolled factor is not
            // exposed.
            float hit = before - rival.m_21223_();
            assertTrue(hit >= 0.7F - EPSILON && hit <= 1.3F + EPSILON, "hit of " + hit);
            hits.add(hit);
            // Recharges the swing so each roll applies to a full-strength hit.
            tick(20);
        }
        // Six hits that all rolled the same value would fail here, which shows the factor is drawn
        // per hit and not fixed at equip time.
        assertTrue(hits.size() > 1, "each hit rolls anew");
    }

    @Test
    void floorIsWaterShieldsFromFireButWaterHurts() {
        assertEquals(1, toggleVow("floor_is_water"));
        assertTrue(op.m_21023_(MobEffects.f_19607_));

        op.m_7311_(60);
        tick(60);
        assertEquals(20.0F, op.m_21223_(), "Fire Resistance: burning does no harm");
        // Puts a water block at Op's feet so Op stands in water for the next 60 ticks.
        server.m_129783_().m_7731_(op.m_20183_(), Blocks.f_49990_.m_49966_(), 3);
        tick(60);
        // 60 ticks at 1 health per 30 ticks takes 2 of the 20.
        assertEquals(18.0F, op.m_21223_(), "1 health every 30 ticks in water");
    }

    @Test
    void lastStandOutlivesALethalHitAndKillingTheAttackerHeals() {
        LivingEntity attacker = TestGame.mob(3.5D, 0.5D);
        assertEquals(1, toggleVow("last_stand"));
        tick(1);
        // A player's base attack damage of 1 times 0.95 gives 0.95; the one tick lets the modifier
        // apply after equipping.
        assertEquals(0.95D, op.m_21133_(Attributes.f_22281_), 1.0E-9D, "ready but idle: 5% less attack damage");

        // 30 damage against 20 health would kill, so the vow holds Op at 1 health instead.
        op.m_6469_(op.m_269291_().m_269333_(attacker), 30.0F);
        assertTrue(op.m_6084_());
        assertEquals(1.0F, op.m_21223_());
        tick(2);
        // The window is 150 ticks; 2 ticks after it begins 148 remain, shown as 7.4s.
        assertTrue(Minecraft.m_91087_().lastFrameGraphics().drawnStrings().contains("Last Stand 7.4s"));
        op.m_5634_(4.0F);
        assertEquals(1.0F, op.m_21223_(), "no healing while it lasts");
        tick(20);
        op.m_6469_(op.m_269291_().m_269333_(attacker), 30.0F);
        assertEquals(1.0F, op.m_21223_(), "no dying either");

        attacker.m_21153_(1.0F);
        op.m_5706_(attacker);
        assertTrue(attacker.m_21224_());
        // Killing the 1-health attacker heals a flat 1 plus a tenth of its 40 maximum health, so 1
        // + 1 + 4 = 6.
        assertEquals(1.0F + 1.0F + 4.0F, op.m_21223_(), EPSILON, "1 and a tenth of the attacker's 40");
    }

    @Test
    void lastStandKillsWhenItsTimeRunsOut() {
        LivingEntity attacker = TestGame.mob(3.5D, 0.5D);
        assertEquals(1, toggleVow("last_stand"));
        tick(1);

        op.m_6469_(op.m_269291_().m_269333_(attacker), 30.0F);
        // Alive after 150 ticks, the full window.
        tick(150);
        assertTrue(op.m_6084_());
        tick(1);
        // One tick past the window the vow lets Op die.
        assertFalse(op.m_6084_());
    }
}
