/*
 * Turns a vow identifier into a list of short English description lines, with the numbers taken
 * from the static fields of Config each time it is called. describe is the only public entry. It
 * switches on the string that m_135815_ returns for the id, and each case joins fixed wording with
 * values passed through the private formatters n, pct, time, mult and cd. Those formatters all end
 * in n, so every number is printed in plain decimal without trailing zeros. An identifier that no
 * case matches gets the caller's fallback list back.
 */
package org.SELMEVIK.bindingvows.vow;

import java.math.BigDecimal;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.SELMEVIK.bindingvows.Config;

/**
 * Holds only static helpers and keeps no state of its own, so describe can be called at any time
 * without setup or ordering between calls.
 */
public final class VowDescriptions
{
    /**
     * Private and empty, so the class cannot be instantiated and is used only through its static
     * methods.
     */
    private VowDescriptions()
    {
    }

    /**
     * Formats any number shown to the player, and every other formatter here ends up in this
     * method, so changing it changes how all vow text is printed.
     */
    private static String n(final double value)
    {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 1.5 stays "1.5"
        // rather than a long binary expansion. stripTrailingZeros alone would turn 100.0 into
        // 1E+2, and toPlainString turns that back into "100". Likewise 2.50 prints as "2.5" and
        // 3.0 as "3".
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /**
     * Treats the value as a fraction of one: 0.25 is scaled to 25.0 and printed as "25%". A
     * setting already written in percent, such as 25, would be shown as "2500%".
     */
    private static String pct(final double value)
    {
        return n(value * 100.0D) + "%";
    }

    /**
     * Divides by 20 because Minecraft runs 20 ticks per second, and divides as a double so odd
     * counts keep their half second. For example, 30 ticks becomes 1.5 and prints as "1.5s", and
     * 140 ticks prints as "7s".
     */
    private static String time(final long ticks)
    {
        return n(ticks / 20.0D) + "s";
    }

    /**
     * Appends an "x" to the plain number, so a multiplier of 0.75 reads "0.75x" and 1.0 reads
     * "1x".
     */
    private static String mult(final double value)
    {
        return n(value) + "x";
    }

    /**
     * Builds a whole sentence, full stop included. The int is widened to long for time, so 600
     * ticks yields "Cooldown: 30s.". Cases that use it put it as their last line.
     */
    private static String cd(final int ticks)
    {
        return "Cooldown: " + time(ticks) + ".";
    }

    /**
     * Returns one string per displayed line for the given vow. Each known case builds a new
     * List.of list, which cannot be modified. An unknown id returns the fallback list the caller
     * passed in.
     */
    public static List<String> describe(final ResourceLocation id, final List<String> fallback)
    {
        // Cases match the exact string returned by m_135815_, so a label must equal it character
        // for character. No other part of the id is consulted, and an id whose string has no case
        // falls through to the default branch.
        return switch (id.m_135815_())
        {
            case "glass_cannon" -> List.of("Buff: Melee damage " + mult(Config.glassCannonDamageDealtMultiplier) + ".", "Drawback: Incoming damage " + mult(Config.glassCannonDamageTakenMultiplier) + ".");
            // The drawback shows one plus the extra-cost setting rather than the setting itself,
            // so an extra cost of 0.5 is displayed as "1.5x".
            case "fast_hands" -> List.of("Buff: Ability cooldowns " + mult(Config.fastHandsCooldownMultiplier) + ".", "Drawback: Ability CE cost " + mult(1.0D + Config.fastHandsExtraCostMultiplier) + ".");
            case "speed_demon" -> List.of("Buff: Movement speed " + mult(Config.speedDemonSpeedMultiplier) + ".", "Drawback: Incoming damage " + mult(Config.speedDemonDamageMultiplier) + ".");
            case "overtime" -> List.of("Buff: Night damage " + mult(Config.overtimeNightDamageMultiplier) + ".", "Drawback: Day damage " + mult(Config.overtimeDayDamageMultiplier) + ".");
            // The three Config times are each shown in seconds. A buildup of 200 ticks, for
            // example, reads "After 10s in combat".
            case "overtime_v2" -> List.of("Buff: After " + time(Config.overtimeV2BuildupTicks) + " in combat, damage becomes " + mult(Config.overtimeV2ActiveDamageMultiplier) + ".", "Drawback: Before activation, damage " + mult(Config.overtimeV2PreDamageMultiplier) + ".", "Combat resets after " + time(Config.overtimeV2CombatTimeoutTicks) + " without fighting.");
            // Both self-damage values are plain HP amounts passed through n, not multipliers, so
            // 2.0 prints as "2 HP".
            case "blood_pact" -> List.of("Buff: Technique damage " + mult(Config.bloodPactDamageDealtMultiplier) + ".", "Drawback: " + n(Config.bloodPactAbilitySelfDamage) + " HP per detected ability use, plus " + n(Config.bloodPactRecoilDamage) + " HP recoil per technique hit.");
            // Math.min and Math.max put the two settings in order, so the range always reads from
            // low to high even if they are configured the other way round. For example, settings
            // of 1.5 and 0.5 still print "0.5x to 1.5x".
            case "gambler" -> List.of("Buff / Drawback: Each attack or technique hit rolls " + mult(Math.min(Config.gamblerMinDamageMultiplier, Config.gamblerMaxDamageMultiplier)) + " to " + mult(Math.max(Config.gamblerMinDamageMultiplier, Config.gamblerMaxDamageMultiplier)) + " damage.");
            // The two boolean settings are turned into words here by the ternaries, so the player
            // sees "disabled" or "allowed", and "enabled" or "disabled", rather than true or
            // false.
            case "cursed_energy_supply" -> List.of("Buff: Maximum CE becomes " + n(Config.cursedEnergySupplyMaxEnergy) + ".", "Buff: Bed sleep restores an empty CE reserve in " + time(Config.cursedEnergySupplySleepRefillTicks) + "; no morning required.", "Drawback: Awake CE regeneration " + (Config.cursedEnergySupplyBlockAwakeRegeneration ? "disabled" : "allowed") + ".", "Drawback: Sunlight burning " + (Config.cursedEnergySupplyBurnInSun ? "enabled" : "disabled") + "; damage dealt " + mult(Config.cursedEnergySupplyDamageDealtMultiplier) + ".");
            // Potion amplifiers count from zero, so one is added to show the effect level: an
            // amplifier of 0 reads "Poison 1". The block and past_tense cases make the same
            // adjustment for Slowness.
            case "poison_blood" -> List.of("Buff: Hits inflict Poison " + (Config.poisonBloodAmplifier + 1) + " for " + time(Config.poisonBloodDurationTicks) + ".");
            // These booleans are joined to the string directly and print as "true" or "false". The
            // star_rage, last_stand, gluttony, last_grip and shrine cases do the same.
            case "mouth_cover" -> List.of("Buff: Speech self-damage prevention " + Config.mouthCoverPreventSelfDamage + "; Ability Disable prevention " + Config.mouthCoverPreventAbilityDisable + ".", "Drawback: Speech projectile range " + n(Config.mouthCoverProjectileRange) + " blocks.");
            case "flame_regen" -> List.of("Buff: While burning, heal " + n(Config.flameRegenHealAmount) + " HP every " + time(Config.flameRegenHealIntervalTicks) + ".", "Fire Resistance: " + (Config.flameRegenFireResistance ? "enabled" : "disabled") + ".");
            case "floor_is_water" -> List.of("Buff: Fire Resistance " + (Config.floorIsWaterFireResistance ? "enabled" : "disabled") + ".", "Drawback: Water deals " + n(Config.floorIsWaterDamage) + " HP every " + time(Config.floorIsWaterDamageIntervalTicks) + ".");
            // Revive health is stored in HP and halved to show hearts, at two HP per heart: a
            // setting of 8.0 prints "4 hearts" and 5.0 prints "2.5 hearts".
            case "honored_one" -> List.of("Buff: Survive a lethal hit at up to " + n(Config.honoredOneReviveHealth / 2.0D) + " hearts and gain damage protection through the rise, hover and descent.", "Your health is restored once. Healing is blocked until the sequence ends.", "Knockback radius: " + n(Config.honoredOneKnockbackRadius) + " blocks. Abilities are locked during the rise.", cd(Config.honoredOneCooldownTicks));
            // The cooldown sentence comes last in this case, after the revive, domain,
            // invulnerability and attack-speed lines.
            case "its_a_gamble" -> List.of("Buff: Survive a lethal hit at up to " + n(Config.itsAGambleReviveHealth / 2.0D) + " hearts and trigger Idle Death Gamble.", "The domain closes when no hostile mobs or non-allied players are inside.", "Buff: Invulnerability for " + time(Config.itsAGambleDomainInvulnTicks) + ".", "Drawback: Attack speed reduced by " + pct(Config.itsAGambleAttackSpeedPenalty) + " for " + time(Config.itsAGambleAttackSpeedPenaltyTicks) + ".", cd(Config.itsAGambleCooldownTicks));
            // The detonation delay is the fixed literal 140 ticks, always shown as "7s", while the
            // radii, mastery losses and cooldown come from Config.
            case "star_rage" -> List.of("Buff: On death, a black hole pulls within " + n(Config.starRageSequencePullRadius) + " blocks and detonates after " + time(140L) + ".", "Damage radius: " + n(Config.starRageSequenceDamageRadius) + " blocks. Block pulling: " + Config.starRagePullBlocks + ".", "Drawback: Lose " + n(Config.starRagePassiveInnateMasteryLoss) + " Innate Mastery and " + n(Config.starRagePassiveCeMasteryLoss) + " CE Mastery per trigger.", cd(Config.starRageCooldownTicks));
            // Both cooldown multipliers pass through mult, so values below one read as reductions,
            // such as "0.5x".
            case "vibro_slap" -> List.of("Buff: First four supported ability cooldowns " + mult(Config.vibroSlapMajorCooldownMultiplier) + "; last two " + mult(Config.vibroSlapSupportCooldownMultiplier) + ".", "Drawback: Attack speed reduced by " + pct(Config.vibroSlapAttackSpeedPenalty) + ".");
            case "duo_tether" -> List.of("Activation: Say \"Would you like to tether playername?\" within " + n(Config.duoTetherRequestMaxDistance) + " blocks; the other player must accept.", "Buff: Share combined health and CE pools. Maximum separation: " + n(Config.duoTetherBreakDistance) + " blocks.", "Drawback: Separation causes Ability Disable " + time(Config.duoTetherSeparationDisableTicks) + ", Slowness " + time(Config.duoTetherSeparationSlowTicks) + ", and Blindness " + time(Config.duoTetherSeparationBlindTicks) + ".", "Drawback: Partner death causes Ability Disable " + time(Config.duoTetherDeathDisableTicks) + " and Slowness " + time(Config.duoTetherDeathSlowTicks) + ".", cd(Config.duoTetherCooldownTicks));
            // The reward line mixes a flat HP amount from n with a fraction from pct: 4.0 and 0.1
            // read "4 HP plus 10%".
            case "last_stand" -> List.of("Buff: Survive a qualifying lethal hit at 1 HP for " + time(Config.lastStandDurationTicks) + ". Kill the triggering opponent to survive.", "Buff: Active attack damage " + mult(Config.lastStandActiveAttackDamageMultiplier) + "; speed " + mult(Config.lastStandActiveSpeedMultiplier) + ".", "Reward: " + n(Config.lastStandRewardBaseHealth) + " HP plus " + pct(Config.lastStandRewardTargetHealthFraction) + " of the defeated opponent's max HP.", "Drawback: Inactive attack damage " + mult(Config.lastStandPassiveAttackDamageMultiplier) + "; speed " + mult(Config.lastStandPassiveSpeedMultiplier) + ". Failure kills: " + Config.lastStandKillOnFailure + ".", cd(Config.lastStandCooldownTicks));
            // letGoSelectableVows is joined without n, so it prints as whatever Java's string
            // conversion gives for that field.
            case "let_go" -> List.of("Buff: Access the special vow deck; up to " + Config.letGoSelectableVows + " selected vows including Let Go.", "Drawback: CE Mastery capped at " + n(Config.letGoMasteryCap) + ".");
            // Per-stack fractions go through pct, so a damage per stack of 0.05 reads "5%". The
            // stack cap is joined directly.
            case "wrath" -> List.of("Buff: Up to " + Config.wrathMaxStacks + " stacks; each adds " + pct(Config.wrathDamagePerStack) + " damage and drains " + n(Config.wrathCeDrainPerStack) + " CE on hit. Stacks expire after " + time(Config.wrathDropTicks) + ".", "Buff: At maximum stacks, RCT healing within " + n(Config.wrathApexRadius) + " blocks becomes " + mult(Config.wrathRctHealingMultiplier) + ".", "Drawback: Each stack adds " + pct(Config.wrathDamageTakenPerStack) + " incoming damage and reduces healing by " + pct(Config.wrathHealingPenaltyPerStack) + ".");
            case "pride" -> List.of("Buff: Mark one rival for " + time(Config.prideMarkTicks) + ". Against the mark: damage " + mult(Config.prideMarkedDamageMultiplier) + ", incoming damage " + mult(Config.prideMarkedDamageTakenMultiplier) + ".", "Drawback: Hitting another target causes " + time(Config.prideBrokenTicks) + " of damage " + mult(Config.prideBrokenDamageMultiplier) + " and speed reduced by " + pct(Config.prideBrokenSpeedPenalty) + ".");
            // Seven Config values feed the three lines. Drains and expiry damage are HP or CE
            // amounts through n, and the speed penalty is a fraction through pct.
            case "greed" -> List.of("Buff: Up to " + Config.greedMaxStacks + " Debt stacks lasting " + time(Config.greedStackTicks) + ". Each stack adds " + pct(Config.greedDamagePerStack) + " damage and drains " + n(Config.greedCeDrainPerStack) + " CE per hit.", "Buff: Uppercut at maximum Debt collects " + n(Config.greedCollectionCeDrain) + " CE, delays cooldowns, and reduces target output to " + mult(Config.greedTargetOutputMultiplier) + ".", "Drawback: Debt reduces speed by " + pct(Config.greedDebtSpeedPenalty) + "; expiry deals " + n(Config.greedExpiryDamage) + " HP. Collection recoil lasts " + time(Config.greedRecoilTicks) + ".");
            // Hit counts are joined directly, while the chain, mark and hollow windows are tick
            // counts converted to seconds by time.
            case "envy" -> List.of("Buff: " + Config.envyHitsToMark + " hits within " + time(Config.envyChainTicks) + " mark a target for " + time(Config.envyMarkTicks) + ". Against marked technique users: damage " + mult(Config.envyTechniqueDamageMultiplier) + ".", "Buff: Every " + Config.envyOutputEveryHits + " hits reduce output to " + mult(Config.envyTargetOutputMultiplier) + "; full pressure adds " + time(Config.envyCooldownDelayTicks) + " to an active cooldown.", "Drawback: Insufficient pressure causes damage " + mult(Config.envyHollowDamageMultiplier) + " and speed reduced by " + pct(Config.envyHollowSpeedPenalty) + " for " + time(Config.envyHollowTicks) + ".");
            case "lust" -> List.of("Buff: Maintain pressure within " + n(Config.lustFeverRange) + " blocks to build " + Config.lustMaxStacks + " Fever stacks. Each grants " + pct(Config.lustSpeedPerStack) + " speed and " + pct(Config.lustAttackSpeedPerStack) + " attack speed.", "Buff: At maximum Fever, drain " + n(Config.lustCeDrainPerSecond) + " CE each " + time(Config.lustGainInterval) + ".", "Drawback: Losing contact for " + time(Config.lustRangeBreakWithdrawTicks) + " causes withdrawal for " + time(Config.lustWithdrawTicks) + ": speed reduced by " + pct(Config.lustWithdrawalSpeedPenalty) + ", attack speed reduced by " + pct(Config.lustWithdrawalAttackSpeedPenalty) + ".");
            // The release multiplier goes through n rather than mult, so it prints without the
            // trailing "x".
            case "gluttony" -> List.of("Buff: Store " + pct(Config.gluttonyStoredDamageFraction) + " of incoming damage, capped at " + n(Config.gluttonyMeterCap) + " HP. Uppercut adds stored damage multiplied by " + n(Config.gluttonyReleaseDamageMultiplier) + ".", "Drawback: Healing with a nonempty meter becomes " + mult(Config.gluttonyHealingMultiplier) + ". At capacity, speed reduced by " + pct(Config.gluttonyOverfedSpeedPenalty) + "; quick-vow lock: " + Config.gluttonyDisableQuickAtCap + ".");
            // The two charge tiers are printed as "a / b" in seconds, in the order tier 1 then
            // tier 2.
            case "sloth" -> List.of("Activation: Crouch still with a sword. Charge tiers: " + time(Config.slothTier1Ticks) + " / " + time(Config.slothTier2Ticks) + "; release window: " + time(Config.slothReleaseWindowTicks) + ".", "Buff: Tier 1 damage " + mult(Config.slothTier1DamageMultiplier) + ". Tier 2 Heavy Slice damage " + mult(Config.slothTier2DamageMultiplier) + ", Ability Disable " + time(Config.slothAbilityDisableTicks) + ", Burnout " + time(Config.slothBurnoutTicks) + ".", "Drawback: Tier 2 causes " + time(Config.slothTier2LethargyTicks) + " of speed reduced by " + pct(Config.slothLethargySpeedPenalty) + " and incoming damage " + mult(Config.slothLethargyDamageTakenMultiplier) + ". Overcharging also causes Lethargy.");
            // The block duration and cooldown are separate tick settings, each converted
            // independently.
            case "block" -> List.of("Buff: Incoming damage " + mult(Config.blockDamageTakenMultiplier) + " for " + time(Config.blockResistDurationTicks) + ".", "Drawback: Outgoing damage " + mult(Config.blockDamageDealtMultiplier) + " and Slowness " + (Config.blockSlowAmplifier + 1) + " during the block.", cd(Config.blockCooldownTicks));
            case "last_grip" -> List.of("Buff: Keep your tracked held item if you die within " + time(Config.lastGripWindowTicks) + " of activation.", "Drawback: Failure kills: " + Config.lastGripKillOnFailure + ". Item protection expires when the window ends.", cd(Config.lastGripCooldownTicks));
            case "past_tense" -> List.of("Buff: Return to your location from " + time(Config.pastTenseLookbackTicks) + " ago.", "Drawback: Slowness " + (Config.pastTenseSlownessAmplifier + 1) + " and Glowing for " + time(Config.pastTenseEffectTicks) + ".", cd(Config.pastTenseCooldownTicks));
            case "knockback" -> List.of("Buff: Push opponents within " + n(Config.knockbackRadius) + " blocks towards " + n(Config.knockbackTargetDistance) + " blocks away.", cd(Config.knockbackCooldownTicks));
            // Three distances and a duration share one line, and the cooldown follows as its own
            // sentence.
            case "tether" -> List.of("Buff: Tether the opponent you look at for " + time(Config.tetherDurationTicks) + ". Maximum separation: " + n(Config.tetherMaxDistance) + " blocks; targeting range: " + n(Config.tetherTargetMaxRange) + " blocks.", cd(Config.tetherCooldownTicks));
            case "shrine" -> List.of("Buff: Negate the next damaging hit after activation.", "Drawback: G/g chat censorship: " + Config.shrineCensorChat + ". Starts other quick-vow cooldowns: " + Config.shrineCooldownOtherQuickVows + ".", cd(Config.shrineCooldownTicks));
            case "mercy_accord" -> List.of("Buff: Your next melee hit marks a target for " + time(Config.mercyAccordMarkDurationTicks) + ". Hits heal " + n(Config.mercyAccordHealPerHit) + " HP every " + time(Config.mercyAccordHealIcdTicks) + ", capped at " + n(Config.mercyAccordMaxHeal) + " HP.", "Buff: Incoming damage from the mark " + mult(Config.mercyAccordMarkedDamageTakenMultiplier) + ".", "Drawback: At " + pct(Config.mercyAccordHealthThreshold) + " target HP, the mark ends and your damage becomes " + mult(Config.mercyAccordBacklashDamageMultiplier) + " for " + time(Config.mercyAccordBacklashTicks) + ".", cd(Config.mercyAccordCooldownTicks));
            // The charge count is joined directly, and the three tick settings are shown in
            // seconds.
            case "pure_interval" -> List.of("Buff: " + Config.pureIntervalCharges + " charges for " + time(Config.pureIntervalDurationTicks) + ". Each blocks a harmful effect and grants " + time(Config.pureIntervalImmunityTicks) + " effect immunity. Direct damage is unaffected.", "Drawback: Afterwards damage becomes " + mult(Config.pureIntervalBacklashDamageMultiplier) + " for " + time(Config.pureIntervalDrawbackTicks) + ".", cd(Config.pureIntervalCooldownTicks));
            // Every identifier not matched above, including ones with no description written here,
            // returns the caller's fallback as it was passed in.
            default -> fallback;
        };
    }
}
