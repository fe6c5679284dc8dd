package org.SELMEVIK.bindingvows.vow;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.ModSounds;

/**
 * Server-side vow logic kept in static state. Unlock checks grant an advancement and resync the
 * unlocked vows only when grantAdvancement reports true. Each Star Rage sequence lives in
 * STAR_RAGE_SEQUENCES until tickStarRageSequences removes it.
 */
public final class ServerVowManager {
    private static final ResourceLocation CURSED_ENERGY_SUPPLY =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    private static final ResourceLocation LET_GO =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    private static final ResourceLocation MOUTH_COVER =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "mouth_cover");
    private static final ResourceLocation ITS_A_GAMBLE =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "its_a_gamble");
    private static final ResourceLocation STAR_RAGE =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "star_rage");
    private static final ResourceLocation VIBRO_SLAP =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "vibro_slap");
    private static final ResourceLocation OVERTIME_V2 =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");
    private static final ResourceLocation ABILITY_DISABLE_EFFECT =
            ResourceLocation.fromNamespaceAndPath("cursedfate", "ability_disable");
    private static final ResourceLocation LEVITATION_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "levitation");
    /**
     * Holds at most one sequence per owner UUID. Scheduling again for the same owner replaces the
     * entry.
     */
    private static final Map<UUID, StarRageSequenceState> STAR_RAGE_SEQUENCES = new HashMap<>();

    public static void checkItsAGambleFirstRctUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        boolean unlocked = isReverseCursedTechniqueUnlocked(player);

        // The first observation seeds last_seen with the current state. A player whose RCT was
        // already unlocked when tracking began therefore never counts as a first unlock and gets
        // no pulse.
        if (!data.m_128471_("bindingvows:its_a_gamble_rct_tracking_init")) {
            data.m_128379_("bindingvows:its_a_gamble_rct_tracking_init", true);
            data.m_128379_("bindingvows:its_a_gamble_rct_last_seen", unlocked);
        }

        boolean lastSeen = data.m_128471_("bindingvows:its_a_gamble_rct_last_seen");
        boolean firstUnlockNow = unlocked && !lastSeen;
        boolean alreadyPlayed = data.m_128471_("bindingvows:its_a_gamble_rct_first_unlock_played");

        VowDefinition itsAGambleDefinition = VowDefinitions.get(ITS_A_GAMBLE);
        boolean hasRequiredTechnique = matchesRequiredTechnique(player, itsAGambleDefinition);

        // Grant the advancement whenever RCT is already unlocked, not only on the first unlock.
        if (hasRequiredTechnique && unlocked) {
            boolean granted = grantAdvancement(player, ITS_A_GAMBLE);
            if (granted) {
                syncUnlockedVows(player);
            }
        }

        // The pulse plays at most once per player because first_unlock_played is never cleared
        // here. A later relock and unlock is a new false-to-true transition but plays nothing.
        if (firstUnlockNow && !alreadyPlayed && hasRequiredTechnique && player.m_6084_()) {
            boolean granted = grantAdvancement(player, ITS_A_GAMBLE);
            if (granted) {
                syncUnlockedVows(player);
            }
            triggerItsAGambleDomainPulse(player);
            data.m_128379_("bindingvows:its_a_gamble_rct_first_unlock_played", true);
        }

        // Written on every call so that the next call compares against this call's state.
        data.m_128379_("bindingvows:its_a_gamble_rct_last_seen", unlocked);
    }

    public static void checkMouthCoverUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, MOUTH_COVER)) {
            return;
        }
        if (!hasInnateMasteryAtLeast(player, Config.mouthCoverUnlockMinInnateMastery)) {
            return;
        }
        if (!hasAbilityDisableEffect(player)) {
            return;
        }

        if (grantAdvancement(player, MOUTH_COVER)) {
            syncUnlockedVows(player);
        }
    }

    public static void checkVibroSlapAdvancementRoll(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")
                || !isBoogieTechniqueActive(player)
                || !hasInnateMasteryAtLeast(player, Config.vibroSlapUnlockMinInnateMastery)) {
            clearVibroSlapUnlockTracking(player);
            return;
        }

        // Each early exit clears the tracking, so cooldowns that change while the player is
        // ineligible are never counted as ability use.
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            clearVibroSlapUnlockTracking(player);
            return;
        }

        CompoundTag data = player.getPersistentData();
        LazyOptional<?> optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            // First pass only records the current cooldowns as a baseline.
            if (!data.m_128471_("bindingvows:vibro_slap_unlock_tracking_init")) {
                for (int i = 1; i <= 22; i++) {
                    String fieldName = "abilitycooldown" + i;
                    double current = getDoubleField(vars, fieldName, 0.0D);
                    data.m_128347_("bindingvows:vibro_slap_unlock_cd_" + i, current);
                }
                data.m_128379_("bindingvows:vibro_slap_unlock_tracking_init", true);
                return;
            }

            // A cooldown that went up means an ability was used.
            boolean abilityUsed = false;
            for (int i = 1; i <= 22; i++) {
                String fieldName = "abilitycooldown" + i;
                double current = getDoubleField(vars, fieldName, 0.0D);
                double previous = data.m_128459_("bindingvows:vibro_slap_unlock_cd_" + i);
                // Only a rise counts, beyond a small tolerance for floating-point noise. Falling
                // cooldowns are normal countdown. Several abilities used since the last call still
                // give a single roll.
                if (current > previous + 1.0E-6D) {
                    abilityUsed = true;
                }
                data.m_128347_("bindingvows:vibro_slap_unlock_cd_" + i, current);
            }

            if (!abilityUsed) {
                return;
            }
            if (player.m_217043_().m_188500_() >= Config.vibroSlapUnlockChancePerAbilityUse) {
                return;
            }
            if (grantAdvancement(player, VIBRO_SLAP)) {
                syncUnlockedVows(player);
            }
        });
    }

    public static void checkPuppetManipulationTechniqueUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, CURSED_ENERGY_SUPPLY)) {
            return;
        }
        if (!hasInnateMasteryAtLeast(player, Config.cursedEnergySupplyUnlockMinInnateMastery)) {
            return;
        }
        if (grantAdvancement(player, CURSED_ENERGY_SUPPLY)) {
            syncUnlockedVows(player);
        }
    }

    public static void checkOvertimeV2TechniqueUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        // Ends a finished unlock sequence before the tracking checks, so the timer closes even
        // when tracking has stopped.
        if (data.m_128425_("bindingvows:overtime_v2_unlock_sequence_end", 4)
                && now >= data.m_128454_("bindingvows:overtime_v2_unlock_sequence_end")) {
            data.m_128473_("bindingvows:overtime_v2_unlock_sequence_end");
            syncOvertimeV2Timer(player, false, false, 0L, true);
        }

        if (!shouldTrackOvertimeV2Unlock(player)) {
            clearOvertimeV2UnlockTracking(player);
            return;
        }

        // Missing keys mean no fight has started yet. Return without clearing so tracking can
        // begin.
        if (!data.m_128425_("bindingvows:overtime_v2_unlock_fight_start", 4) || !data.m_128425_("bindingvows:overtime_v2_unlock_last_combat", 4)) {
            return;
        }

        long fightStart = data.m_128454_("bindingvows:overtime_v2_unlock_fight_start");
        long lastCombatTick = data.m_128454_("bindingvows:overtime_v2_unlock_last_combat");
        // Zero or negative ticks are treated as corrupt tracking and dropped.
        if (fightStart <= 0L || lastCombatTick <= 0L) {
            clearOvertimeV2UnlockTracking(player);
            return;
        }

        if (now - lastCombatTick > Config.overtimeV2UnlockCombatTimeoutTicks) {
            clearOvertimeV2UnlockTracking(player);
            return;
        }

        // With fight ticks of 1200, a fight that started at 1000 qualifies from tick 2200.
        if (now - fightStart < Config.overtimeV2UnlockFightTicks) {
            return;
        }

        if (grantAdvancement(player, OVERTIME_V2)) {
            syncUnlockedVows(player);
            syncOvertimeV2Timer(player, false, true, now, true);
            data.m_128356_("bindingvows:overtime_v2_unlock_sequence_end", now + Config.overtimeV2UnlockSequenceTicks);
        }

        // Tracking is cleared even when the grant returns false, so each qualifying fight leads to
        // one attempt.
        clearOvertimeV2UnlockTracking(player);
    }

    private static void startHonoredOneSequence(ServerPlayer player, long now, boolean revive, boolean applyBurstEffects) {
        // An active sequence is left untouched, so its start and end times are not pushed back.
        if (player == null || !player.m_6084_() || isHonoredOneActive(player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128379_("bindingvows:honored_one_active", true);
        data.m_128356_("bindingvows:honored_one_start", now);
        data.m_128473_("bindingvows:honored_one_slow_fall_applied");

        // Evaluates to 80 + 100 + 100 = 280 ticks.
        long honoredOneDuration = Math.max(1L, 80L)
                + 100L
                + Math.max(20L, 100L);
        data.m_128356_("bindingvows:honored_one_end", now + honoredOneDuration);
        if (revive) {
            // The config value is floored at 1. It is also capped by m_21233_ on the player, so a
            // config below 1 still revives with 1.
            float reviveHealth = (float) Math.min(player.m_21233_(), Math.max(1.0D, Config.honoredOneReviveHealth));
            player.m_21153_(reviveHealth);
            data.m_128350_("bindingvows:honored_one_revive_health", reviveHealth);
        }
        if (applyBurstEffects) {
            pushNearbyEnemies(player, Math.max(1.0D, Config.honoredOneKnockbackStrength),
                    Math.max(1.0D, Config.honoredOneKnockbackRadius));
            applyNearbyEnemySlowness(player, Math.max(1.0D, Config.honoredOneKnockbackRadius),
                    Config.honoredOneEnemySlownessAmplifier, Config.honoredOneEnemySlownessTicks);
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    ModSounds.HONORED_ONE_TRIGGER.get(),
                    SoundSource.PLAYERS,
                    (float) Config.honoredOneMusicVolume,
                    1.0F
            );
        }
        triggerHonoredOnePhotonFx(player);
triggerCursedfatePlayerAnimation(player, "honoredonesequence", true);
    }

    public static boolean tryTriggerItsAGamble(ServerPlayer player, float incomingDamage) {
        if (!player.m_6084_() || incomingDamage <= 0.0F) {
            return false;
        }
        if (!isVowSelected(player, ITS_A_GAMBLE)) {
            return false;
        }

        // Only damage at or above the sum of these two values triggers the vow. With 6 and 4,
        // damage of 9.5 is ignored and 10 triggers.
        float lethalThreshold = player.m_21223_() + player.m_6103_();
        if (incomingDamage < lethalThreshold) {
            return false;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, ITS_A_GAMBLE);
        if (now < cooldownEnd) {
            // Resends the running cooldown so the client stays in step even when the trigger is
            // refused.
            syncVowCooldown(player, ITS_A_GAMBLE, cooldownEnd);
            return false;
        }

        float healTo = (float) Math.min(player.m_21233_(), Math.max(1.0D, Config.itsAGambleReviveHealth));
        player.m_21153_(healTo);

        triggerItsAGambleDomainPulse(player);

        CompoundTag data = player.getPersistentData();
        // The penalty lasts at least one tick, even when the config is 0 or negative.
        data.m_128356_("bindingvows:its_a_gamble_debuff_end", now + Math.max(1, Config.itsAGambleAttackSpeedPenaltyTicks));
        ensureItsAGambleAttackSpeedModifier(player);

        long newCooldownEnd = now + Config.itsAGambleCooldownTicks;
        setVowCooldownEnd(player, ITS_A_GAMBLE, newCooldownEnd);
        syncVowCooldown(player, ITS_A_GAMBLE, newCooldownEnd);
        return true;
    }

    public static boolean isItsAGambleDomainInvulnerable(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:its_a_gamble_domain_invuln_end", 4)) {
            return false;
        }
        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:its_a_gamble_domain_invuln_end");
        // The end tick itself still counts as invulnerable. An expired key is removed when it is
        // read.
        if (now > end) {
            data.m_128473_("bindingvows:its_a_gamble_domain_invuln_end");
            return false;
        }
        return true;
    }

    public static void triggerStarRageOnDeath(ServerPlayer player) {
        if (!isVowSelected(player, STAR_RAGE)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, STAR_RAGE);
        if (now < cooldownEnd) {
            return;
        }

        // If the player is not in a ServerLevel, nothing is scheduled, but the mastery drawback
        // and the cooldown below still apply.
        scheduleStarRageSequence(player, now);
        applyStarRagePassiveMasteryDrawback(player);

        long newCooldownEnd = now + Config.starRageCooldownTicks;
        setVowCooldownEnd(player, STAR_RAGE, newCooldownEnd);
        syncVowCooldown(player, STAR_RAGE, newCooldownEnd);
    }

    /**
     * No liveness check, because this is called on death.
     */
    public static void tryUnlockStarRageOnDeath(ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, STAR_RAGE)) {
            return;
        }
        if (!hasInnateMasteryAtLeast(player, Config.starRageUnlockMinInnateMastery)) {
            return;
        }
        if (grantAdvancement(player, STAR_RAGE)) {
            syncUnlockedVows(player);
        }
    }

    public static void tryUnlockLetGoOnKill(ServerPlayer killer, LivingEntity victim) {
        // Killing yourself does not count.
        if (killer == null || victim == null || !killer.m_6084_() || killer == victim) {
            return;
        }
        if (!hasTechniqueRequirementMet(killer, LET_GO)) {
            return;
        }
        if (!hasCursedEnergyMasteryAtLeast(killer, Config.letGoUnlockMinCeMastery)) {
            return;
        }
        if (grantAdvancement(killer, LET_GO)) {
            syncUnlockedVows(killer);
        }
    }

    public static void tryAutoUnlockLetGoForNone(ServerPlayer player) {
        if (player == null || !player.m_6084_()) return;
        if (!hasTechniqueRequirementMet(player, LET_GO)) return;
        if (grantAdvancement(player, LET_GO)) {
            syncUnlockedVows(player);
        }
    }

    private static boolean hasInnateMasteryAtLeast(ServerPlayer player, double requiredLevel) {
        if (player == null) {
            return false;
        }
        // A required level of 0 or less passes before the mod check, so the unlock also works
        // without cursedfate.
        if (requiredLevel <= 0.0D) {
            return true;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        // An array lets the lambda hand back a result. It stays false when the capability is
        // absent.
        boolean[] met = new boolean[] { false };
        player.getCapability(capability).ifPresent(vars -> {
            double innateMastery = getDoubleField(vars, "InnateMastery", 0.0D);
            // The tolerance lets values such as 2.9999999 meet a requirement of 3.
            met[0] = innateMastery + 0.000001D >= requiredLevel;
        });
        return met[0];
    }

    private static boolean hasCursedEnergyMasteryAtLeast(ServerPlayer player, double requiredLevel) {
        if (player == null) {
            return false;
        }
        if (requiredLevel <= 0.0D) {
            return true;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        boolean[] met = new boolean[] { false };
        player.getCapability(capability).ifPresent(vars -> {
            double ceMastery = getDoubleField(vars, "CEMastery", 0.0D);
            met[0] = ceMastery + 0.000001D >= requiredLevel;
        });
        return met[0];
    }

    private static boolean hasAbilityDisableEffect(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(ABILITY_DISABLE_EFFECT);
        return abilityDisable != null && entity.m_21023_(abilityDisable);
    }

    private static void applyStarRagePassiveMasteryDrawback(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        player.getCapability(capability).ifPresent(vars -> {
            boolean dirty = false;

            double innateMastery = getDoubleField(vars, "InnateMastery", 0.0D);
            // Mastery is floored at 0. The vars are resynced only if a value actually changed.
            double reducedInnateMastery = Math.max(0.0D, innateMastery - Config.starRagePassiveInnateMasteryLoss);
            if (Math.abs(reducedInnateMastery - innateMastery) > 1.0E-6D) {
                setDoubleField(vars, "InnateMastery", reducedInnateMastery);
                dirty = true;
            }

            double ceMastery = getDoubleField(vars, "CEMastery", 0.0D);
            double reducedCeMastery = Math.max(0.0D, ceMastery - Config.starRagePassiveCeMasteryLoss);
            if (Math.abs(reducedCeMastery - ceMastery) > 1.0E-6D) {
                setDoubleField(vars, "CEMastery", reducedCeMastery);
                dirty = true;
            }

            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    /**
     * Advances every pending Star Rage sequence by one server tick. Entries are removed through
     * the iterator because removing from the map inside the loop would throw
     * ConcurrentModificationException. A missing dimension or a disabled vow ends the sequence at
     * once. Before explosion the pull, block and sound steps run every tick. Detonation runs
     * exactly once, guarded by state.exploded.
     */
    public static void tickStarRageSequences(MinecraftServer server) {

        if (server == null || STAR_RAGE_SEQUENCES.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, StarRageSequenceState>> iterator = STAR_RAGE_SEQUENCES.entrySet().iterator();
        while (iterator.hasNext()) {
            StarRageSequenceState state = iterator.next().getValue();
            ServerLevel level = server.m_129880_(state.dimension);
            if (level == null) {
                cleanupStarRageAnchor(server, state);
                iterator.remove();
                continue;
            }
            if (!Config.isVowEnabled(STAR_RAGE)) {
                cleanupStarRageRemainingBlocks(level, state);
                cleanupStarRageAnchor(server, state);
                iterator.remove();
                continue;
            }

            long now = level.m_46467_();
            if (!state.exploded) {
                if (now < state.explodeGameTime) {
                    applyStarRagePull(level, state, now);
                    updateStarRagePulledBlocks(level, state);
                    applyStarRageBlockPull(level, state, now);
                    playStarRageYukiBlackholeSound(level, state, now);
                    playStarRagePulseSound(level, state, now);
                    continue;
                }
                detonateStarRageSequence(level, state);
                cleanupStarRageAnchor(level, state);
                state.exploded = true;
            }

            playStarRageExplosionSound(level, state, now);
            updateStarRageBlastedBlocks(level, state, now);
            // The sequence outlives its damage window while the explosion sound is still running,
            // and the reverse. This check runs before the damage loop, so no pulse fires on the
            // final tick.
            long sequenceEnd = Math.max(state.damageEndGameTime, state.explosionSoundEndGameTime);
            if (now >= sequenceEnd) {
                cleanupStarRageRemainingBlocks(level, state);
                iterator.remove();
                continue;
            }
            // Catches up on missed pulses after a lag spike. With interval 10, next 100, end 200
            // and now 125, pulses fire for 100, 110 and 120, and next becomes 130.
            while (state.nextDamageGameTime < state.damageEndGameTime && now >= state.nextDamageGameTime) {
                applyStarRageDamagePulse(level, state);
                state.nextDamageGameTime += Config.starRageSequenceDamageIntervalTicks;
            }
        }
    }

    private static void scheduleStarRageSequence(ServerPlayer owner, long now) {

        if (owner == null || !(owner.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        StarRageSequenceState state = new StarRageSequenceState(
                owner.m_20148_(),
                owner.m_9236_().m_46472_(),
                owner.m_20185_(),
                owner.m_20186_(),
                owner.m_20189_(),
                now
        );

        state.fxAnchorId = spawnStarRageFxAnchor(level, state);

        // A replaced sequence still owns an FX anchor, so that anchor is cleaned up here.
        // Otherwise it would stay in the world.
        StarRageSequenceState previous = STAR_RAGE_SEQUENCES.put(owner.m_20148_(), state);
        if (previous != null) {
            cleanupStarRageAnchor(owner.m_20194_(), previous);
        }
    }

    /**
     * The box query is a cube, so the distance check below trims it to a sphere of the configured
     * radius.
     */
    private static void applyStarRagePull(ServerLevel level, StarRageSequenceState state, long now) {

        double radius = Config.starRageSequencePullRadius;
        AABB area = new AABB(
                state.x - radius,
                state.y - radius,
                state.z - radius,
                state.x + radius,
                state.y + radius,
                state.z + radius
        );

        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, candidate -> isValidStarRageTarget(candidate, state.ownerId));
        for (LivingEntity target : targets) {
            double distanceSqr = target.m_20275_(state.x, state.y, state.z);
            if (distanceSqr > radius * radius) {
                continue;
            }

            Vec3 delta = new Vec3(
                    state.x - target.m_20185_(),
                    state.y - target.m_20186_(),
                    state.z - target.m_20189_()
            );
            // A target almost exactly on the centre is skipped, because normalizing a near-zero
            // vector gives no usable direction.
            if (delta.m_82556_() < 1.0E-6D) {
                continue;
            }

    double distance = Math.sqrt(distanceSqr);

    // During the silence window only, players between 20 and 70 blocks from the centre get
    // levitation, passed with arguments 0 and 12.
    if (now < state.silenceGameTime && target instanceof ServerPlayer player && distance >= 20.0D && distance <= 70.0D) {
        applyTimedEffect(player, LEVITATION_EFFECT, 0, 12);
    }

    // Proximity is 1 at the centre and 0 at the radius. Horizontal strength grows with its square,
    // and vertical lift grows linearly. With radius 40 and distance 20, proximity is 0.5, the
    // strength is min + (max - min) * 0.25, and the lift is maxVerticalPull * 0.5.
    double proximity = Math.max(0.0D, 1.0D - (distance / radius));
    double pullStrength = Config.starRageSequenceMinPullStrength
            + ((Config.starRageSequenceMaxPullStrength - Config.starRageSequenceMinPullStrength) * (proximity * proximity));
    double verticalPull = Config.starRageSequenceMaxVerticalPull * proximity;
            // Only the x and z parts of the pull follow the direction to the centre. The y part is
            // the configured lift and does not depend on whether the target is above or below.
            Vec3 pull = delta.m_82541_().m_82490_(pullStrength);
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, verticalPull, pull.f_82481_));
            target.f_19864_ = true;
        }

    }

}
