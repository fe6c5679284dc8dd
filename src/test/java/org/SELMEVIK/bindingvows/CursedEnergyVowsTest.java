/*
 * Drives the vows that read or rewrite the player variables of cursedfate and
 * cursed_fate_and_speech, on a full test server from TestGame. Each test equips vows with
 * toggleVow, which answers 1 when a vow is taken and another number when it is refused. The test
 * then sets the mods' variables or health directly and ticks, so the server-side vow handlers
 * react on the next tick. Assertions read the same variable objects back, so each expected number
 * follows from a vow's multiplier, cost or range.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.command;
import static org.SELMEVIK.bindingvows.TestGame.cursedfate;
import static org.SELMEVIK.bindingvows.TestGame.techniqueHit;
import static org.SELMEVIK.bindingvows.TestGame.toggleVow;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.network.CursedfateModVariables;
import me.stella.cursed_fate_and_speech.CursedFateAndSpeechMod;
import me.stella.cursed_fate_and_speech.entity.SpeechProjectileEntity;
import me.stella.cursed_fate_and_speech.network.CursedFateAndSpeechModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Host;
import org.SELMEVIK.bindingvows.vow.ServerVowManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The vows that read or change the player variables of cursedfate and cursed_fate_and_speech. */
class CursedEnergyVowsTest {
    /**
     * The client-joined player who holds every vow and whose variables the tests set.
     */
    private ServerPlayer player;
    /**
     * A second player, joined without a client, who takes the hits, drains and poison.
     */
    private ServerPlayer target;
    /**
     * Cached once per test from cursedfate(player). Tests write to it and the vows read the same
     * object, so a respawned player's variables must be fetched again.
     */
    private CursedfateModVariables.PlayerVariables vars;

    @BeforeAll
    static void load() {
        // Loads the host once for the class with cursedfate and cursed_fate_and_speech present, so
        // their capabilities, effects and items resolve by registry name.
        TestGame.hostWithOtherMods();
    }

    @BeforeEach
    void start() {
        TestGame.startServer();
        player = TestGame.joinClient("Toji");
        target = TestGame.join("Target", false);
        // Twenty ticks let both joins settle before the command grants the player every vow.
        TestGame.tick(20);
        command(player, "/bindingvows give_all_vows Toji");
        vars = cursedfate(player);
    }

    /** Sets the player's cursedfate technique and lets the server see it. */
    private void technique(String technique) {
        // A new technique takes effect only after a tick, so vows that depend on it are toggled
        // afterwards.
        vars.Technique = technique;
        TestGame.tick(1);
    }

    @Test
    void heavenlyRestrictionForcesAFullReserveThatRefillsOnlyAsleep() {
        technique("Puppet Manipulation");
        // Max and current are set low first, so the jump to 32000 on the next tick shows that the
        // vow overrides both, not just the cap.
        vars.CursedEnegryMax = 1000;
        vars.CursedEnegry = 200;
        assertEquals(1, toggleVow("cursed_energy_supply"));
        TestGame.tick(1);
        assertEquals(32000, vars.CursedEnegryMax);
        assertEquals(32000, vars.CursedEnegry);

        // The tick at 500 lets the vow take 500 as the reserve. Raising it to 600 while awake is
        // then put back to 500 on the next tick.
        vars.CursedEnegry = 500;
        TestGame.tick(1);
        vars.CursedEnegry = 600;
        TestGame.tick(1);
        assertEquals(500, vars.CursedEnegry, "regeneration while awake is undone");

        // While the player is asleep for one tick, 32000 / 600 ≈ 53.33 is added, giving 553.33. At
        // that rate an empty reserve refills in 600 ticks.
        player.m_5802_(player.m_20183_());
        TestGame.tick(1);
        player.m_5796_();
        TestGame.tick(1);
        assertEquals(500 + 32000 / 600.0D, vars.CursedEnegry, 1.0E-6D, "one tick's refill, asleep");
    }

