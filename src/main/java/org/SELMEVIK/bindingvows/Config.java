/*
 * Declares the mod's configuration on one Forge spec. A static initializer registers every option
 * in file order, and each option gets a comment, a range and a loader that copies its stored value
 * into a public static field. Gameplay code reads those fields. They start at their initializer
 * values, and within this class only bake replaces them. bake runs on the mod-bus Loading and
 * Reloading events for this spec, on a manual reload of the file, and from setMaxVows. It runs
 * every loader, applies cross-option clamps, snapshots the per-vow enabled flags and bumps a
 * revision counter.
 */
package org.SELMEVIK.bindingvows;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "bindingvows", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Config {
	/**
	 * Shared builder that every helper below writes into. comment() stores a pending comment that
	 * the next define or push consumes, so each helper calls comment and define back to back with
	 * nothing in between.
	 */
	private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
	/**
	 * Holds one Runnable per integer, long, decimal and boolean option, added in registration
	 * order. bake runs them all to copy the current values of the spec into the static fields. The
	 * per-vow enabled flags are kept in ENABLED instead and never appear in this list.
	 */
	private static final List<Runnable> LOADERS = new ArrayList<>();
	/**
	 * Maps each vow id to the handle of its enabled flag, in LinkedHashMap insertion order that
	 * follows registration. Keys use the bindingvows namespace with the section id as path, so
	 * star_rage becomes bindingvows:star_rage.
	 */
	private static final Map<ResourceLocation, ForgeConfigSpec.BooleanValue> ENABLED = new LinkedHashMap<>();
	/**
	 * Records the vow sections that have already received their first option comment.
	 * optionComment uses the boolean that add returns to decide whether a separator line is
	 * needed. Only the static initializer fills it.
	 */
	private static final Set<String> DOCUMENTED_VOW_SECTIONS = new HashSet<>();
	/**
	 * The ModConfig captured by the most recent matching load or reload event. reload needs it to
	 * reach the backing file and throws while it is still null.
	 */
	private static ModConfig loadedConfig;
	/**
	 * Change counter that bake increments. It is seeded from the wall clock, so its starting value
	 * differs between launches instead of starting at zero. Because it is volatile, revision() can
	 * read it without the class lock; the only write here happens inside synchronized bake.
	 */
	private static volatile long revision = System.currentTimeMillis();

	/**
	 * Fields with a matching define call in the static block are overwritten by that option's
	 * loader on every bake. Until the first bake, their initializers are the values code sees. The
	 * ranges come from the define calls, and bake tightens a few of them again.
	 */
	public static int maxVows = 2;
	public static int quickTimeGlobalCooldownTicks = 1200;
	/**
	 * This is the only long field bound to the spec, through longValue. The default of 48000 ticks
	 * is 40 minutes at 20 ticks per second.
	 */
	public static long vowEquipLockTicks = 48000L;
	public static int lastStandCooldownTicks = 24000;
	public static int honoredOneCooldownTicks = 36000;
	public static int itsAGambleCooldownTicks = 36000;
	public static int starRageCooldownTicks = 24000;
	public static int blockCooldownTicks = 1200;
	public static int shrineCooldownTicks = 2400;
	public static int pastTenseCooldownTicks = 1200;
	public static int lastGripCooldownTicks = 1200;
	public static int mercyAccordCooldownTicks = 580;
	public static int pureIntervalCooldownTicks = 660;
	public static double fastHandsCooldownMultiplier = 0.8D;
	public static double fastHandsExtraCostMultiplier = 1.0D;
	public static double vibroSlapMajorCooldownMultiplier = 0.5D;
	public static double vibroSlapSupportCooldownMultiplier = 0.8D;
	public static double vibroSlapAttackSpeedPenalty = 0.5D;
	public static double vibroSlapBaseClapRange = 14.0D;
	public static double vibroSlapClapRangeBonus = 4.0D;
	public static double speedDemonSpeedMultiplier = 1.2D;
	public static double speedDemonDamageMultiplier = 1.25D;
	public static double glassCannonDamageDealtMultiplier = 1.25D;
	public static double glassCannonDamageTakenMultiplier = 1.4D;
	public static double bloodPactDamageDealtMultiplier = 1.2D;
	public static double bloodPactRecoilDamage = 2.0D;
	public static double bloodPactAbilitySelfDamage = 1.0D;
	public static double overtimeDayDamageMultiplier = 0.8D;
	public static double overtimeNightDamageMultiplier = 1.2D;
	public static double overtimeV2PreDamageMultiplier = 0.8D;
	public static double overtimeV2ActiveDamageMultiplier = 1.2D;
	public static int overtimeV2BuildupTicks = 1800;
	public static int overtimeV2CombatTimeoutTicks = 400;
	public static double cursedEnergySupplyDamageDealtMultiplier = 0.8D;
	public static double gamblerMinDamageMultiplier = 0.7D;
	public static double gamblerMaxDamageMultiplier = 1.3D;
	public static double blockDamageTakenMultiplier = 0.5D;
	public static double blockDamageDealtMultiplier = 0.0D;
	public static double cursedEnergySupplyMaxEnergy = 32000.0D;
	public static int floorIsWaterDamageIntervalTicks = 30;
	public static double floorIsWaterDamage = 1.0D;
	public static int lastStandDurationTicks = 150;
	public static int lastStandEffectRefreshTicks = 40;
	/**
	 * A final field like this one has no config option and no loader, so it keeps its compile-time
	 * value and never appears in the config file. Changing it means changing the code.
	 */
	public static final int lastStandBloodParticleIntervalTicks = 2;
	public static int lastStandAssistWindowTicks = 100;
	public static int lastStandRecentAttackWindowTicks = 60;
	public static double lastStandActiveAttackDamageMultiplier = 1.15D;
	public static double lastStandActiveSpeedMultiplier = 1.15D;
	public static double lastStandPassiveAttackDamageMultiplier = 0.95D;
	public static double lastStandPassiveSpeedMultiplier = 0.95D;
	public static int lastStandNauseaStageTwoAfterTicks = 200;
	public static int lastStandNauseaStageThreeRemainingTicks = 100;
	public static final int lastStandParticleRampStepTicks = 100;
	public static final int lastStandParticleBaseCount = 2;
	public static final int lastStandParticleCountPerStep = 3;
	public static final double lastStandParticleBaseSpread = 0.2D;
	public static final double lastStandParticleSpreadPerStep = 0.08D;
	/**
	 * The rise and hover timings of the revive sequence are fixed constants. Only the non-final
	 * fields of that vow are set from the honored_one section.
	 */
	public static final int honoredOneRiseTicks = 80;
	public static final int honoredOneHoverTicks = 100;
	public static double honoredOneKnockbackRadius = 10.0D;
	public static double honoredOneKnockbackStrength = 1.8D;
	public static int honoredOneEnemySlownessTicks = 60;
	public static int honoredOneEnemySlownessAmplifier = 3;
	/**
	 * Loaded from the key vows.honored_one.endHealth, whose name differs from this field. Its spec
	 * minimum of 1.0 means a loaded value is never below 1 HP.
	 */
	public static double honoredOneReviveHealth = 5.0D;
	public static double itsAGambleReviveHealth = 5.0D;
	public static double itsAGambleAttackSpeedPenalty = 0.5D;
	public static int itsAGambleAttackSpeedPenaltyTicks = 5020;
	public static int poisonBloodDurationTicks = 80;
	public static int poisonBloodAmplifier = 0;
	public static int flameRegenHealIntervalTicks = 80;
	public static double flameRegenHealAmount = 1.0D;
	public static double mouthCoverProjectileRange = 5.0D;
	public static int blockResistDurationTicks = 60;
	public static int blockSlowAmplifier = 3;
	public static int blockEffectRefreshTicks = 5;
	public static int pastTenseLookbackTicks = 100;
	public static int pastTenseEffectTicks = 100;
	public static int pastTenseSlownessAmplifier = 1;
	/**
	 * bake raises this to at least pastTenseLookbackTicks + 1 after loading. For example, lookback
	 * 200 with 120 entries becomes 201. With the defaults, 100 + 1 = 101 is below 120, so 120 is
	 * kept.
	 */
	public static int pastTenseMaxEntries = 120;
	public static int lastGripWindowTicks = 100;
	public static int unequipDebuffDurationTicks = 36000;
	public static double unequipDamageMultiplier = 0.85D;
	public static double unequipDoubleTechniqueCostMultiplier = 2.0D;
	public static double unequipCooldownLongerMultiplier = 1.2D;
	public static double unequipMaxCeReduction = 1000.0D;
	public static double unequipCeRegenMultiplier = 0.5D;
	/**
	 * bake lifts the max to the min when a file stores them inverted. For example, min 5 with max
	 * 4 leaves both at 5, so the range of hearts removed is never empty.
	 */
	public static int unequipHealthReductionMinHearts = 2;
	public static int unequipHealthReductionMaxHearts = 4;
	public static final int honoredOneFixedHoverTicks = 100;
	public static int honoredOneSlowFallTicks = 40;
	public static double honoredOneMusicVolume = 2.0D;
	public static double honoredOneDescentMinSpeed = 0.05D;
	public static int overtimeV2UnlockFightTicks = 1800;
	public static int overtimeV2UnlockCombatTimeoutTicks = 200;
	public static int overtimeV2UnlockSequenceTicks = 40;
	/**
	 * The final Star Rage timings, block-pull and blast speeds, float radii and sound volumes are
	 * fixed. Only the non-final star_rage fields are bound to options.
	 */
	public static final int starRageSequenceExplodeDelayTicks = 140;
	public static final int starRageSequenceSoundWindowTicks = 120;
	public static final int starRageSequenceExplosionSoundDurationTicks = 120;
	public static int starRageSequenceDamageDurationTicks = 120;
	public static int starRageSequenceDamageIntervalTicks = 10;
	public static final int starRageBlockBreakDelayTicks = 60;
	public static final int starRageSequenceBlockPullIntervalTicks = 2;
	public static final int starRageSequenceBlockPullAttempts = 16;
	public static final double starRageSequenceBlockPullMinRadius = 20.0D;
	public static final double starRageSequenceBlockPullMaxRadius = 70.0D;
	public static final double starRageSequenceBlockPullMinSpeed = 0.20D;
	public static final double starRageSequenceBlockPullMaxSpeed = 0.85D;
	public static final double starRageSequenceBlockPullVertical = 0.12D;
	public static final double starRageSequenceBlockBlastMinSpeed = 0.75D;
	public static final double starRageSequenceBlockBlastMaxSpeed = 1.45D;
	public static final double starRageSequenceBlockBlastVertical = 0.45D;
	public static double starRageSequencePullRadius = 70.0D;
	public static final double starRageSequenceFloatMinRadius = 20.0D;
	public static final double starRageSequenceFloatMaxRadius = 70.0D;
	public static double starRageSequenceMinPullStrength = 0.030D;
	public static double starRageSequenceMaxPullStrength = 0.320D;
	public static double starRageSequenceMaxVerticalPull = 0.080D;
	public static double starRageSequenceDamageRadius = 40.0D;
	public static double starRageDestructionMainRadius = 8.0D;
	public static double starRageDestructionCoreRadius = 5.5D;
	public static double starRageDestructionRingRadius = 4.0D;
	public static final double starRageBlackHoleSoundVolume = 2.5D;
	public static final double starRageExplosionSoundVolume = 7.5D;
	public static final double starRageYukiSoundVolume = 5.0D;
	public static final double starRageSequenceFxYOffset = 4.0D;
	public static double starRageUnlockMinInnateMastery = 35.0D;
	public static double mouthCoverUnlockMinInnateMastery = 35.0D;
	public static double cursedEnergySupplyUnlockMinInnateMastery = 35.0D;
	public static double vibroSlapUnlockMinInnateMastery = 35.0D;
	public static double letGoUnlockMinCeMastery = 15.0D;
	public static double starRagePassiveInnateMasteryLoss = 5.0D;
	public static double starRagePassiveCeMasteryLoss = 5.0D;
	public static final double starRageMasteryEpsilon = 0.000001D;
	public static int cursedEnergySupplySleepRefillTicks = 600;
	public static int cursedEnergySupplySunFireTicks = 80;
	public static double itsAGambleDomainStunRadius = 20.0D;
	public static int itsAGambleDomainStunTicks = 50;
	public static int itsAGambleDomainStunAmplifier = 1;
	public static int itsAGambleDomainInvulnTicks = 50;
	public static int duoTetherRequestTimeoutTicks = 300;
	public static int duoTetherCooldownTicks = 24000;
	public static double duoTetherRequestMaxDistance = 5.0D;
	public static double duoTetherBreakDistance = 30.0D;
	public static int knockbackCooldownTicks = 1200;
	public static double knockbackRadius = 9.0D;
	public static double knockbackTargetDistance = 10.0D;
	public static double knockbackVerticalBoost = 0.28D;
	public static int tetherCooldownTicks = 2400;
	public static int tetherDurationTicks = 400;
	public static double tetherMaxDistance = 15.0D;
	public static double tetherTargetMaxRange = 28.0D;
	public static int mercyAccordMarkDurationTicks = 120;
	public static int mercyAccordReadyWindowTicks = 120;
	public static int mercyAccordHealIcdTicks = 10;
	public static double mercyAccordMaxHeal = 8.0D;
	public static int pureIntervalDurationTicks = 120;
	public static int pureIntervalImmunityTicks = 10;
	public static int pureIntervalDrawbackTicks = 80;
	public static int wrathMaxStacks = 6;
	public static int wrathDropTicks = 40;
	public static double wrathApexRadius = 8.0D;
	public static int wrathApexDisableTicks = 20;
	public static int prideMarkTicks = 160;
	public static int prideBrokenTicks = 100;
	public static int greedMaxStacks = 5;
	public static int greedStackTicks = 60;
	public static int greedRecoilTicks = 80;
	public static int greedOutputTicks = 60;
	public static int envyChainTicks = 80;
	public static int envyMarkTicks = 120;
	public static int envyHollowTicks = 100;
	public static int envyOutputTicks = 40;
	public static int envyFullPressureHits = 4;
	public static int envyCooldownDelayIcdTicks = 20;
	public static int lustMaxStacks = 5;
	public static int lustGainInterval = 20;
	public static double lustFeverRange = 4.5D;
	public static int lustRangeBreakWithdrawTicks = 60;
	public static int lustComebackAttackWindowTicks = 40;
	public static int lustWithdrawTicks = 120;
	public static double gluttonyMeterCap = 28.0D;
	/**
	 * Both tier thresholds have a spec minimum of 1. bake also raises slothTier2Ticks to
	 * slothTier1Ticks when it is lower, so tier 2 never needs less charge time than tier 1. For
	 * example, tier1 30 with tier2 28 gives tier2 30.
	 */
	public static int slothTier1Ticks = 14;
	public static int slothTier2Ticks = 28;
	public static int slothReleaseWindowTicks = 20;
	public static int slothTier2OverchargeTicks = 10;
	public static int slothTier2OverchargeLethargyTicks = 60;
	public static int slothTier2LethargyTicks = 50;
	public static final int slothMissLethargyTicks = 90;
	public static int poisonBloodUnlockBonusDurationTicks = 100;
	public static int poisonBloodUnlockBonusAmplifier = 1;
	/**
	 * Its spec range is 0 to 1, so a loaded value stays a valid probability per eligible ability
	 * use.
	 */
	public static double vibroSlapUnlockChancePerAbilityUse = 0.05D;
	public static boolean cursedEnergySupplyBlockAwakeRegeneration = true;
	public static boolean cursedEnergySupplyBurnInSun = true;
	public static boolean cursedEnergySupplyMechamaruSunImmunity = true;
	public static boolean cursedEnergySupplyFillOnEquip = true;
	public static boolean cursedEnergySupplyFillOnRespawn = true;
	public static boolean floorIsWaterFireResistance = true;
	public static boolean flameRegenFireResistance = true;
	public static boolean mouthCoverPreventSelfDamage = true;
	public static boolean mouthCoverPreventAbilityDisable = true;
	public static boolean lastGripKillOnFailure = true;
	public static boolean lastStandKillOnFailure = true;
	public static boolean shrineCensorChat = true;
	public static boolean shrineCooldownOtherQuickVows = true;
	public static boolean starRagePullBlocks = true;
	public static boolean unequipApplyPenalty = true;
	public static double letGoMasteryCap = 1.0D;
	public static int letGoSelectableVows = 3;
	public static double lastStandRewardBaseHealth = 1.0D;
	public static double lastStandRewardTargetHealthFraction = 0.1D;
	public static double mercyAccordHealthThreshold = 0.2D;
	public static double mercyAccordHealPerHit = 0.5D;
	public static int mercyAccordBacklashTicks = 60;
	public static int pureIntervalCharges = 2;
	public static double prideMarkedDamageMultiplier = 1.18D;
	public static double wrathDamagePerStack = 0.025D;
	public static double wrathCeDrainPerStack = 6.0D;
	public static double wrathDamageTakenPerStack = 0.025D;
	public static double greedRecoilDamageTakenMultiplier = 1.12D;
	public static double prideMarkedDamageTakenMultiplier = 0.85D;
	public static double gluttonyStoredDamageFraction = 0.35D;
	public static double wrathHealingPenaltyPerStack = 0.03D;
	public static double wrathRctHealingMultiplier = 0.5D;
	public static double gluttonyHealingMultiplier = 0.6D;
	public static final double slothMissCooldownMultiplier = 1.2D;
	public static double prideBrokenSpeedPenalty = 0.10D;
	public static double greedExpiryDamage = 3.0D;
	public static double greedDebtSpeedPenalty = 0.12D;
	public static double envyHollowSpeedPenalty = 0.10D;
	public static double lustWithdrawalSpeedPenalty = 0.20D;
	public static double lustWithdrawalAttackSpeedPenalty = 0.18D;
	public static double lustCeDrainPerSecond = 4.0D;
	public static double lustSpeedPerStack = 0.025D;
	public static double lustAttackSpeedPerStack = 0.02D;
	public static double gluttonyOverfedSpeedPenalty = 0.15D;
	public static double slothLethargySpeedPenalty = 0.10D;
	public static double greedCeDrainPerStack = 3.0D;
	public static double greedDamagePerStack = 0.02D;
	public static double greedCollectionCeDrain = 45.0D;
	public static double envyTechniqueDamageMultiplier = 1.12D;
	public static double gluttonyReleaseDamageMultiplier = 0.45D;
	public static double slothTier2DamageMultiplier = 1.35D;
	public static double slothTier1DamageMultiplier = 1.18D;
	public static double slothLethargyDamageTakenMultiplier = 1.12D;
	public static double prideBrokenDamageMultiplier = 0.82D;
	public static double greedRecoilDamageMultiplier = 0.82D;
	public static double envyHollowDamageMultiplier = 0.88D;
	public static double greedTargetOutputMultiplier = 0.90D;
	public static double envyTargetOutputMultiplier = 0.90D;
	public static int envyHitsToMark = 3;
	public static int envyOutputEveryHits = 2;
	public static int envyCooldownDelayTicks = 20;
	public static int greedCollectionPrimaryDelayTicks = 50;
	public static int greedCollectionSecondaryDelayTicks = 25;
	public static double gluttonyKnockbackStrength = 0.8D;
	public static double gluttonyKnockbackVertical = 0.25D;
	public static boolean gluttonyDisableQuickAtCap = true;
	public static int slothAbilityDisableTicks = 20;
	public static int slothBurnoutTicks = 60;
	public static int slothStaggerTicks = 12;
	public static int slothStaggerAmplifier = 1;
	public static double slothHeavyAttackStrength = 0.95D;
	public static double slothMaxMovementSquared = 0.0025D;
	public static double mercyAccordMarkedDamageTakenMultiplier = 0.85D;
	public static double mercyAccordBacklashDamageMultiplier = 0.80D;
	public static double pureIntervalBacklashDamageMultiplier = 0.88D;
	public static int duoTetherSeparationDisableTicks = 300;
	public static int duoTetherSeparationSlowTicks = 300;
	public static int duoTetherSeparationBlindTicks = 100;
	public static int duoTetherDeathDisableTicks = 300;
	public static int duoTetherDeathSlowTicks = 200;
	public static int duoTetherSlowAmplifier = 2;
	/**
	 * The two require flags and maxTechniqueVows are loaded from the selection section together
	 * with maxVows.
	 */
	public static boolean requireUnlocks = true;
	public static boolean requireMatchingTechnique = true;
	public static int maxTechniqueVows = 1;
	public static double starRagePulseDamageMultiplier = 1.0D;
	/**
	 * None of the vital surge, no-kill clause or binding-vow id fields from here to the end of
	 * this block has a define call in this class. bake never changes them, and they keep their
	 * initializer values unless other code writes them.
	 */
	public static int vitalSurgeCooldownTicks = 1200;
	public static int noKillClauseCooldownTicks = 1200;
	public static int deathPaintingBindingVowId = 0;
	public static int ringOfPromiseBindingVowId = 0;
	public static int vitalSurgeDurationTicks = 200;
	public static double vitalSurgeBonusHealth = 20.0D;
	public static double vitalSurgeDrainPerTick = 1.5D;
	public static int noKillClauseActiveTicks = 200;
	public static int noKillClauseReadyTicks = 100;
	public static int noKillClauseSpeedTicks = 60;
	public static int noKillClauseSpeedAmplifier = 2;

	/**
	 * The built spec. It is assigned once at the end of the static block, after every option has
	 * been defined. onLoad compares incoming events against this exact instance.
	 */
	static final ForgeConfigSpec SPEC;
	/**
	 * Immutable snapshot of the enabled flags, which bake replaces as a whole. Before the first
	 * bake it is empty, and isVowEnabled then reports every vow as enabled through its default of
	 * true.
	 */
	private static Map<ResourceLocation, Boolean> enabled = Map.of();

	static {
		// Root comment for the vows table. section splits the text on newlines, so these three
		// sentences become three comment lines above the vows table in the file.
		section("vows", "Times use game ticks. 20 ticks = 1 second. Health and damage use HP. 2 HP = 1 heart.\nMultipliers use 1.0 for normal. 1.2 is 20% more and 0.8 is 20% less.\nEffect amplifiers use 0 for level I and 1 for level II.");

		// In this section the pulse damage option is defined before enableVow, so the enabled flag
		// is the second option here and is the one that gets the separator line. In every other
		// vow section, enabled comes first.
		vowSection("star_rage", "Black Hole Sun. Default: On death, pulls in nearby targets and blocks, then deals damage. Costs 5 Innate Mastery and 5 CE Mastery. Cooldown is 20 minutes.");
		// Capped at 1000, not the 1_000_000 that most decimal options in this class use.
		decimal("vows.star_rage.pulseDamageMultiplier", 1.0D, 0.0D, 1_000.0D, "Damage per black-hole pulse. 0 turns pulse damage off.", value -> starRagePulseDamageMultiplier = value);
		enableVow("star_rage");
		// 120 ticks is 6 seconds at 20 ticks per second. The interval option on the next line has
		// its minimum raised from 0 to 1 by integer, because its path ends in IntervalTicks.
		integer("vows.star_rage.sequenceDamageDurationTicks", 120, 0, 1_000_000, "How long damaging pulses continue after detonation.", value -> starRageSequenceDamageDurationTicks = value);
		integer("vows.star_rage.sequenceDamageIntervalTicks", 10, 0, 1_000_000, "Time between damaging pulses.", value -> starRageSequenceDamageIntervalTicks = value);
		// Radii in blocks all share the 0 to 1_000_000 range. A radius of 0 passes the spec, so
		// only the reading code decides what a zero radius does.
		decimal("vows.star_rage.sequencePullRadius", 70.0D, 0.0D, 1_000_000.0D, "How far the black hole pulls targets, in blocks.", value -> starRageSequencePullRadius = value);
		decimal("vows.star_rage.sequenceMinPullStrength", 0.030D, 0.0D, 1_000_000.0D, "Pull strength at the far edge of the black hole.", value -> starRageSequenceMinPullStrength = value);
		decimal("vows.star_rage.sequenceMaxPullStrength", 0.320D, 0.0D, 1_000_000.0D, "Pull strength near the center of the black hole.", value -> starRageSequenceMaxPullStrength = value);
		decimal("vows.star_rage.sequenceMaxVerticalPull", 0.080D, 0.0D, 1_000_000.0D, "Maximum upward pull on targets.", value -> starRageSequenceMaxVerticalPull = value);
		decimal("vows.star_rage.sequenceDamageRadius", 40.0D, 0.0D, 1_000_000.0D, "How far damage pulses can reach, in blocks.", value -> starRageSequenceDamageRadius = value);
		decimal("vows.star_rage.destructionMainRadius", 8.0D, 0.0D, 1_000_000.0D, "Size of the main area where detonation breaks blocks.", value -> starRageDestructionMainRadius = value);
		decimal("vows.star_rage.destructionCoreRadius", 5.5D, 0.0D, 1_000_000.0D, "Size of the smaller area broken around the center.", value -> starRageDestructionCoreRadius = value);
		decimal("vows.star_rage.destructionRingRadius", 4.0D, 0.0D, 1_000_000.0D, "Size of the extra blast areas around the main blast.", value -> starRageDestructionRingRadius = value);
		// This unlock threshold and the two mastery losses below are separate options. Raising the
		// threshold does not change how much mastery a trigger removes.
		decimal("vows.star_rage.unlockMinInnateMastery", 35.0D, 0.0D, 1_000_000.0D, "Innate Mastery needed to unlock this vow on death.", value -> starRageUnlockMinInnateMastery = value);
		decimal("vows.star_rage.passiveInnateMasteryLoss", 5.0D, 0.0D, 1_000_000.0D, "Innate Mastery lost each time the vow triggers.", value -> starRagePassiveInnateMasteryLoss = value);
		decimal("vows.star_rage.passiveCeMasteryLoss", 5.0D, 0.0D, 1_000_000.0D, "CE Mastery lost each time the vow triggers.", value -> starRagePassiveCeMasteryLoss = value);
		bool("vows.star_rage.pullBlocks", true, "Pulls blocks into the black hole. The final blast can still break blocks.", value -> starRagePullBlocks = value);

		vowSection("glass_cannon", "Glass Cannon. Default: Melee hits deal 25% more damage. You take 40% more damage.");
		enableVow("glass_cannon");
		decimal("vows.glass_cannon.damageDealtMultiplier", 1.25D, 0.0D, 1_000_000.0D, "Damage dealt by melee attacks.", value -> glassCannonDamageDealtMultiplier = value);
		// By the root comment's rule of 1.0 as normal, 1.4 turns a 10 HP hit into 14 HP, and 1.25
		// on the line above turns a 10 HP melee hit into 12.5 HP.
		decimal("vows.glass_cannon.damageTakenMultiplier", 1.4D, 0.0D, 1_000_000.0D, "Damage you take from incoming hits.", value -> glassCannonDamageTakenMultiplier = value);
		vowSection("cursed_energy_supply", "Heavenly Restriction. Default: Puppet Manipulation gets 32,000 CE and a 30-second bed refill. No awake CE regeneration, sunlight burns, and you deal 20% less damage.");
		enableVow("cursed_energy_supply");
		decimal("vows.cursed_energy_supply.damageDealtMultiplier", 0.8D, 0.0D, 1_000_000.0D, "Damage you deal while using Heavenly Restriction.", value -> cursedEnergySupplyDamageDealtMultiplier = value);
		// The default of 32,000 matches the figure in the section text. That text is a fixed
		// string, so editing this option does not update it.
		decimal("vows.cursed_energy_supply.maxEnergy", 32000.0D, 0.0D, 1_000_000.0D, "Your maximum cursed energy while the vow is equipped.", value -> cursedEnergySupplyMaxEnergy = value);
		decimal("vows.cursed_energy_supply.unlockMinInnateMastery", 35.0D, 0.0D, 1_000_000.0D, "Innate Mastery needed to unlock Heavenly Restriction.", value -> cursedEnergySupplyUnlockMinInnateMastery = value);
		// The explicit minimum of 1 and the RefillTicks suffix in the integer helper's rule both
		// keep the refill time positive. The default of 600 ticks is the 30-second bed refill
		// named in the section text.
		integer("vows.cursed_energy_supply.sleepRefillTicks", 600, 1, 1_000_000, "Time asleep in a bed to refill CE from empty. Recovery starts as soon as you lie down.", value -> cursedEnergySupplySleepRefillTicks = value);
		// 80 ticks is 4 seconds of fire after leaving sunlight.
		integer("vows.cursed_energy_supply.sunFireTicks", 80, 0, 1_000_000, "How long the fire lasts after leaving sunlight. Sun exposure refreshes this timer.", value -> cursedEnergySupplySunFireTicks = value);
		bool("vows.cursed_energy_supply.blockAwakeRegeneration", true, "Stops cursed energy from recovering while you are awake.", value -> cursedEnergySupplyBlockAwakeRegeneration = value);
		bool("vows.cursed_energy_supply.burnInSun", true, "Sets you on fire in direct daylight.", value -> cursedEnergySupplyBurnInSun = value);
		bool("vows.cursed_energy_supply.mechamaruSunImmunity", true, "Prevents sunlight from burning you in Ultimate Mechamaru form.", value -> cursedEnergySupplyMechamaruSunImmunity = value);
		bool("vows.cursed_energy_supply.fillOnEquip", true, "Fills your CE reserve when the vow first activates.", value -> cursedEnergySupplyFillOnEquip = value);
		bool("vows.cursed_energy_supply.fillOnRespawn", true, "Fills your CE reserve when you respawn with the vow equipped.", value -> cursedEnergySupplyFillOnRespawn = value);

		vowSection("fast_hands", "Fast Hands. Default: Ability cooldowns are 20% shorter and abilities cost twice as much CE.");
		enableVow("fast_hands");
		decimal("vows.fast_hands.cooldownMultiplier", 0.8D, 0.0D, 1_000_000.0D, "Ability cooldown length after a cast.", value -> fastHandsCooldownMultiplier = value);
		// This is the added share of the usual cost, not the total. With 1.0, the total is the
		// usual cost plus one more usual cost, which is double. A value of 0.5 would make the
		// total 1.5 times the cost.
		decimal("vows.fast_hands.extraCostMultiplier", 1.0D, 0.0D, 1_000_000.0D, "Extra CE charged on top of the usual cost. 1.0 doubles the total cost.", value -> fastHandsExtraCostMultiplier = value);

		vowSection("speed_demon", "Speed Demon. Default: Move 20% faster and take 25% more damage.");
		enableVow("speed_demon");
		decimal("vows.speed_demon.speedMultiplier", 1.2D, 0.0D, 1_000_000.0D, "Your movement speed.", value -> speedDemonSpeedMultiplier = value);
		decimal("vows.speed_demon.damageMultiplier", 1.25D, 0.0D, 1_000_000.0D, "Damage you take from incoming hits.", value -> speedDemonDamageMultiplier = value);

		vowSection("overtime", "Overtime. Default: Deal 20% less damage by day and 20% more by night.");
		enableVow("overtime");
		decimal("vows.overtime.dayDamageMultiplier", 0.8D, 0.0D, 1_000_000.0D, "Damage you deal during the day.", value -> overtimeDayDamageMultiplier = value);
		decimal("vows.overtime.nightDamageMultiplier", 1.2D, 0.0D, 1_000_000.0D, "Damage you deal at night.", value -> overtimeNightDamageMultiplier = value);
		// The 90 seconds in this text comes from buildupTicks: 1800 ticks divided by 20 per second
		// is 90. Changing the option does not rewrite the text.
		vowSection("overtime_v2", "Overtime V2. Default: Ratio deals 20% less damage until 90 seconds of fighting, then 20% more.");
		enableVow("overtime_v2");
		decimal("vows.overtime_v2.preDamageMultiplier", 0.8D, 0.0D, 1_000_000.0D, "Damage you deal before Overtime starts.", value -> overtimeV2PreDamageMultiplier = value);
		decimal("vows.overtime_v2.activeDamageMultiplier", 1.2D, 0.0D, 1_000_000.0D, "Damage you deal once Overtime is active.", value -> overtimeV2ActiveDamageMultiplier = value);
		integer("vows.overtime_v2.buildupTicks", 1800, 0, 1_000_000, "Time in combat needed to activate the damage boost.", value -> overtimeV2BuildupTicks = value);
		// 400 ticks is 20 seconds without combat. The unlock timeout below is a separate option
		// with a default of 200 ticks, which is 10 seconds.
		integer("vows.overtime_v2.combatTimeoutTicks", 400, 0, 1_000_000, "Time without combat before the vow resets.", value -> overtimeV2CombatTimeoutTicks = value);
		integer("vows.overtime_v2.unlockFightTicks", 1800, 0, 1_000_000, "Time you must spend fighting to unlock this vow.", value -> overtimeV2UnlockFightTicks = value);
		integer("vows.overtime_v2.unlockCombatTimeoutTicks", 200, 0, 1_000_000, "Time without combat before progress toward unlocking resets.", value -> overtimeV2UnlockCombatTimeoutTicks = value);
		integer("vows.overtime_v2.unlockSequenceTicks", 40, 0, 1_000_000, "How long the unlock animation lasts.", value -> overtimeV2UnlockSequenceTicks = value);

		vowSection("blood_pact", "Blood Pact. Default: Techniques deal 20% more damage. Casting and landing technique hits hurt you.");
		enableVow("blood_pact");
		decimal("vows.blood_pact.damageDealtMultiplier", 1.2D, 0.0D, 1_000_000.0D, "Damage dealt by techniques.", value -> bloodPactDamageDealtMultiplier = value);
		decimal("vows.blood_pact.recoilDamage", 2.0D, 0.0D, 1_000_000.0D, "Damage you take each time your technique hits a target, in HP.", value -> bloodPactRecoilDamage = value);
		decimal("vows.blood_pact.abilitySelfDamage", 1.0D, 0.0D, 1_000_000.0D, "Damage you take on ability use, even if you miss, in HP.", value -> bloodPactAbilitySelfDamage = value);

		vowSection("poison_blood", "Poison Blood. Default: Blood Manipulation hits apply Poison I for 4 seconds.");
		enableVow("poison_blood");
		integer("vows.poison_blood.durationTicks", 80, 0, 1_000_000, "How long Poison lasts on targets you hit.", value -> poisonBloodDurationTicks = value);
		integer("vows.poison_blood.amplifier", 0, 0, 255, "Strength of the Poison applied by regular hits.", value -> poisonBloodAmplifier = value);
		integer("vows.poison_blood.unlockBonusDurationTicks", 100, 0, 1_000_000, "How long the extra Poison from the unlock hit lasts.", value -> poisonBloodUnlockBonusDurationTicks = value);
		integer("vows.poison_blood.unlockBonusAmplifier", 1, 0, 255, "Strength of the extra Poison from the unlock hit.", value -> poisonBloodUnlockBonusAmplifier = value);

		vowSection("duo_tether", "Duo Tether. Default: Two players share HP and CE. Start within 5 blocks and stay within 30. Separation or partner death gives penalties.");
		enableVow("duo_tether");
		// 300 ticks gives the other player 15 seconds to accept.
		integer("vows.duo_tether.requestTimeoutTicks", 300, 0, 1_000_000, "Time the other player has to accept your tether request.", value -> duoTetherRequestTimeoutTicks = value);
		// 24000 ticks is 20 minutes before a new link can start.
		integer("vows.duo_tether.cooldownTicks", 24000, 0, 1_000_000, "Time before a new tether can be started after a link ends.", value -> duoTetherCooldownTicks = value);
		decimal("vows.duo_tether.requestMaxDistance", 5.0D, 0.0D, 1_000_000.0D, "Maximum distance for sending and accepting a tether request, in blocks.", value -> duoTetherRequestMaxDistance = value);
		// With the defaults, a pair must start within 5 blocks and may drift up to 30 before the
		// link breaks. The two distances are independent options, and nothing here orders them.
		decimal("vows.duo_tether.breakDistance", 30.0D, 0.0D, 1_000_000.0D, "The link breaks if the players go farther apart than this many blocks.", value -> duoTetherBreakDistance = value);
		integer("vows.duo_tether.separationDisableTicks", 300, 0, 1_000_000, "How long abilities are disabled after breaking the link by distance.", value -> duoTetherSeparationDisableTicks = value);
		integer("vows.duo_tether.separationSlowTicks", 300, 0, 1_000_000, "How long Slowness lasts after breaking the link by distance.", value -> duoTetherSeparationSlowTicks = value);
		integer("vows.duo_tether.separationBlindTicks", 100, 0, 1_000_000, "How long Blindness lasts after breaking the link by distance.", value -> duoTetherSeparationBlindTicks = value);
		integer("vows.duo_tether.deathDisableTicks", 300, 0, 1_000_000, "How long the survivor's abilities are disabled after a partner dies.", value -> duoTetherDeathDisableTicks = value);
		integer("vows.duo_tether.deathSlowTicks", 200, 0, 1_000_000, "How long the survivor is slowed after a partner dies.", value -> duoTetherDeathSlowTicks = value);
		integer("vows.duo_tether.slowAmplifier", 2, 0, 255, "Strength of Slowness from separation or partner death.", value -> duoTetherSlowAmplifier = value);

		vowSection("mouth_cover", "Mouth Cover. Default: Blocks Cursed Speech recoil and Ability Disable. Speech projectiles reach 5 blocks.");
		enableVow("mouth_cover");
		// Reach of the speech projectiles in blocks, bounded like the other distances in this
		// class.
		decimal("vows.mouth_cover.projectileRange", 5.0D, 0.0D, 1_000_000.0D, "How far Cursed Speech projectiles can travel, in blocks.", value -> mouthCoverProjectileRange = value);
		decimal("vows.mouth_cover.unlockMinInnateMastery", 35.0D, 0.0D, 1_000_000.0D, "Innate Mastery needed to unlock this vow while affected by Ability Disable.", value -> mouthCoverUnlockMinInnateMastery = value);
		bool("vows.mouth_cover.preventSelfDamage", true, "Prevents recoil damage from supported Cursed Speech abilities.", value -> mouthCoverPreventSelfDamage = value);
		bool("vows.mouth_cover.preventAbilityDisable", true, "Removes Ability Disable while the vow is equipped.", value -> mouthCoverPreventAbilityDisable = value);

		vowSection("flame_regen", "Flame Regen. Default: Disaster Flames gains Fire Resistance and heals half a heart every 4 seconds while burning.");
		enableVow("flame_regen");
		// The interval's path ends in IntervalTicks, so integer raises its minimum to 1. The
		// default of 80 ticks with 1.0 HP per heal gives the half heart every 4 seconds that the
		// section text describes.
		integer("vows.flame_regen.healIntervalTicks", 80, 0, 1_000_000, "Time between heals while you are burning.", value -> flameRegenHealIntervalTicks = value);
		decimal("vows.flame_regen.healAmount", 1.0D, 0.0D, 1_000_000.0D, "HP restored each time the vow heals you.", value -> flameRegenHealAmount = value);
		bool("vows.flame_regen.fireResistance", true, "Grants Fire Resistance while this vow is equipped.", value -> flameRegenFireResistance = value);

		vowSection("honored_one", "The Honored One. Default: A lethal hit sets your health to 2.5 hearts and protects you through the sequence. The vow heals only once. Cooldown is 30 minutes.");
		enableVow("honored_one");
		// The radius on this line and the slowness duration and amplifier below are separate
		// options. With the defaults, enemies within 10 blocks get Slowness IV for 3 seconds,
		// since amplifier 3 is level IV under the root comment's numbering.
		decimal("vows.honored_one.knockbackRadius", 10.0D, 0.0D, 1_000_000.0D, "How far the revive pushes and slows nearby enemies, in blocks.", value -> honoredOneKnockbackRadius = value);
		decimal("vows.honored_one.knockbackStrength", 1.8D, 0.0D, 1_000_000.0D, "How strongly enemies are pushed away when you revive.", value -> honoredOneKnockbackStrength = value);
		integer("vows.honored_one.enemySlownessTicks", 60, 0, 1_000_000, "How long nearby enemies are slowed after you revive.", value -> honoredOneEnemySlownessTicks = value);
		integer("vows.honored_one.enemySlownessAmplifier", 3, 0, 255, "Strength of Slowness applied to nearby enemies.", value -> honoredOneEnemySlownessAmplifier = value);
		decimal("vows.honored_one.endHealth", 5.0D, 1.0D, 1_000_000.0D, "Health set when the lethal hit is blocked, in HP. 5 HP is 2.5 hearts. There is no heal at the end.", value -> honoredOneReviveHealth = value);
		// 40 ticks is 2 seconds of Slow Falling.
		integer("vows.honored_one.slowFallTicks", 40, 0, 1_000_000, "How long Slow Falling lasts once you begin to descend.", value -> honoredOneSlowFallTicks = value);
		decimal("vows.honored_one.musicVolume", 2.0D, 0.0D, 1_000_000.0D, "Volume of the revive music. 0 mutes it.", value -> honoredOneMusicVolume = value);
		decimal("vows.honored_one.descentMinSpeed", 0.05D, 0.0D, 1_000_000.0D, "Minimum downward speed during the descent.", value -> honoredOneDescentMinSpeed = value);

		vowSection("its_a_gamble", "Its a Gamble. Default: A lethal hit revives you at 2.5 hearts and triggers Idle Death Gamble. The domain closes when no hostile mobs or non-allied players are inside. Attack speed drops by half for 251 seconds.");
		enableVow("its_a_gamble");
		// Like honored_one.endHealth, the minimum is 1.0 HP, so a revive value from the file is
		// never zero.
		decimal("vows.its_a_gamble.reviveHealth", 5.0D, 1.0D, 1_000_000.0D, "Health set when the lethal hit is blocked, in HP. 5 HP is 2.5 hearts.", value -> itsAGambleReviveHealth = value);
		// Fraction options like this one are bounded 0 to 1, so the file cannot remove more than
		// all of the attack speed.
		decimal("vows.its_a_gamble.attackSpeedPenalty", 0.5D, 0.0D, 1.0D, "Fraction of attack speed lost after reviving. 0.5 means half speed.", value -> itsAGambleAttackSpeedPenalty = value);
		// 5020 ticks divided by 20 is 251 seconds, the duration named in the section text.
		integer("vows.its_a_gamble.attackSpeedPenaltyTicks", 5020, 0, 1_000_000, "How long the attack speed penalty lasts.", value -> itsAGambleAttackSpeedPenaltyTicks = value);
		// The stun radius, the stun duration of 50 ticks (2.5 seconds) and the invulnerability
		// duration are independent options.
		decimal("vows.its_a_gamble.domainStunRadius", 20.0D, 0.0D, 1_000_000.0D, "How far the opening pulse stuns targets, in blocks. This does not change the domain size.", value -> itsAGambleDomainStunRadius = value);
		integer("vows.its_a_gamble.domainStunTicks", 50, 0, 1_000_000, "How long the opening pulse stuns nearby targets.", value -> itsAGambleDomainStunTicks = value);
		integer("vows.its_a_gamble.domainStunAmplifier", 1, 0, 255, "Strength of the opening stun or Slowness effect.", value -> itsAGambleDomainStunAmplifier = value);
		integer("vows.its_a_gamble.domainInvulnTicks", 50, 0, 1_000_000, "How long you are protected from damage after the vow activates.", value -> itsAGambleDomainInvulnTicks = value);

		vowSection("shrine", "A Certain Vow. Default: Shrine quick vow blocks the next damaging hit. With it slotted, chat replaces G and g. Casting also starts other quick-vow cooldowns.");
		enableVow("shrine");
		// These two booleans have no range and use the plain define through bool. Each still gets
		// a loader, so bake updates it like the numeric options.
		bool("vows.shrine.censorChat", true, "Replaces G and g in chat while the vow is in a quick slot.", value -> shrineCensorChat = value);
		bool("vows.shrine.cooldownOtherQuickVows", true, "Casting this vow starts the individual cooldown for your other quick vows.", value -> shrineCooldownOtherQuickVows = value);

		vowSection("vibro_slap", "VibroSlap. Default: Boogie Woogie ability cooldowns are 50% shorter for the first four and 20% shorter for the last two. Attack speed is halved.");
		enableVow("vibro_slap");
		// The major and support multipliers split the six supported abilities four and two, as the
		// section text states. Each is a length multiplier, so 0.5 halves a cooldown and 0.8
		// shortens it by 20%.
		decimal("vows.vibro_slap.majorCooldownMultiplier", 0.5D, 0.0D, 1_000_000.0D, "Cooldown length for the first four supported abilities.", value -> vibroSlapMajorCooldownMultiplier = value);
		decimal("vows.vibro_slap.supportCooldownMultiplier", 0.8D, 0.0D, 1_000_000.0D, "Cooldown length for the last two supported abilities.", value -> vibroSlapSupportCooldownMultiplier = value);
		decimal("vows.vibro_slap.attackSpeedPenalty", 0.5D, 0.0D, 1.0D, "Fraction of melee attack speed lost. 0.5 means half speed.", value -> vibroSlapAttackSpeedPenalty = value);
		// The bonus below is added to this base, so with the defaults the extended clap reach is
		// 14 + 4 = 18 blocks.
		decimal("vows.vibro_slap.baseClapRange", 14.0D, 0.0D, 1_000_000.0D, "Normal clap range in blocks. The extra swap check starts beyond this distance.", value -> vibroSlapBaseClapRange = value);
		decimal("vows.vibro_slap.clapRangeBonus", 4.0D, 0.0D, 1_000_000.0D, "Extra blocks added to the normal clap range.", value -> vibroSlapClapRangeBonus = value);
		decimal("vows.vibro_slap.unlockMinInnateMastery", 35.0D, 0.0D, 1_000_000.0D, "Innate Mastery needed before ability use can unlock this vow.", value -> vibroSlapUnlockMinInnateMastery = value);
		// Bounded 0 to 1 as a probability. 0.05 means one eligible use in twenty on average.
		decimal("vows.vibro_slap.unlockChancePerAbilityUse", 0.05D, 0.0D, 1.0D, "Chance to unlock after each eligible ability use. 0.05 means 5%.", value -> vibroSlapUnlockChancePerAbilityUse = value);

		vowSection("floor_is_water", "The Floor is Water?. Default: Grants Fire Resistance. Water deals half a heart of damage every 1.5 seconds.");
		enableVow("floor_is_water");
		// The path ends in IntervalTicks, so integer raises its minimum to 1. The default of 30
		// ticks is 1.5 seconds, and with 1.0 HP per hit that is half a heart each time.
		integer("vows.floor_is_water.damageIntervalTicks", 30, 0, 1_000_000, "Time between damage hits while standing in water.", value -> floorIsWaterDamageIntervalTicks = value);
		decimal("vows.floor_is_water.damage", 1.0D, 0.0D, 1_000_000.0D, "Damage dealt by each water hit, in HP.", value -> floorIsWaterDamage = value);
		bool("vows.floor_is_water.fireResistance", true, "Grants Fire Resistance while this vow is equipped.", value -> floorIsWaterFireResistance = value);

		vowSection("let_go", "Let Go. Default: Opens the special vow deck for players without a technique and caps CE Mastery at 1.");
		enableVow("let_go");
		decimal("vows.let_go.unlockMinCeMastery", 15.0D, 0.0D, 1_000_000.0D, "CE Mastery required by the kill-based unlock. Players without a technique can also unlock automatically.", value -> letGoUnlockMinCeMastery = value);
		// The cap is a CE Mastery value bounded like the other mastery options, separate from the
		// unlock threshold on the line above.
		decimal("vows.let_go.masteryCap", 1.0D, 0.0D, 1_000_000.0D, "Maximum CE Mastery while Let Go is equipped.", value -> letGoMasteryCap = value);
		// Limited to 1 through 10, the same range as selection.maxVows. The count includes Let Go
		// itself, so the default of 3 leaves two other slots.
		integer("vows.let_go.selectableVows", 3, 1, 10, "Total vow slots with Let Go equipped, including Let Go itself. Cannot lower the global slot limit.", value -> letGoSelectableVows = value);

		vowSection("wrath", "Wrath. Default: Melee hits build up to six stacks, boosting damage and draining CE. Stacks also increase damage taken and reduce healing.");
		enableVow("wrath");
		// Stack caps like this one carry an explicit minimum of 1 and a maximum of 64.
		integer("vows.wrath.maxStacks", 6, 1, 64, "Maximum Wrath stacks from consecutive hits.", value -> wrathMaxStacks = value);
		integer("vows.wrath.dropTicks", 40, 0, 1_000_000, "Time without hitting before all Wrath stacks are lost.", value -> wrathDropTicks = value);
		decimal("vows.wrath.apexRadius", 8.0D, 0.0D, 1_000_000.0D, "How far the full-stack aura affects nearby players, in blocks.", value -> wrathApexRadius = value);
		// 20 ticks is 1 second of lingering reduction after the aura stops refreshing.
		integer("vows.wrath.apexDisableTicks", 20, 0, 1_000_000, "How long the aura's RCT healing reduction lingers after refresh stops, plus two extra ticks.", value -> wrathApexDisableTicks = value);
		// Per-stack values are fractions per stack. At the default cap of 6 stacks, 0.025 each
		// comes to 0.15, and 0.03 healing penalty each comes to 0.18.
		decimal("vows.wrath.damagePerStack", 0.025D, 0.0D, 1_000_000.0D, "Extra damage dealt per stack. 0.025 means 2.5% per stack.", value -> wrathDamagePerStack = value);
		decimal("vows.wrath.ceDrainPerStack", 6.0D, 0.0D, 1_000_000.0D, "CE drained from a player target per stack on each hit.", value -> wrathCeDrainPerStack = value);
		decimal("vows.wrath.damageTakenPerStack", 0.025D, 0.0D, 1_000_000.0D, "Extra damage taken per stack. 0.025 means 2.5% per stack.", value -> wrathDamageTakenPerStack = value);
		decimal("vows.wrath.healingPenaltyPerStack", 0.03D, 0.0D, 1_000_000.0D, "Fraction of healing lost per stack. 0.03 means 3% per stack.", value -> wrathHealingPenaltyPerStack = value);
		decimal("vows.wrath.rctHealingMultiplier", 0.5D, 0.0D, 1_000_000.0D, "Reverse Cursed Technique healing received by players affected by the aura.", value -> wrathRctHealingMultiplier = value);

		vowSection("pride", "Pride. Default: Marks a rival for 8 seconds. You deal more and take less damage against them. Hitting another target weakens you.");
		enableVow("pride");
		// 160 ticks is the 8-second mark given in the section text.
		integer("vows.pride.markTicks", 160, 0, 1_000_000, "How long a rival stays marked.", value -> prideMarkTicks = value);
		integer("vows.pride.brokenTicks", 100, 0, 1_000_000, "How long Broken Pride lasts after hitting another target.", value -> prideBrokenTicks = value);
		decimal("vows.pride.markedDamageMultiplier", 1.18D, 0.0D, 1_000_000.0D, "Damage you deal to your marked rival.", value -> prideMarkedDamageMultiplier = value);
		decimal("vows.pride.markedDamageTakenMultiplier", 0.85D, 0.0D, 1_000_000.0D, "Damage you take from your marked rival.", value -> prideMarkedDamageTakenMultiplier = value);
		// A speed penalty is a fraction lost, bounded 0 to 1, unlike the damage multipliers on
		// either side of it, where 1.0 means no change.
		decimal("vows.pride.brokenSpeedPenalty", 0.10D, 0.0D, 1.0D, "Fraction of movement speed lost during Broken Pride.", value -> prideBrokenSpeedPenalty = value);
		decimal("vows.pride.brokenDamageMultiplier", 0.82D, 0.0D, 1_000_000.0D, "Damage you deal during Broken Pride.", value -> prideBrokenDamageMultiplier = value);

		vowSection("greed", "Greed. Default: Build five Debt stacks on one target, then Uppercut to collect CE and delay abilities. Debt slows you and causes recoil or expiry damage.");
		enableVow("greed");
		// This value is both the stack cap and the number of stacks needed to collect, so raising
		// it makes collection harder as well as raising the ceiling.
		integer("vows.greed.maxStacks", 5, 1, 64, "Debt stacks needed to collect with Uppercut. Also the stack cap.", value -> greedMaxStacks = value);
		integer("vows.greed.stackTicks", 60, 0, 1_000_000, "How long Debt lasts after the most recent hit.", value -> greedStackTicks = value);
		integer("vows.greed.recoilTicks", 80, 0, 1_000_000, "How long recoil lasts after collecting Debt.", value -> greedRecoilTicks = value);
		integer("vows.greed.outputTicks", 60, 0, 1_000_000, "How long the target deals less damage after Collection.", value -> greedOutputTicks = value);
		decimal("vows.greed.recoilDamageTakenMultiplier", 1.12D, 0.0D, 1_000_000.0D, "Damage you take during Collection recoil.", value -> greedRecoilDamageTakenMultiplier = value);
		// Expiry damage is a flat HP amount, not a multiplier. The default of 3.0 HP is one and a
		// half hearts.
		decimal("vows.greed.expiryDamage", 3.0D, 0.0D, 1_000_000.0D, "Damage you take when Debt expires without Collection, in HP.", value -> greedExpiryDamage = value);
		decimal("vows.greed.debtSpeedPenalty", 0.12D, 0.0D, 1.0D, "Fraction of movement speed lost while Debt is active.", value -> greedDebtSpeedPenalty = value);
		decimal("vows.greed.ceDrainPerStack", 3.0D, 0.0D, 1_000_000.0D, "CE drained from a player per Debt stack on each hit.", value -> greedCeDrainPerStack = value);
		decimal("vows.greed.damagePerStack", 0.02D, 0.0D, 1_000_000.0D, "Extra damage per Debt stack. 0.02 means 2% per stack.", value -> greedDamagePerStack = value);
		decimal("vows.greed.collectionCeDrain", 45.0D, 0.0D, 1_000_000.0D, "Additional CE taken from a player when you collect Debt.", value -> greedCollectionCeDrain = value);
		decimal("vows.greed.recoilDamageMultiplier", 0.82D, 0.0D, 1_000_000.0D, "Damage you deal during Collection recoil.", value -> greedRecoilDamageMultiplier = value);
		decimal("vows.greed.targetOutputMultiplier", 0.9D, 0.0D, 1_000_000.0D, "Damage dealt by a player after you collect their Debt.", value -> greedTargetOutputMultiplier = value);
		// The primary and secondary delays are added ticks, 50 and 25 by default, which are 2.5
		// and 1.25 seconds.
		integer("vows.greed.collectionPrimaryDelayTicks", 50, 0, 1_000_000, "Time added to the first active ability cooldown on Collection.", value -> greedCollectionPrimaryDelayTicks = value);
		integer("vows.greed.collectionSecondaryDelayTicks", 25, 0, 1_000_000, "Time added to a second active ability cooldown on Collection.", value -> greedCollectionSecondaryDelayTicks = value);

		vowSection("envy", "Envy. Default: Three hits mark one target. Follow-up hits weaken their damage and can extend a cooldown. Failing to keep pressure weakens you.");
		enableVow("envy");
		// 80 ticks allows up to 4 seconds between hits while a mark is being built.
		integer("vows.envy.chainTicks", 80, 0, 1_000_000, "Maximum time between hits while building a mark.", value -> envyChainTicks = value);
		integer("vows.envy.markTicks", 120, 0, 1_000_000, "How long the Envy mark lasts.", value -> envyMarkTicks = value);
		integer("vows.envy.hollowTicks", 100, 0, 1_000_000, "How long the missed-pressure penalty lasts.", value -> envyHollowTicks = value);
		integer("vows.envy.outputTicks", 40, 0, 1_000_000, "How long the marked player deals reduced damage after a qualifying hit.", value -> envyOutputTicks = value);
		// The minimum of 1 keeps the hit count positive. With the default of 4, a cooldown delay
		// needs four marked hits first.
		integer("vows.envy.fullPressureHits", 4, 1, 1_000_000, "Marked hits needed before a qualifying hit can delay a cooldown.", value -> envyFullPressureHits = value);
		integer("vows.envy.cooldownDelayIcdTicks", 20, 0, 1_000_000, "Minimum time between cooldown delays.", value -> envyCooldownDelayIcdTicks = value);
		decimal("vows.envy.hollowSpeedPenalty", 0.10D, 0.0D, 1.0D, "Fraction of movement speed lost during Hollow Envy.", value -> envyHollowSpeedPenalty = value);
		decimal("vows.envy.techniqueDamageMultiplier", 1.12D, 0.0D, 1_000_000.0D, "Your damage against a marked player who has a technique.", value -> envyTechniqueDamageMultiplier = value);
		decimal("vows.envy.hollowDamageMultiplier", 0.88D, 0.0D, 1_000_000.0D, "Damage you deal during Hollow Envy.", value -> envyHollowDamageMultiplier = value);
		decimal("vows.envy.targetOutputMultiplier", 0.9D, 0.0D, 1_000_000.0D, "Damage dealt by a marked player under output suppression.", value -> envyTargetOutputMultiplier = value);
		// The mark needs 3 hits by default. outputEveryHits on the next line is also at least 1,
		// so suppression applies at most once per marked hit.
		integer("vows.envy.hitsToMark", 3, 1, 64, "Consecutive hits on the same target needed to mark them.", value -> envyHitsToMark = value);
		integer("vows.envy.outputEveryHits", 2, 1, 64, "Apply output suppression every this many marked hits.", value -> envyOutputEveryHits = value);
		integer("vows.envy.cooldownDelayTicks", 20, 0, 1_000_000, "Time added to an active ability cooldown at full pressure.", value -> envyCooldownDelayTicks = value);

		vowSection("lust", "Lust. Default: Build up to five Fever stacks by fighting close. Fever boosts speed and drains CE at full stacks. Losing contact causes withdrawal.");
		enableVow("lust");
		integer("vows.lust.maxStacks", 5, 1, 64, "Maximum number of Fever stacks you can build.", value -> lustMaxStacks = value);
		// Its spec minimum of 1 keeps the interval positive. The default of 20 ticks is one second
		// per Fever stack, which is why the CE drain option below is named per second.
		integer("vows.lust.gainInterval", 20, 1, 1_000_000, "Time between Fever stacks while fighting nearby. CE drain uses this same interval.", value -> lustGainInterval = value);
		// Range in blocks, 4.5 by default.
		decimal("vows.lust.feverRange", 4.5D, 0.0D, 1_000_000.0D, "How close you must stay to build or maintain Fever, in blocks.", value -> lustFeverRange = value);
		integer("vows.lust.rangeBreakWithdrawTicks", 60, 0, 1_000_000, "Time away from your target before Fever becomes Withdrawal.", value -> lustRangeBreakWithdrawTicks = value);
		integer("vows.lust.comebackAttackWindowTicks", 40, 0, 1_000_000, "Time to land another hit after getting back in range.", value -> lustComebackAttackWindowTicks = value);
		integer("vows.lust.withdrawTicks", 120, 0, 1_000_000, "How long Withdrawal lasts.", value -> lustWithdrawTicks = value);
		decimal("vows.lust.withdrawalSpeedPenalty", 0.20D, 0.0D, 1.0D, "Fraction of movement speed lost during Withdrawal.", value -> lustWithdrawalSpeedPenalty = value);
		decimal("vows.lust.withdrawalAttackSpeedPenalty", 0.18D, 0.0D, 1.0D, "Fraction of attack speed lost during Withdrawal.", value -> lustWithdrawalAttackSpeedPenalty = value);
		// The name says per second, but the option text ties the drain to the Fever interval, so
		// lowering gainInterval below 20 makes it happen more often than once a second.
		decimal("vows.lust.ceDrainPerSecond", 4.0D, 0.0D, 1_000_000.0D, "CE taken from a nearby player each Fever interval at full stacks.", value -> lustCeDrainPerSecond = value);
		decimal("vows.lust.speedPerStack", 0.025D, 0.0D, 1_000_000.0D, "Movement speed added per Fever stack. 0.025 means 2.5% per stack.", value -> lustSpeedPerStack = value);
		decimal("vows.lust.attackSpeedPerStack", 0.02D, 0.0D, 1_000_000.0D, "Attack speed added per Fever stack. 0.02 means 2% per stack.", value -> lustAttackSpeedPerStack = value);

		vowSection("gluttony", "Gluttony. Default: Stores 35% of incoming damage, up to 28 HP, for an Uppercut. Stored damage reduces healing. A full meter slows you and locks quick vows.");
		enableVow("gluttony");
		// The minimum of 1.0 HP keeps the meter cap positive.
		decimal("vows.gluttony.meterCap", 28.0D, 1.0D, 1_000_000.0D, "Maximum damage stored in the meter, in HP.", value -> gluttonyMeterCap = value);
		// The fraction is bounded 0 to 1. With 0.35, a 20 HP hit stores 7 HP, and 28 HP of storage
		// is reached after 80 HP of incoming damage.
		decimal("vows.gluttony.storedDamageFraction", 0.35D, 0.0D, 1.0D, "Part of each incoming hit stored in the meter. 0.35 means 35%.", value -> gluttonyStoredDamageFraction = value);
		decimal("vows.gluttony.healingMultiplier", 0.6D, 0.0D, 1_000_000.0D, "Healing you receive while the meter contains damage.", value -> gluttonyHealingMultiplier = value);
		decimal("vows.gluttony.overfedSpeedPenalty", 0.15D, 0.0D, 1.0D, "Fraction of movement speed lost while the meter is full.", value -> gluttonyOverfedSpeedPenalty = value);
		// With a full 28 HP meter and 0.45, the release adds 12.6 HP to the Uppercut.
		decimal("vows.gluttony.releaseDamageMultiplier", 0.45D, 0.0D, 1_000_000.0D, "Part of the stored damage added to an Uppercut. 0.45 uses 45% of the meter.", value -> gluttonyReleaseDamageMultiplier = value);
		decimal("vows.gluttony.knockbackStrength", 0.8D, 0.0D, 1_000_000.0D, "Horizontal push added to the Uppercut that spends the meter.", value -> gluttonyKnockbackStrength = value);
		decimal("vows.gluttony.knockbackVertical", 0.25D, 0.0D, 1_000_000.0D, "Upward push added to the Uppercut that spends the meter.", value -> gluttonyKnockbackVertical = value);
		bool("vows.gluttony.disableQuickAtCap", true, "Prevents quick vows while the meter is full.", value -> gluttonyDisableQuickAtCap = value);

		vowSection("sloth", "Sloth. Default: Crouch still with a sword to charge a stronger strike. A fully charged Heavy Slice disables abilities and leaves you sluggish.");
		enableVow("sloth");
		integer("vows.sloth.tier1Ticks", 14, 1, 1_000_000, "Time crouching with a sword to charge tier 1.", value -> slothTier1Ticks = value);
		integer("vows.sloth.tier2Ticks", 28, 1, 1_000_000, "Time crouching with a sword to charge tier 2.", value -> slothTier2Ticks = value);
		integer("vows.sloth.releaseWindowTicks", 20, 0, 1_000_000, "Time after standing up to land the charged strike.", value -> slothReleaseWindowTicks = value);
		// The overcharge window of 10 ticks starts after the tier 2 threshold of 28 ticks by
		// default, so a full charge can be held for half a second before overcharging.
		integer("vows.sloth.tier2OverchargeTicks", 10, 0, 1_000_000, "Extra time you can hold a full charge before overcharging.", value -> slothTier2OverchargeTicks = value);
		integer("vows.sloth.tier2OverchargeLethargyTicks", 60, 0, 1_000_000, "How long Lethargy lasts for overcharging.", value -> slothTier2OverchargeLethargyTicks = value);
		integer("vows.sloth.tier2LethargyTicks", 50, 0, 1_000_000, "How long Lethargy lasts after landing a tier 2 strike.", value -> slothTier2LethargyTicks = value);
		decimal("vows.sloth.lethargySpeedPenalty", 0.10D, 0.0D, 1.0D, "Fraction of movement speed lost during Lethargy.", value -> slothLethargySpeedPenalty = value);
		decimal("vows.sloth.tier2DamageMultiplier", 1.35D, 0.0D, 1_000_000.0D, "Damage of a charged tier 2 Heavy Slice.", value -> slothTier2DamageMultiplier = value);
		decimal("vows.sloth.tier1DamageMultiplier", 1.18D, 0.0D, 1_000_000.0D, "Damage of a charged tier 1 hit.", value -> slothTier1DamageMultiplier = value);
		decimal("vows.sloth.lethargyDamageTakenMultiplier", 1.12D, 0.0D, 1_000_000.0D, "Damage you take during Lethargy.", value -> slothLethargyDamageTakenMultiplier = value);
		integer("vows.sloth.abilityDisableTicks", 20, 0, 1_000_000, "How long a tier 2 hit disables the target's abilities.", value -> slothAbilityDisableTicks = value);
		integer("vows.sloth.burnoutTicks", 60, 0, 1_000_000, "How long a tier 2 hit applies Burnout to the target.", value -> slothBurnoutTicks = value);
		integer("vows.sloth.staggerTicks", 12, 0, 1_000_000, "How long a tier 1 hit slows the target.", value -> slothStaggerTicks = value);
		integer("vows.sloth.staggerAmplifier", 1, 0, 255, "Strength of Slowness from a tier 1 hit.", value -> slothStaggerAmplifier = value);
		// Bounded 0 to 1 as a fraction of the attack meter.
		decimal("vows.sloth.heavyAttackStrength", 0.95D, 0.0D, 1.0D, "Minimum fraction of the attack meter needed for Heavy Slice. 0.95 means 95%.", value -> slothHeavyAttackStrength = value);
		// This is a squared speed, so the default 0.0025 equals a sideways speed of 0.05 per tick.
		decimal("vows.sloth.maxMovementSquared", 0.0025D, 0.0D, 1_000_000.0D, "Maximum squared sideways speed allowed while charging. Higher values allow more movement.", value -> slothMaxMovementSquared = value);

		vowSection("mercy_accord", "Mercy Accord. Default: Mark a target to heal on hit and take less damage from them. Ending the mark at low target HP briefly weakens your damage.");
		enableVow("mercy_accord");
		// The mark duration and the ready window are both 120 ticks, which is 6 seconds.
		integer("vows.mercy_accord.markDurationTicks", 120, 0, 1_000_000, "How long the target stays marked.", value -> mercyAccordMarkDurationTicks = value);
		integer("vows.mercy_accord.readyWindowTicks", 120, 0, 1_000_000, "Time after casting to hit and mark a target.", value -> mercyAccordReadyWindowTicks = value);
		integer("vows.mercy_accord.healIcdTicks", 10, 0, 1_000_000, "Minimum time between heals from hitting the mark.", value -> mercyAccordHealIcdTicks = value);
		// With 0.5 HP per hit and a cap of 8.0 HP, healing stops after 16 eligible hits in one
		// activation.
		decimal("vows.mercy_accord.maxHeal", 8.0D, 0.0D, 1_000_000.0D, "Total HP you can recover from one activation.", value -> mercyAccordMaxHeal = value);
		// A fraction of the target's health, bounded 0 to 1.
		decimal("vows.mercy_accord.healthThreshold", 0.2D, 0.0D, 1.0D, "Target health fraction that ends the mark. 0.2 means 20% health.", value -> mercyAccordHealthThreshold = value);
		decimal("vows.mercy_accord.healPerHit", 0.5D, 0.0D, 1_000_000.0D, "HP recovered per eligible hit on the mark.", value -> mercyAccordHealPerHit = value);
		integer("vows.mercy_accord.backlashTicks", 60, 0, 1_000_000, "How long your damage penalty lasts after the mercy clause.", value -> mercyAccordBacklashTicks = value);
		decimal("vows.mercy_accord.markedDamageTakenMultiplier", 0.85D, 0.0D, 1_000_000.0D, "Damage you take from the marked target.", value -> mercyAccordMarkedDamageTakenMultiplier = value);
		decimal("vows.mercy_accord.backlashDamageMultiplier", 0.8D, 0.0D, 1_000_000.0D, "Damage you deal after the mercy clause ends the mark.", value -> mercyAccordBacklashDamageMultiplier = value);

		vowSection("pure_interval", "Pure Interval. Default: Two charges clear harmful effects within 6 seconds. When it ends, your damage drops by 12% for 4 seconds.");
		enableVow("pure_interval");
		integer("vows.pure_interval.durationTicks", 120, 0, 1_000_000, "Time before unused protection charges expire.", value -> pureIntervalDurationTicks = value);
		// 10 ticks is half a second of protection after a charge is spent.
		integer("vows.pure_interval.immunityTicks", 10, 0, 1_000_000, "Time a spent charge can protect you from more harmful effects while the vow remains active.", value -> pureIntervalImmunityTicks = value);
		integer("vows.pure_interval.drawbackTicks", 80, 0, 1_000_000, "How long your damage is reduced after protection ends.", value -> pureIntervalDrawbackTicks = value);
		// At least 1 charge, so protection always clears at least one harmful effect. The default
		// of 2 matches the section text.
		integer("vows.pure_interval.charges", 2, 1, 64, "Number of harmful effects you can clear before protection ends.", value -> pureIntervalCharges = value);
		decimal("vows.pure_interval.backlashDamageMultiplier", 0.88D, 0.0D, 1_000_000.0D, "Damage you deal after protection ends.", value -> pureIntervalBacklashDamageMultiplier = value);

		vowSection("knockback", "Knockback. Default: Pushes nearby players and mobs away from you. Cooldown is 60 seconds.");
		enableVow("knockback");
		integer("vows.knockback.cooldownTicks", 1200, 0, 1_000_000, "Wait before you can use Knockback again.", value -> knockbackCooldownTicks = value);
		// The hit radius of 9 blocks and the push distance of 10 blocks are separate options, so
		// targets at the edge of the radius are pushed only a little further out.
		decimal("vows.knockback.radius", 9.0D, 0.0D, 1_000_000.0D, "How far away targets can be hit by the push, in blocks.", value -> knockbackRadius = value);
		decimal("vows.knockback.targetDistance", 10.0D, 0.0D, 1_000_000.0D, "Distance the push tries to move targets away to, in blocks.", value -> knockbackTargetDistance = value);
		decimal("vows.knockback.verticalBoost", 0.28D, 0.0D, 1_000_000.0D, "Upward push applied to hit targets.", value -> knockbackVerticalBoost = value);

		vowSection("tether", "Tether. Default: Hold the opponent you are looking at within 15 blocks for 20 seconds. Cooldown is 120 seconds.");
		// 2400 ticks is the 120-second cooldown given in the section text.
		enableVow("tether");
		integer("vows.tether.cooldownTicks", 2400, 0, 1_000_000, "Wait before you can use Tether again.", value -> tetherCooldownTicks = value);
		// 400 ticks is the 20-second hold.
		integer("vows.tether.durationTicks", 400, 0, 1_000_000, "How long the tether holds the target.", value -> tetherDurationTicks = value);
		// The leash distance of 15 blocks and the aiming range of 28 blocks are independent
		// options.
		decimal("vows.tether.maxDistance", 15.0D, 0.0D, 1_000_000.0D, "How far a tethered target may move from you, in blocks.", value -> tetherMaxDistance = value);
		decimal("vows.tether.targetMaxRange", 28.0D, 0.0D, 1_000_000.0D, "How far away you can aim at a target to tether them, in blocks.", value -> tetherTargetMaxRange = value);

		vowSection("last_grip", "Last Grip. Default: Die within 5 seconds of casting to keep your held item. If time runs out, you die and the item is unprotected.");
		enableVow("last_grip");
		// 100 ticks is the 5-second window named in the section text.
		integer("vows.last_grip.windowTicks", 100, 0, 1_000_000, "Time after casting in which dying protects your held item.", value -> lastGripWindowTicks = value);
		bool("vows.last_grip.killOnFailure", true, "Kills you if you survive until the protection window runs out.", value -> lastGripKillOnFailure = value);

		vowSection("gambler", "Gambler. Default: Each attack or technique hit rolls between 70% and 130% of normal damage.");
		enableVow("gambler");
		// The minimum and maximum rolls are separate options, and this class does not order them.
		decimal("vows.gambler.minDamageMultiplier", 0.7D, 0.0D, 1_000_000.0D, "Lowest possible damage roll on an attack or technique hit.", value -> gamblerMinDamageMultiplier = value);
		decimal("vows.gambler.maxDamageMultiplier", 1.3D, 0.0D, 1_000_000.0D, "Highest possible damage roll on an attack or technique hit.", value -> gamblerMaxDamageMultiplier = value);

		vowSection("block", "Block. Default: Take half damage for 3 seconds. You move slowly and deal no damage during the block.");
		enableVow("block");
		decimal("vows.block.damageTakenMultiplier", 0.5D, 0.0D, 1_000_000.0D, "Damage you take while blocking.", value -> blockDamageTakenMultiplier = value);
		// 0.0 is inside the range and means no outgoing damage while blocking, under the root
		// comment's multiplier rule.
		decimal("vows.block.damageDealtMultiplier", 0.0D, 0.0D, 1_000_000.0D, "Damage you deal while blocking. 0 removes all outgoing damage.", value -> blockDamageDealtMultiplier = value);
		// 60 ticks is the 3-second block from the section text.
		integer("vows.block.resistDurationTicks", 60, 0, 1_000_000, "How long the block lasts.", value -> blockResistDurationTicks = value);
		integer("vows.block.slowAmplifier", 3, 0, 255, "Strength of Slowness during the block.", value -> blockSlowAmplifier = value);
		// The refresh length of 5 ticks is a quarter second for each reapplied Slowness, separate
		// from the block's total duration.
		integer("vows.block.effectRefreshTicks", 5, 0, 1_000_000, "Length of the Slowness effect reapplied during the block.", value -> blockEffectRefreshTicks = value);

		vowSection("past_tense", "Past Tense. Default: Returns you to where you were 5 seconds ago, then slows and reveals you for 5 seconds.");
		enableVow("past_tense");
		// 100 ticks is 5 seconds back in time. bake ties maxEntries to this value plus one.
		integer("vows.past_tense.lookbackTicks", 100, 0, 1_000_000, "How far back in time you teleport.", value -> pastTenseLookbackTicks = value);
		integer("vows.past_tense.effectTicks", 100, 0, 1_000_000, "How long Slowness and Glowing last after teleporting.", value -> pastTenseEffectTicks = value);
		integer("vows.past_tense.slownessAmplifier", 1, 0, 255, "Strength of Slowness after teleporting.", value -> pastTenseSlownessAmplifier = value);
		// Both the spec minimum of 1 and the clamp in bake apply here. bake lifts the value to
		// lookback + 1 after loading, and that lift is not written back to the file.
		integer("vows.past_tense.maxEntries", 120, 1, 1_000_000, "How many past positions are stored. At least enough for the chosen lookback is kept.", value -> pastTenseMaxEntries = value);

		vowSection("last_stand", "Last Stand. Default: A lethal hit leaves you at 1 HP with 7.5 seconds to defeat the attacker. Success heals you. Failure kills you.");
		enableVow("last_stand");
		// 150 ticks is the 7.5 seconds named in the section text.
		integer("vows.last_stand.durationTicks", 150, 0, 1_000_000, "Time to defeat the attacker after entering Last Stand.", value -> lastStandDurationTicks = value);
		integer("vows.last_stand.effectRefreshTicks", 40, 0, 1_000_000, "Length of the Nausea effect reapplied during Last Stand.", value -> lastStandEffectRefreshTicks = value);
		integer("vows.last_stand.assistWindowTicks", 100, 0, 1_000_000, "How recently you must have damaged the attacker for an assisted kill to count.", value -> lastStandAssistWindowTicks = value);
		integer("vows.last_stand.recentAttackWindowTicks", 60, 0, 1_000_000, "How long the game remembers a player attacker for a qualifying lethal hit.", value -> lastStandRecentAttackWindowTicks = value);
		decimal("vows.last_stand.activeAttackDamageMultiplier", 1.15D, 0.0D, 1_000_000.0D, "Your melee damage during Last Stand.", value -> lastStandActiveAttackDamageMultiplier = value);
		decimal("vows.last_stand.activeSpeedMultiplier", 1.15D, 0.0D, 1_000_000.0D, "Your movement speed during Last Stand.", value -> lastStandActiveSpeedMultiplier = value);
		decimal("vows.last_stand.passiveAttackDamageMultiplier", 0.95D, 0.0D, 1_000_000.0D, "Your melee damage while Last Stand is inactive.", value -> lastStandPassiveAttackDamageMultiplier = value);
		decimal("vows.last_stand.passiveSpeedMultiplier", 0.95D, 0.0D, 1_000_000.0D, "Your movement speed while Last Stand is inactive.", value -> lastStandPassiveSpeedMultiplier = value);
		integer("vows.last_stand.nauseaStageTwoAfterTicks", 200, 0, 1_000_000, "Elapsed time before Nausea reaches level II.", value -> lastStandNauseaStageTwoAfterTicks = value);
		// Stage two is measured as elapsed time and stage three as remaining time, so the two
		// options count from opposite ends of the Last Stand timer.
		integer("vows.last_stand.nauseaStageThreeRemainingTicks", 100, 0, 1_000_000, "Remaining time at which Nausea reaches level III.", value -> lastStandNauseaStageThreeRemainingTicks = value);
		bool("vows.last_stand.killOnFailure", true, "Kills you if time expires before you defeat the attacker.", value -> lastStandKillOnFailure = value);
		decimal("vows.last_stand.rewardBaseHealth", 1.0D, 0.0D, 1_000_000.0D, "Base HP restored when you defeat the attacker.", value -> lastStandRewardBaseHealth = value);
		// Bounded 0 to 1. The reward is the base HP plus this fraction of the attacker's maximum
		// HP, so 1.0 + 0.1 × 20 = 3.0 HP against a 20 HP attacker.
		decimal("vows.last_stand.rewardTargetHealthFraction", 0.1D, 0.0D, 1.0D, "Extra healing based on the attacker's maximum HP. 0.1 means 10%.", value -> lastStandRewardTargetHealthFraction = value);

		// Non-vow sections use the same section helper. optionComment gives their options no
		// separator, because their paths do not start with vows.
		section("selection", "Rules for equipping vows and sharing quick-vow cooldowns.");
		// Bounded 1 to 10 here and matched by the maxVows alternative in the integer helper's
		// rule. bake clamps the field to at least 1 once more.
		integer("selection.maxVows", 2, 1, 10, "Maximum number of regular vows a player can equip.", value -> maxVows = value);
		// 1200 ticks is 60 seconds shared by all quick vows. The option text marks 0 as off.
		integer("selection.quickTimeGlobalCooldownTicks", 1200, 0, 1_000_000, "Wait shared by all quick vows after any quick vow is used. 0 turns it off.", value -> quickTimeGlobalCooldownTicks = value);
		// This is the one long option, routed through longValue into the long field
		// vowEquipLockTicks.
		longValue("selection.vowEquipLockTicks", 48000L, 0L, 1_000_000L, "How long a newly equipped vow is locked. Also used as the re-equip delay after removing it.", value -> vowEquipLockTicks = value);
		// Both require flags default to true and load through bool like the vow toggles.
		bool("selection.requireUnlocks", true, "Requires the vow's advancement before it can be equipped or used.", value -> requireUnlocks = value);
		bool("selection.requireMatchingTechnique", true, "Requires the vow's matching cursed technique to equip or use it.", value -> requireMatchingTechnique = value);
		integer("selection.maxTechniqueVows", 1, 1, 10, "Maximum technique-specific passive vows a player can equip.", value -> maxTechniqueVows = value);

		section("cooldowns", "Individual cooldowns. The global quick-vow cooldown can also apply.");
		// Each cooldown key is a three-part path such as cooldowns.lastStand.ticks. That puts the
		// cooldown of each vow in its own subtable holding a single ticks entry.
		integer("cooldowns.lastStand.ticks", 24000, 0, 1_000_000, "Wait before Last Stand can activate again.", value -> lastStandCooldownTicks = value);
		integer("cooldowns.honoredOne.ticks", 36000, 0, 1_000_000, "Wait before The Honored One can activate again.", value -> honoredOneCooldownTicks = value);
		integer("cooldowns.itsAGamble.ticks", 36000, 0, 1_000_000, "Wait before Its a Gamble can activate again.", value -> itsAGambleCooldownTicks = value);
		integer("cooldowns.starRage.ticks", 24000, 0, 1_000_000, "Wait before Black Hole Sun can activate again.", value -> starRageCooldownTicks = value);
		integer("cooldowns.block.ticks", 1200, 0, 1_000_000, "Wait before Block can activate again.", value -> blockCooldownTicks = value);
		integer("cooldowns.shrine.ticks", 2400, 0, 1_000_000, "Wait before A Certain Vow can activate again.", value -> shrineCooldownTicks = value);
		integer("cooldowns.pastTense.ticks", 1200, 0, 1_000_000, "Wait before Past Tense can activate again.", value -> pastTenseCooldownTicks = value);
		integer("cooldowns.lastGrip.ticks", 1200, 0, 1_000_000, "Wait before Last Grip can activate again.", value -> lastGripCooldownTicks = value);
		// 580 and 660 ticks are 29 and 33 seconds, much shorter than the 20- and 30-minute revive
		// cooldowns above.
		integer("cooldowns.mercyAccord.ticks", 580, 0, 1_000_000, "Wait before Mercy Accord can activate again.", value -> mercyAccordCooldownTicks = value);
		integer("cooldowns.pureInterval.ticks", 660, 0, 1_000_000, "Wait before Pure Interval can activate again.", value -> pureIntervalCooldownTicks = value);

		section("unequip", "Settings for the random penalty when a vow is removed.");
		// 36000 ticks is 30 minutes of penalty.
		integer("unequip.debuffDurationTicks", 36000, 0, 1_000_000, "How long the random penalty lasts after a vow is manually unequipped.", value -> unequipDebuffDurationTicks = value);
		decimal("unequip.damageMultiplier", 0.85D, 0.0D, 1_000_000.0D, "Damage dealt if the rolled penalty reduces attack or technique damage.", value -> unequipDamageMultiplier = value);
		decimal("unequip.doubleTechniqueCostMultiplier", 2.0D, 0.0D, 1_000_000.0D, "Technique CE cost if the rolled penalty raises it.", value -> unequipDoubleTechniqueCostMultiplier = value);
		decimal("unequip.cooldownLongerMultiplier", 1.2D, 0.0D, 1_000_000.0D, "Ability cooldown length if the rolled penalty extends it.", value -> unequipCooldownLongerMultiplier = value);
		decimal("unequip.maxCeReduction", 1000.0D, 0.0D, 1_000_000.0D, "CE removed from your maximum if that penalty is rolled.", value -> unequipMaxCeReduction = value);
		decimal("unequip.ceRegenMultiplier", 0.5D, 0.0D, 1_000_000.0D, "CE recovered if the rolled penalty slows regeneration.", value -> unequipCeRegenMultiplier = value);
		// Both counts may be 0 under the spec. bake only guarantees that the max is not below the
		// min.
		integer("unequip.healthReductionMinHearts", 2, 0, 1_000_000, "Smallest number of hearts the max-health penalty can remove.", value -> unequipHealthReductionMinHearts = value);
		integer("unequip.healthReductionMaxHearts", 4, 0, 1_000_000, "Largest number of hearts the max-health penalty can remove.", value -> unequipHealthReductionMaxHearts = value);
		// When false, the penalty values above are still loaded into their fields. This boolean is
		// just one more option.
		bool("unequip.applyPenalty", true, "Applies a random penalty when a player manually removes a vow.", value -> unequipApplyPenalty = value);
		// This must stay last in the block. build freezes the option tree, and the static final
		// SPEC can only be assigned here, so an option defined after this line would not be part
		// of the spec.
		SPEC = BUILDER.build();
	}

	/**
	 * Prefixes the id with vows., so each vow's table nests under the root vows table. enableVow
	 * uses the same id string as the path of the resource location.
	 */
	private static void vowSection(String id, String description) {
		section("vows." + id, description);
	}

	/**
	 * Attaches the description to a table, then pops the same number of levels it pushed. For
	 * example, vows.star_rage pushes vows and star_rage and then pops 2, which returns the builder
	 * to the root so the next define's full dotted path resolves from the top.
	 */
	private static void section(String path, String description) {
		// split takes a regex, which is why the dot is escaped.
		List<String> parts = List.of(path.split("\\."));
		// Splitting the description on newlines gives one comment line per line of text.
		BUILDER.comment(description.split("\n")).push(parts).pop(parts.size());
	}

	/**
	 * Registers the boolean enabled option with a default of true and records its handle under the
	 * vow's resource location. No loader is queued, because bake reads these handles separately
	 * into the enabled snapshot.
	 */
	private static void enableVow(String id) {
		String path = "vows." + id + ".enabled";
		ENABLED.put(ResourceLocation.fromNamespaceAndPath("bindingvows", id), optionComment(path, "Set to false to disable this vow.").define(path, true));
	}

	/**
	 * Returns the builder with the comment applied, ready for the caller's define call. The
	 * section is everything before the last dot, so vows.greed.maxStacks gives vows.greed.
	 */
	private static ForgeConfigSpec.Builder optionComment(String path, String comment) {
		String section = path.substring(0, path.lastIndexOf('.'));
		// Options after the first one in a vow section get a separator line above their comment.
		if (section.startsWith("vows.") && !DOCUMENTED_VOW_SECTIONS.add(section)) {
			// The separator string is passed as an extra comment line that comes before the
			// option's own text.
			return BUILDER.comment("------------------------------------------------------", comment);
		}
		return BUILDER.comment(comment);
	}

	/**
	 * Defines a bounded int option and queues a loader that passes the current value into the
	 * caller's field through the setter lambda.
	 */
	private static void integer(String path, int value, int min, int max, String comment, Consumer<Integer> setter) {
		// Intervals, counts and stack caps must never go below 1.
		if (path.matches(".*(IntervalTicks|RefillTicks|EveryHits|MaxStacks|FullPressureHits|GainInterval|maxVows|MaxEntries|Tier1Ticks|Tier2Ticks)$")) {
			// Math.max only raises the minimum, so a caller-supplied min above 1 is kept.
			min = Math.max(1, min);
		}
		// The lambda captures this option handle, so each loader reads its own option and no
		// other.
		ForgeConfigSpec.IntValue option = optionComment(path, comment).defineInRange(path, value, min, max);
		LOADERS.add(() -> setter.accept(option.get()));
	}

	/**
	 * Same pattern as integer for long-valued options, without the minimum rule.
	 */
	private static void longValue(String path, long value, long min, long max, String comment, Consumer<Long> setter) {
		ForgeConfigSpec.LongValue option = optionComment(path, comment).defineInRange(path, value, min, max);
		LOADERS.add(() -> setter.accept(option.get()));
	}

	/**
	 * The double version of the same pattern. Fraction limits such as 0 to 1 come from the
	 * caller's max argument, not from anything here.
	 */
	private static void decimal(String path, double value, double min, double max, String comment, Consumer<Double> setter) {
		ForgeConfigSpec.DoubleValue option = optionComment(path, comment).defineInRange(path, value, min, max);
		LOADERS.add(() -> setter.accept(option.get()));
	}

	/**
	 * Defines a boolean with no range and queues its loader, the same way the numeric helpers do.
	 */
	private static void bool(String path, boolean value, String comment, Consumer<Boolean> setter) {
		ForgeConfigSpec.BooleanValue option = optionComment(path, comment).define(path, value);
		LOADERS.add(() -> setter.accept(option.get()));
	}

	@SubscribeEvent
	public static void onLoad(ModConfigEvent event) {
		// Other ModConfigEvent subtypes, such as unloading, end at this return, so only Loading
		// and Reloading refresh the fields.
		if (!(event instanceof ModConfigEvent.Loading) && !(event instanceof ModConfigEvent.Reloading)) {
			return;
		}
		// A reference comparison against SPEC, so events for any config not built from this spec
		// are ignored.
		if (event.getConfig().getSpec() != SPEC) {
			return;
		}
		// Stored before bake, so reload can later reach the same file.
		loadedConfig = event.getConfig();
		bake();
	}

	/**
	 * Copies the current spec values into the static fields. It is synchronized on the class, so
	 * bake, reload, reloadFile and setMaxVows's bake never interleave.
	 */
	public static synchronized void bake() {
		// Runs before the loaders so option getters do not return values cached from before the
		// data changed.
		SPEC.afterReload();
		// The loaders run in registration order and none depends on another, because the
		// cross-option clamps below run only after all of them finish.
		LOADERS.forEach(Runnable::run);
		// These clamps change only the fields, not the stored config. The file can keep tier2Ticks
		// below tier1Ticks while the field already uses the tier 1 value.
		maxVows = Math.max(1, maxVows);
		slothTier2Ticks = Math.max(slothTier1Ticks, slothTier2Ticks);
		// Keeps the history at least one entry longer than the lookback, so a lookback of 100
		// ticks always has a stored position.
		pastTenseMaxEntries = Math.max(pastTenseMaxEntries, pastTenseLookbackTicks + 1);
		unequipHealthReductionMaxHearts = Math.max(unequipHealthReductionMinHearts, unequipHealthReductionMaxHearts);
		// A fresh map each bake, copied into an immutable map. The map that callers of
		// isVowEnabled and getDisabledVows read is never changed after it is published.
		Map<ResourceLocation, Boolean> values = new HashMap<>();
		ENABLED.forEach((id, value) -> values.put(id, value.get()));
		enabled = Map.copyOf(values);
		// Incremented last, after every field and the snapshot are updated. A reader that sees the
		// new number and then reads the fields gets the baked values.
		revision++;
	}

	/**
	 * Re-reads the config from disk through the file captured by onLoad, so it cannot run before
	 * the first load event.
	 */
	public static synchronized void reload() {
		// The pattern-matching instanceof also rejects config data that is not a
		// CommentedFileConfig. Either failure falls through to the throw below.
		if (loadedConfig != null && loadedConfig.getConfigData() instanceof CommentedFileConfig file) {
			reloadFile(file);
			return;
		}
		throw new IllegalStateException("Binding Vows config has not been loaded from disk.");
	}

	/**
	 * The order of steps matters. load reads the disk, correct rewrites missing or out-of-range
	 * entries against the spec, save writes the corrected file back, setConfig binds the spec to
	 * it, and bake copies the values. Calling bake before setConfig would read the data bound
	 * before.
	 */
	static synchronized void reloadFile(CommentedFileConfig file) {
		file.load();
		SPEC.correct(file);
		file.save();
		SPEC.setConfig(file);
		bake();
	}

	/**
	 * Callers can keep the last value they saw and compare it later. The counter rises by one per
	 * bake, so any difference means at least one bake has happened since.
	 */
	public static long revision() {
		return revision;
	}

	/**
	 * A null id is reported as disabled. Ids absent from the snapshot, which includes every id
	 * before the first bake, count as enabled.
	 */
	public static boolean isVowEnabled(ResourceLocation id) {
		return id != null && enabled.getOrDefault(id, true);
	}

	/**
	 * Builds a new set on each call from the ids whose flag is false. The set is empty before the
	 * first bake.
	 */
	public static Set<ResourceLocation> getDisabledVows() {
		return enabled.entrySet().stream().filter(e -> !e.getValue()).map(Map.Entry::getKey).collect(Collectors.toSet());
	}

	/**
	 * Writes the spec's current values back to its config file. It does not bake, so the static
	 * fields are left unchanged.
	 */
	public static void saveConfig() {
		SPEC.save();
	}

	/**
	 * Looks up the maxVows option by its full dotted path in the spec's value tree, sets it, saves
	 * the file and then bakes. The maxVows field and the revision counter reflect the change as
	 * soon as this returns.
	 */
	public static void setMaxVows(int value) {
		((ForgeConfigSpec.IntValue) SPEC.getValues().get("selection.maxVows")).set(value);
		saveConfig();
		bake();
	}
}
