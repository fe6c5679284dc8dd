/*
 * Tests Let Go and its deck, with a client player and a second player close by. Equipping Let Go
 * clears other vows and quick slots. Deck vows are then accepted only beside it, three vows in
 * all. Quick vows go into dock slots that are set and fired by the packets the client sends. Most
 * assertions compare against a bare punch of 1 damage, so each number reads as a sin's multiplier.
 * speed() reads an attribute that is 0.1 unmodified, and state shown on the client is checked
 * through ClientVowManager and the last rendered frame.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.tick;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import java.util.Set;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.SELMEVIK.bindingvows.network.ActivateQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SetQuickTimeSlotPacket;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Let Go and its deck: the seven sins and two quick vows, each equipped beside Let Go, with what they do and cost. */
class LetGoDeckTest {
    /**
     * Tolerance for damage and health values that pass through float multiplications.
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
        // At x 1.5, Rival stays within melee reach for every hit in these tests.
        rival.m_6034_(1.5D, 64.0D, 0.5D);
        tick(20);
        command(op, "/bindingvows give_all_vows Op");
    }

    /** Equips Let Go, then the deck vow. */
    private static void deck(String path) {
        assertEquals(1, toggleVow("let_go"));
        // The deck vow is accepted with 1 only once Let Go is on.
        assertEquals(1, toggleVow(path));
    }