    @Test
    void heavenlyRestrictionRefillsTheReserveOnRespawn() {
        technique("Puppet Manipulation");
        assertEquals(1, toggleVow("cursed_energy_supply"));
        TestGame.tick(1);
        // The reserve is emptied before death, so the 32000 read after respawn comes from the
        // respawn refill, not a carried-over value.
        vars.CursedEnegry = 0;
        TestGame.tick(1);

        player.m_6469_(player.m_269291_().m_287172_(), 1000.0F);
        // The returned player is read through cursedfate(respawned) rather than vars, which
        // belongs to the player before death.
        ServerPlayer respawned = player.f_8924_.m_6846_().m_11236_(player, false);
        assertEquals(32000, cursedfate(respawned).CursedEnegry);
    }

    @Test
    void fastHandsShortensANewCooldownAndChargesItsCostAgain() {
        assertEquals(1, toggleVow("fast_hands"));
        // The tick at 100 energy fixes the baseline, so the drop to 80 alongside a fresh cooldown
        // of 100 counts as a cost of 20. The vow cuts the cooldown by a fifth, to 80, and takes
        // another 20, leaving 60.
        vars.CursedEnegry = 100;
        TestGame.tick(1);
        vars.abilitycooldown3 = 100;
        vars.CursedEnegry = 80;
        TestGame.tick(1);

        assertEquals(80, vars.abilitycooldown3, 1e-9);
        assertEquals(60, vars.CursedEnegry, 1e-9);
    }

    @Test
    void overtimeV2GivesWayToCursedfatesOwnOvertimeVow() {
        technique("Ratio");
        // While cursedfate's own binding vow is 1, overtime_v2 is refused with 9. At 0 it is
        // accepted, and setting 1 again makes the next tick drop it.
        vars.CurrentBindingVow = 1;
        assertEquals(9, toggleVow("overtime_v2"));
        vars.CurrentBindingVow = 0;
        assertEquals(1, toggleVow("overtime_v2"));

        vars.CurrentBindingVow = 1;
        TestGame.tick(1);
        assertFalse(ServerVowManager.isVowSelected(player, vow("overtime_v2")));
    }

    @Test
    void bloodPactHurtsItsUserPerAbilityAndPerTechniqueHitThatItStrengthens() {
        assertEquals(1, toggleVow("blood_pact"));
        TestGame.tick(1);
        // A cooldown appearing on slot 1 counts as an ability used, which costs 1 of the player's
        // 20 health.
        vars.abilitycooldown1 = 40;
        TestGame.tick(1);
        assertEquals(19, player.m_21223_(), "1 HP for the ability used");

        TestGame.tick(11);
        // Technique damage of 5 is raised by 1.2 to 6, taking the target from 20 to 14, and the
        // player pays 2 in recoil, from 19 to 17.
        target.m_6469_(techniqueHit(player), 5.0F);
        assertEquals(14, target.m_21223_(), 1e-4, "5 x 1.2");
        assertEquals(17, player.m_21223_(), "2 HP recoil");
    }

    @Test
    void poisonBloodPoisonsWhatItsUserHits() {
        technique("Blood Manipulation");
        assertEquals(1, toggleVow("poison_blood"));
        // One melee hit leaves Poison on the target at amplifier 0, lasting 80 ticks.
        player.m_5706_(target);

        MobEffectInstance poison = target.m_21124_(MobEffects.f_19614_);
        assertEquals(80, poison.m_19557_());
        assertEquals(0, poison.m_19564_());
    }

    @Test
    void mouthCoverLiftsAbilityDisableAndVoidsSpeechPastHalfItsRange() {
        CursedFateAndSpeechModVariables.PlayerVariables speech =
                player.getCapability(CursedFateAndSpeechModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null);
        // The technique sits in the speech mod's own variables, read through its capability rather
        // than cursedfate's.
        speech.NewTechnique = "Cursed Speech";
        TestGame.tick(1);
        assertEquals(1, toggleVow("mouth_cover"));
        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("cursedfate", "ability_disable"));
        // The vow lifts cursedfate's ability_disable within one tick, even with 200 ticks still
        // left on it.
        player.m_7292_(new MobEffectInstance(abilityDisable, 200, 0));
        TestGame.tick(1);
        assertFalse(player.m_21023_(abilityDisable));

