/*
 * Checks that technique vows unlock on their own from what the player does, not from a command.
 * Each test sets the player's cursedfate technique and performs the triggering act under the wrong
 * condition, then asserts the vow stays locked. It then meets the condition and asserts the
 * in-process client reports the vow unlocked. Unlock state is always read from ClientVowManager,
 * so each check also depends on the server's sync reaching the client. The class loads the mod
 * with both technique mods once, then starts a new server per test with two players joined.
 */
package org.SELMEVIK.bindingvows;

import static org.SELMEVIK.bindingvows.TestGame.cursedfate;
import static org.SELMEVIK.bindingvows.TestGame.techniqueHit;
import static org.SELMEVIK.bindingvows.TestGame.vow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.SELMEVIK.bindingvows.client.ClientVowManager;
import cursedfate.network.CursedfateModVariables;
import me.stella.cursed_fate_and_speech.network.CursedFateAndSpeechModVariables;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The technique vows that unlock themselves from what the player does with the technique. */
class TechniqueVowUnlocksTest {
    /**
     * The operator whose client runs in this process; ClientVowManager reports this player's
     * unlocks.
     */
    private ServerPlayer player;
    /**
     * A non-operator second player whose client is not in this process; it is the one the
     * technique hits and the fight is aimed at.
     */
    private ServerPlayer target;
    /**
     * Captured once in start, so tests write Technique, InnateMastery and cooldown fields straight
     * into it; after a respawn it belongs to the old player object.
     */
    private CursedfateModVariables.PlayerVariables vars;

    @BeforeAll
    static void load() {
        // The host is created only on the first call in this JVM, so later calls reuse the same
        // loaded mods.
        TestGame.hostWithOtherMods();
    }

    @BeforeEach
    void start() {
        TestGame.startServer();
        player = TestGame.joinClient("Choso");
        target = TestGame.join("Target", false);
        TestGame.tick(20);
        vars = cursedfate(player);
    }

    /**
     * The single tick lets the server run once with the new technique name in place before the
     * test acts.
     */
    private void technique(String technique) {
        vars.Technique = technique;
        TestGame.tick(1);
    }

    @Test
    void poisonBloodUnlocksOnATechniqueHitWhilePoisoned() {
        technique("Blood Manipulation");
        target.m_6469_(techniqueHit(player), 2.0F);
        // The first hit lands while the player carries no effect, so the vow stays locked.
        assertFalse(ClientVowManager.isUnlocked(vow("poison_blood")), "not poisoned");

        TestGame.tick(11);
        // The effect lasts 100 ticks at amplifier 0 and is put on the attacking player, not on the
        // target.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 100, 0));
        target.m_6469_(techniqueHit(player), 4.0F);
        assertTrue(ClientVowManager.isUnlocked(vow("poison_blood")));
        // The target's level of that effect is 1, one above the player's own 0, so the unlocking
        // hit itself applies it to the target.
        assertEquals(1, target.m_21124_(MobEffects.f_19614_).m_19564_(), "the unlocking hit gives Poison II");
    }

    @Test
    void flameRegenUnlocksOnAGoldenAppleEatenWhileBurning() {
        technique("Disaster Flames");
        // A stack of two, because the same held stack is used up twice below.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42436_, 2));
        player.finishUsingHeldItem();
        assertFalse(ClientVowManager.isUnlocked(vow("flame_regen")), "not burning");

        // This call is the only change between the two uses, and after it the same use unlocks the
        // vow.
        player.m_7311_(100);
        player.finishUsingHeldItem();
        assertTrue(ClientVowManager.isUnlocked(vow("flame_regen")));
    }

    @Test
    void vibroSlapRollsForAnUnlockOnEachAbilityUse() {
        // Raises the per-use chance from 0.05 to 1.0 so the roll cannot miss; editConfig throws if
        // the default line is not in the file.
        TestGame.editConfig(player, "unlockChancePerAbilityUse = 0.05", "unlockChancePerAbilityUse = 1.0");
        technique("BoogieWoogie");
        // Mastery 35, the level the mastery test below shows is enough, still leaves this vow
        // locked while no ability cooldown has been set.
        vars.InnateMastery = 35;
        TestGame.tick(1);
        assertFalse(ClientVowManager.isUnlocked(vow("vibro_slap")));

        // A cooldown written into slot 4 counts as an ability use, and at chance 1.0 the next tick
        // unlocks the vow.
        vars.abilitycooldown4 = 60;
        TestGame.tick(1);
        assertTrue(ClientVowManager.isUnlocked(vow("vibro_slap")));
    }