    /** Puts the quick vow in the first dock slot and fires that slot. */
    private static void fire(String path) {
        // The slot must hold the vow before the activation packet names that slot.
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow(path)));
        ModNetworking.CHANNEL.sendToServer(new ActivateQuickTimeSlotPacket(0));
    }

    /** What is left of the quick vow's own cooldown, as the server keeps it. */
    private long cooldown(String path) {
        // The server stores the game time at which the cooldown ends, under a key built from the
        // vow id. The remainder is clamped at 0 once that time has passed.
        long end = op.getPersistentData().m_128454_("bindingvows:qt_cd_" + vow(path));
        return Math.max(0L, end - server.m_129783_().m_46467_());
    }

    /** A full-strength punch, then the ticks for the target's hurt cooldown to pass; returns the damage done. */
    private static float hit(Player attacker, LivingEntity target) {
        float before = target.m_21223_();
        attacker.m_5706_(target);
        // Damage is read at once, before the ticks. The 10 ticks then let the hurt cooldown pass,
        // so the next punch counts in full.
        float dealt = before - target.m_21223_();
        tick(10);
        return dealt;
    }

    private ChatFormatting teamColour(LivingEntity entity) {
        // The team colour that the sins set on a marked target.
        return server.m_129783_().m_6188_().m_83500_(entity.m_6302_()).m_7414_();
    }

    private double speed() {
        return op.m_21133_(Attributes.f_22279_);
    }

    private static boolean lastFrameFilled(int colour) {
        // fill[4] holds the colour of each fill drawn in the last client frame.
        return Minecraft.m_91087_().lastFrameGraphics().fills().stream().anyMatch(fill -> fill[4] == colour);
    }

    @Test
    void letGoClearsEveryOtherVowAndSlotThenAdmitsOnlyItsDeckAndQuickVows() {
        assertEquals(1, toggleVow("glass_cannon"));
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow("knockback")));

        assertEquals(1, toggleVow("let_go"));
        // Let Go leaves itself as the only vow and empties slot 0. Glass Cannon is then refused
        // with 6, while a quick vow can still be slotted and a deck vow taken.
        assertEquals(Set.of(vow("let_go")), ClientVowManager.getSelectedVows());
        assertNull(ClientVowManager.getQuickTimeSlot(0));
        assertEquals(6, toggleVow("glass_cannon"));
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(1, vow("knockback")));
        assertEquals(vow("knockback"), ClientVowManager.getQuickTimeSlot(1));
        assertEquals(1, toggleVow("wrath"));
    }

    @Test
    void aDeckVowIsRefusedWithoutLetGo() {
        // Without Let Go, a deck vow is refused with 6 and a quick vow is not slotted.
        assertEquals(6, toggleVow("wrath"));
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow("mercy_accord")));
        assertNull(ClientVowManager.getQuickTimeSlot(0));
    }

    @Test
    void theDeckHoldsThreeVowsCountingLetGo() {
        deck("wrath");
        // Pride makes three with Let Go and Wrath, past the usual two. A fourth, Greed, is refused
        // with 3.
        assertEquals(1, toggleVow("pride"), "past the usual two");
        assertEquals(3, toggleVow("greed"));
    }

    @Test
    void wrathStacksOnMeleeHitsAndAtSixLightsTheApexButHurtsAndHealsWorse() {
        deck("wrath");

        for (int stacks = 1; stacks <= 6; stacks++) {
            // Each stack adds 2.5%, from 1.025 at one stack up to 1.15 at six.
            assertEquals(1.0F + 0.025F * stacks, hit(op, rival), EPSILON);
        }
        // At six stacks the apex gives Rival an effect and puts it on the red team. The client
        // shows a 0xAA1111 tint drawn from the corner (0, 0), with alpha ignored.
        assertTrue(rival.m_21023_(MobEffects.f_19619_));
        assertEquals(ChatFormatting.RED, teamColour(rival));
        assertTrue(ClientVowManager.isWrathApexActive());
        assertTrue(Minecraft.m_91087_().lastFrameGraphics().fills().stream()
                .anyMatch(fill -> fill[0] == 0 && fill[1] == 0 && (fill[4] & 0xFFFFFF) == 0xAA1111), "the red tint");
        // In the apex Op takes 15% more, 1.15 from a punch, and heals 18% less, so healing 2 gives
        // 1.64.
        assertEquals(1.15F, hit(rival, op), EPSILON);
        op.m_21153_(10.0F);
        op.m_5634_(2.0F);
        assertEquals(10.0F + 2.0F * 0.82F, op.m_21223_(), EPSILON);

        // After 40 ticks with no hit the stacks lapse and the apex ends.
        tick(40);
        assertFalse(ClientVowManager.isWrathApexActive(), "stacks lapse 40 ticks after the last hit");
    }

    @Test
    void prideMarksTheFirstTargetAndBreaksWhenYouHitAnother() {
        LivingEntity mob = TestGame.mob(-1.5D, 0.5D);
        deck("pride");

        // The first hit marks Rival blue with no bonus. Later hits on the mark deal 1.18, and the
        // mark's hits on Op deal 0.85.
        assertEquals(1.0F, hit(op, rival), EPSILON);
        assertEquals(ChatFormatting.BLUE, teamColour(rival));
        assertEquals(1.18F, hit(op, rival), EPSILON);
        assertEquals(0.85F, hit(rival, op), EPSILON);

        // Hitting another target breaks Pride. Speed falls 10%, to 0.09, and hits on Rival shrink
        // by 0.82: 1.18 × 0.82 ≈ 0.968.
        hit(op, mob);
        assertEquals(0.09D, speed(), 1.0E-9D, "Broken Pride");
        assertEquals(1.18F * 0.82F, hit(op, rival), EPSILON);
    }

    @Test
    void greedRunsUpDebtOnOneTargetThatHurtsYouWhenItLapses() {
        deck("greed");

        // Each debt on the same target adds 2%, giving 1.02 then 1.04. Two debts slow Op by 12%,
        // from 0.1 to 0.088.
        assertEquals(1.02F, hit(op, rival), EPSILON);
        assertEquals(1.04F, hit(op, rival), EPSILON);
        assertEquals(0.088D, speed(), 1.0E-9D, "debt slows");
        // After 50 ticks the debt lapses. Op takes 3, from 20 to 17, and speed returns to 0.1.
        tick(50);
        assertEquals(17.0F, op.m_21223_(), EPSILON);
        assertEquals(0.1D, speed(), 1.0E-9D);
    }

    @Test
    void envyMarksAfterThreeHitsWeakensTheMarkAndLeavesYouHollowWhenItLapses() {
        deck("envy");

        // Four hits mark Rival green and weaken it, so its punch on Op deals only 0.9.
        for (int i = 0; i < 4; i++) {
            hit(op, rival);
        }
        assertEquals(ChatFormatting.GREEN, teamColour(rival));
        assertEquals(0.9F, hit(rival, op), EPSILON, "the second hit on the mark weakens it");

        // When the mark lapses within 120 ticks, Hollow Envy slows Op by 10%, to 0.09, and Op's
        // punches fall to 0.88.
        tick(120);
        assertEquals(0.09D, speed(), 1.0E-9D, "Hollow Envy");
        assertEquals(0.88F, hit(op, rival), EPSILON);
    }

    @Test
    void lustBuildsFeverWhileFightingCloseAndWithdrawsWhenContactBreaks() {
        deck("lust");

        hit(op, rival);
        // One close hit raises speed by 2.5%, from 0.1 to 0.1025, and the other attribute by 2%,
        // from 4.0 to 4.08.
        assertEquals(0.1025D, speed(), 1.0E-9D);
        assertEquals(4.08D, op.m_21133_(Attributes.f_22283_), 1.0E-9D);

        // Moving Rival 9 blocks away breaks contact. After 62 ticks, Withdrawal cuts speed by 20%
        // to 0.08 and the attribute by 18% to 3.28.
        rival.m_6021_(10.5D, 64.0D, 0.5D);
        tick(62);
        assertEquals(0.08D, speed(), 1.0E-9D, "Withdrawal");
        assertEquals(3.28D, op.m_21133_(Attributes.f_22283_), 1.0E-9D);
    }

    @Test
    void gluttonyStoresPartOfTheDamageTakenAndCutsHealing() {
        deck("gluttony");

        // A 1-damage punch stores 35% of it, 0.35, and healing 1 gives only 0.6, from 19 to 19.6.
        assertEquals(1.0F, hit(rival, op), EPSILON);
        assertEquals(0.35D, ClientVowManager.getGluttonyMeter(), 1.0E-6D);
        op.m_5634_(1.0F);
        assertEquals(19.6F, op.m_21223_(), EPSILON);
    }

    @Test
    void aFullGluttonyMeterSlowsAndBlocksQuickVows() {
        deck("gluttony");
        ModNetworking.CHANNEL.sendToServer(new SetQuickTimeSlotPacket(0, vow("pure_interval")));

        for (int i = 0; i < 5; i++) {
            // Five hits of 19, with health reset each time and 11 ticks for the hurt cooldown,
            // total 95. 35% of that is 33.25, capped at 28.
            op.m_6469_(op.m_269291_().m_269425_(), 19.0F);
            op.m_21153_(20.0F);
            tick(11);
        }
        assertEquals(28.0D, ClientVowManager.getGluttonyMeter(), 1.0E-6D, "35% of 95, capped");
        // The full meter slows Op by 15%, to 0.085. The slotted quick vow stays in place but does
        // not fire, so its cooldown stays at 0.
        assertEquals(0.085D, speed(), 1.0E-9D);
        assertEquals(vow("pure_interval"), ClientVowManager.getQuickTimeSlot(0));
        ModNetworking.CHANNEL.sendToServer(new ActivateQuickTimeSlotPacket(0));
        assertEquals(0L, cooldown("pure_interval"), "not fired");
    }

    @Test
    void slothChargesCrouchedStillWithASwordForAStrongerStrikeAndOverchargingLeavesYouSluggish() {
        deck("sloth");
        // The sword goes into slot 0 so that it is in hand while Op charges.
        op.m_150109_().m_6836_(0, new ItemStack(Items.f_42383_));

        // 14 ticks crouched and still give a charge of 14 ticks, and the client draws the charge
        // bar.
        op.m_20260_(true);
        tick(14);
        assertEquals(14, ClientVowManager.getSlothChargeTicks());
        assertTrue(lastFrameFilled(0xCC1F1F1F), "the charge bar");
        op.m_20260_(false);
        tick(1);
        // Releasing and then striking lands tier 1: 1.18 damage and Slowness II on Rival.
        assertEquals(1.18F, hit(op, rival), EPSILON, "tier 1");
        assertEquals(1, rival.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness II");

        op.m_20260_(true);
        // Crouching for 39 ticks overcharges. A full charge held for 10 ticks is lost, leaving
        // Lethargy: speed at 0.09 and 12% more damage taken.
        tick(39);
        assertEquals(0, ClientVowManager.getSlothChargeTicks(), "a full charge held 10 ticks is lost");
        assertEquals(0.09D, speed(), 1.0E-9D, "Lethargy");
        assertEquals(1.12F, hit(rival, op), EPSILON);
    }

    @Test
    void aFullSlothChargeLandsAHeavySliceOnAFullSwingAndAWeakSwingKeepsItArmed() {
        LivingEntity mob = TestGame.mob(-1.5D, 0.5D);
        deck("sloth");
        op.m_150109_().m_6836_(0, new ItemStack(Items.f_42383_));

        op.m_20260_(true);
        // 27 ticks crouched fill the charge before the swing at the mob.
        tick(27);
        op.m_5706_(mob);
        tick(1);
        op.m_20260_(false);
        tick(1);
        // Two ticks after the swing at the mob, this one is weak.
        op.m_5706_(rival);
        tick(10);
        // The full punch 10 ticks later lands Heavy Slice for 1.35 and leaves Lethargy at 0.09.
        assertEquals(1.35F, hit(op, rival), EPSILON, "Heavy Slice, still armed after the weak swing");
        assertEquals(0.09D, speed(), 1.0E-9D, "Lethargy");
    }

    @Test
    void mercyAccordMarksTheNextTargetHealsOnHittingItAndBacklashesWhenSparingItLow() {
        assertEquals(1, toggleVow("let_go"));
        // Only Let Go is needed for a quick vow. Firing starts its cooldown, with 580 ticks left
        // when read.
        fire("mercy_accord");
        assertEquals(580L, cooldown("mercy_accord"));

        op.m_21153_(10.0F);
        hit(op, rival);
        // A hit on the mark heals Op by 0.5, from 10 to 10.5, and the mark's punch on Op deals
        // 0.85.
        assertEquals(10.5F, op.m_21223_(), EPSILON);
        assertEquals(0.85F, hit(rival, op), EPSILON, "the mark hits you softer");
        // 3 health is below a fifth of Rival's 20, so the next hit deals 0.8 and ends the mark.
        // Op's health is still 10.5 − 0.85, so that hit heals nothing.
        rival.m_21153_(3.0F);
        assertEquals(0.8F, hit(op, rival), EPSILON, "below a fifth of its health the mark ends in backlash");
        assertEquals(10.5F - 0.85F, op.m_21223_(), EPSILON);
    }

    @Test
    void pureIntervalClearsTwoHarmfulEffectsThenWeakensYourHits() {
        assertEquals(1, toggleVow("let_go"));
        fire("pure_interval");
        // Firing leaves 660 ticks of cooldown and two charges. Each charge clears one harmful
        // effect on the tick after that effect lands.
        assertEquals(660L, cooldown("pure_interval"));

        op.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(1);
        assertFalse(op.m_21023_(MobEffects.f_19614_));
        tick(10);
        op.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 200));
        tick(1);
        assertFalse(op.m_21023_(MobEffects.f_19597_));
        // With both charges spent, Op's punches drop to 0.88, and a third Poison stays.
        assertEquals(0.88F, hit(op, rival), EPSILON);
        op.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 200));
        tick(1);
        assertTrue(op.m_21023_(MobEffects.f_19614_), "no charges left");
    }
}