        // With ability 113 cast, the target 6 blocks away is past 5, half the range of 10, so the
        // hit is voided and its health stays at 20.
        speech.CursedfateAbilityToCast = 113;
        target.m_6034_(6.5D, Host.OVERWORLD_FLOOR, 0.5D);
        target.m_6469_(techniqueHit(player), 4.0F);
        assertEquals(20, target.m_21223_(), "6 blocks is past half of 10");

        TestGame.tick(11);
        // Holding the fanged megaphone doubles the range to 20. Half of that, 10, covers 6 blocks,
        // so the 4 damage lands and health falls to 16.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("cursed_fate_and_speech", "fanged_megaphone"))));
        target.m_6469_(techniqueHit(player), 4.0F);
        assertEquals(16, target.m_21223_(), "the megaphone doubles the range");
    }

    @Test
    void mouthCoverEndsItsUsersSpeechProjectilesPastFiveBlocks() {
        player.getCapability(CursedFateAndSpeechModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null).NewTechnique = "Cursed Speech";
        TestGame.tick(1);
        assertEquals(1, toggleVow("mouth_cover"));
        // Both projectiles start at the same time. The vow applies only to the player's own, and
        // the target's serves as the control.
        SpeechProjectileEntity own = speech(player);
        SpeechProjectileEntity other = speech(target);
        TestGame.tick(5);
        assertFalse(own.m_213877_(), "still within 5 blocks");

        TestGame.tick(5);
        assertTrue(own.m_213877_(), "past 5 blocks");
        assertFalse(other.m_213877_(), "another speaker's");
    }

    /** A speech projectile flying east from the speaker, as cursed_fate_and_speech casts one. */
    private static SpeechProjectileEntity speech(ServerPlayer speaker) {
        // Built from the speech mod's entity type in the speaker's level and placed at the
        // speaker. The tests tell two speakers' projectiles apart by that speaker.
        SpeechProjectileEntity projectile = CursedFateAndSpeechMod.SPEECH_PROJECTILE.get().m_20615_(speaker.m_9236_());
        projectile.m_5602_(speaker);
        projectile.m_6034_(speaker.m_20185_(), speaker.m_20188_(), speaker.m_20189_());
        projectile.m_20242_(true);
        // One block east per tick, so after 5 ticks it is still within 5 blocks and after 10 it is
        // past them.
        projectile.m_20334_(1.0D, 0.0D, 0.0D);
        speaker.m_9236_().m_7967_(projectile);
        return projectile;
    }

    @Test
    void overtimeCountsOnceOnItsUsersProjectile() {
        assertEquals(1, toggleVow("overtime"));
        // The source names the speech projectile as the direct entity and the player as its cause.
        // The hit counts once, 5 × 0.8 = 4, so health goes from 20 to 16.
        target.m_6469_(new DamageSource(player.m_269291_().m_269264_().m_269150_(), speech(player), player), 5.0F);
        assertEquals(16, target.m_21223_(), 1e-4, "5 x 0.8 by day");
    }

    @Test
    void flameRegenHealsItsUserWhileBurning() {
        technique("Disaster Flames");
        assertEquals(1, toggleVow("flame_regen"));
        player.m_21153_(10.0F);
        // Burning for 200 ticks while 160 pass, the player gains 1 health every 80 ticks, from 10
        // to 12. The asserted effect keeps the fire from hurting.
        player.m_7311_(200);
        TestGame.tick(160);

        assertTrue(player.m_21023_(MobEffects.f_19607_));
        assertEquals(12, player.m_21223_(), "1 HP every 80 ticks, and no fire damage");
    }

    @Test
    void vibroSlapHalvesBoogieWoogieCooldownsAndSlowsSwings() {
        technique("Boogie Woogie");
        assertEquals(1, toggleVow("vibro_slap"));
        // Equipping the vow at once sets this attribute to 2.0, the slowed swing.
        assertEquals(2.0D, player.m_21051_(Attributes.f_22283_).m_22135_(), 1e-9);

        // Ability 33 with a fresh cooldown of 100 is halved to 50 on the next tick.
        vars.AbilityToCast = 33;
        vars.abilitycooldown5 = 100;
        TestGame.tick(1);
        assertEquals(50, vars.abilitycooldown5, 1e-9);
    }

    /** Equips Let Go and one vow of its deck. */
    private static void letGo(String sin) {
        // Let Go must be equipped first, because the deck vow after it is accepted only beside it.
        assertEquals(1, toggleVow("let_go"));
        assertEquals(1, toggleVow(sin));
    }

    @Test
    void wrathDrainsThePlayerItHitsPerStack() {
        letGo("wrath");
        cursedfate(target).CursedEnegry = 100;
        player.m_5706_(target);
        // One stack drains 6 energy, from 100 to 94. After 11 ticks, a second hit at two stacks
        // drains 12, down to 82.
        assertEquals(94, cursedfate(target).CursedEnegry, 1e-9);
        TestGame.tick(11);
        player.m_5706_(target);
        assertEquals(82, cursedfate(target).CursedEnegry, 1e-9, "2 stacks drain 12");
    }

    @Test
    void greedDrainsPerDebtAndCollectsOnTheUppercut() {
        letGo("greed");
        CursedfateModVariables.PlayerVariables prey = cursedfate(target);
        prey.CursedEnegry = 1000;
        prey.abilitycooldown2 = 100;
        prey.abilitycooldown7 = 60;
        // The 11 ticks between hits let each punch land. Four hits drain 3, 6, 9 and 12, 30 in
        // all.
        for (int i = 0; i < 4; i++) {
            player.m_5706_(target);
            TestGame.tick(11);
        }
        assertEquals(970, prey.CursedEnegry, 1e-9, "3 per stack: 3 + 6 + 9 + 12");

        // Ability 10 is the uppercut. The fifth stack drains 15 and the collection takes 45, which
        // equals 3 + 6 + 9 + 12 + 15, so 60 goes in all. Both of the target's running cooldowns
        // grow by 25.
        vars.AbilityToCast = 10;
        player.m_5706_(target);
        assertEquals(910, prey.CursedEnegry, 1e-9, "15 for the fifth stack and 45 collected");
        assertEquals(125, prey.abilitycooldown2, 1e-9);
        assertEquals(85, prey.abilitycooldown7, 1e-9);
    }

    @Test
    void lustDrainsANearbyPlayerOnceFeverIsFull() {
        letGo("lust");
        cursedfate(target).CursedEnegry = 100;
        // Five hits 20 ticks apart fill the fever; only then is the nearby player drained, by 4
        // here.
        for (int i = 0; i < 5; i++) {
            player.m_5706_(target);
            TestGame.tick(20);
        }
        assertEquals(96, cursedfate(target).CursedEnegry, 1e-9);
    }

    @Test
    void gluttonyReleasesItsMeterOnlyOnTheUppercut() {
        letGo("gluttony");
        // Taking 10 damage charges the meter. The plain hit that follows deals the bare 1 and
        // leaves the meter charged.
        player.m_6469_(player.m_269291_().m_269264_(), 10.0F);
        player.m_5706_(target);
        assertEquals(19, target.m_21223_(), 1e-4, "a plain hit keeps the meter");

        TestGame.tick(11);
        vars.AbilityToCast = 10;
        player.m_5706_(target);
        // The uppercut releases 45% of a 3.5 meter (35% of the 10 damage taken), adding 1.575 to
        // the base 1, and launches the target upward.
        assertEquals(19 - 1 - 3.5 * 0.45, target.m_21223_(), 1e-4);
        assertTrue(target.m_20184_().f_82480_ > 0, "knocked up");
    }
}