    @Test
    void heavenlyRestrictionUnlocksAtEnoughInnateMastery() {
        technique("Puppet Manipulation");
        // Mastery 34 stays locked and 35 unlocks, so the threshold is 35, inclusive.
        vars.InnateMastery = 34;
        TestGame.tick(1);
        assertFalse(ClientVowManager.isUnlocked(vow("cursed_energy_supply")));

        vars.InnateMastery = 35;
        TestGame.tick(1);
        assertTrue(ClientVowManager.isUnlocked(vow("cursed_energy_supply")));
    }

    @Test
    void mouthCoverUnlocksUnderAbilityDisable() {
        // The technique is set on the second mod's capability while cursedfate's Technique is left
        // unset, so it can only come from that mod.
        player.getCapability(CursedFateAndSpeechModVariables.PLAYER_VARIABLES_CAPABILITY).orElse(null).NewTechnique = "Cursed Speech";
        vars.InnateMastery = 35;
        TestGame.tick(1);
        assertFalse(ClientVowManager.isUnlocked(vow("mouth_cover")));

        // The effect is looked up in the Forge registry by the id cursedfate:ability_disable and
        // given for 100 ticks.
        player.m_7292_(new MobEffectInstance(ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("cursedfate", "ability_disable")), 100, 0));
        TestGame.tick(1);
        assertTrue(ClientVowManager.isUnlocked(vow("mouth_cover")));
    }

    @Test
    void overtimeV2UnlocksAfterAFightLongEnough() {
        technique("Ratio");
        // Nine rounds of one call against the target and 190 ticks make 1710 ticks, still short of
        // the unlock; the tenth round brings it to 1900.
        for (int i = 0; i < 9; i++) {
            player.m_5706_(target);
            TestGame.tick(190);
        }
        assertFalse(ClientVowManager.isUnlocked(vow("overtime_v2")), "1710 ticks");
        player.m_5706_(target);
        TestGame.tick(190);
        assertTrue(ClientVowManager.isUnlocked(vow("overtime_v2")));
    }

    @Test
    void honoredOneUnlocksAndPlaysItsSequenceOnTheFirstReverseCursedTechnique() {
        technique("Limitless");
        assertFalse(ClientVowManager.isUnlocked(vow("honored_one")));

        // Setting RCTUnlocked and ticking once both unlocks the vow and, in that same tick, puts
        // an effect on the player.
        vars.RCTUnlocked = true;
        TestGame.tick(1);
        assertTrue(ClientVowManager.isUnlocked(vow("honored_one")));
        assertTrue(player.m_21023_(MobEffects.f_19620_), "rising");
    }

    @Test
    void itsAGambleUnlocksAndCastsItsDomainOnTheFirstReverseCursedTechnique() {
        technique("Private Pure Love Train");
        assertFalse(ClientVowManager.isUnlocked(vow("its_a_gamble")));

        vars.RCTUnlocked = true;
        TestGame.tick(1);
        assertTrue(ClientVowManager.isUnlocked(vow("its_a_gamble")));
        // The persistent-data flag DomainLayedOut is the proof that the domain was cast.
        assertTrue(player.getPersistentData().m_128471_("DomainLayedOut"), "Idle Death Gamble laid out");
    }

    @Test
    void shrineUnlocksOnAChatLineWithFourGs() {
        technique("Shrine");
        // "egg nog" has three g letters, one short of four.
        TestGame.say(player, "egg nog");
        assertFalse(ClientVowManager.isUnlocked(vow("shrine")));

        // Counting without regard to case, "Good game, gg" has four g letters (G, g, g, g);
        // counting lowercase only gives three, so the unlock counts capitals too.
        TestGame.say(player, "Good game, gg");
        assertTrue(ClientVowManager.isUnlocked(vow("shrine")));
    }

    @Test
    void starRageUnlocksOnDeathWithEnoughInnateMastery() {
        technique("Star Rage");
        vars.InnateMastery = 34;
        // At mastery 34 the fatal call leaves the vow locked.
        player.m_6469_(player.m_269291_().m_269264_(), 100.0F);
        assertFalse(ClientVowManager.isUnlocked(vow("star_rage")));

        // Respawn returns a new player object, so its variables are read through
        // cursedfate(respawned) rather than the stale vars field.
        ServerPlayer respawned = TestGame.respawn(player);
        cursedfate(respawned).InnateMastery = 35;
        respawned.m_6469_(respawned.m_269291_().m_269264_(), 100.0F);
        assertTrue(ClientVowManager.isUnlocked(vow("star_rage")));
    }
}
