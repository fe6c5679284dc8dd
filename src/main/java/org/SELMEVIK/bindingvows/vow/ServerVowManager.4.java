package org.SELMEVIK.bindingvows.vow;

import java.util.List;
import java.util.Locale;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;

/**
 * Applies each vow's per-player effects on the server. State lives in the player's persistent data
 * under "bindingvows:" keys. Calls into cursedfate or cursed_fate_and_speech are gated on ModList,
 * so those steps do nothing when that mod is absent.
 */
public final class ServerVowManager {
    private static final ResourceLocation CURSED_ENERGY_SUPPLY = ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    private static final ResourceLocation LET_GO = ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    private static final ResourceLocation BLOOD_PACT = ResourceLocation.fromNamespaceAndPath("bindingvows", "blood_pact");
    private static final ResourceLocation MOUTH_COVER = ResourceLocation.fromNamespaceAndPath("bindingvows", "mouth_cover");
    private static final ResourceLocation FLOOR_IS_WATER = ResourceLocation.fromNamespaceAndPath("bindingvows", "floor_is_water");
    private static final ResourceLocation OVERTIME_V2 = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");
    private static final ResourceLocation ABILITY_DISABLE_EFFECT = ResourceLocation.fromNamespaceAndPath("cursedfate", "ability_disable");
    private static final ResourceLocation FANGED_MEGAPHONE_ITEM_ID = ResourceLocation.fromNamespaceAndPath(
        "cursed_fate_and_speech",
        "fanged_megaphone"
    );

    /**
     * Cast ids arrive as doubles, so 36 and 37 are matched within a 0.001 tolerance instead of
     * with ==.
     */
    private static boolean isVibroSlapSupportCastId(double castId) {
        return Math.abs(castId - 36.0) < 0.001
            || Math.abs(castId - 37.0) < 0.001;
    }

    /**
     * Deselecting the vow clears the cooldown snapshot. Re-selecting it then starts from a fresh
     * baseline, so cooldowns set in the meantime are not charged.
     */
    public static void applyBloodPactEffects(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        if (!isVowSelected(player, BLOOD_PACT)) {
            clearBloodPactTracking(player);
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            // First tick: only snapshot the current cooldowns.
            if (!data.m_128471_("bindingvows:blood_pact_ability_init")) {
                // Reads fields abilitycooldown1 through abilitycooldown22 inclusive. A missing
                // field reads as 0.0.
                for (int i = 1; i <= 22; i++) {
                    String fieldName = "abilitycooldown" + i;
                    double current = getDoubleField(vars, fieldName, 0.0);
                    data.m_128347_("bindingvows:blood_pact_cd_" + i, current);
                }
                data.m_128379_("bindingvows:blood_pact_ability_init", true);
                // Returning here means the first tick never deals damage, even if a cooldown rose
                // during that tick.
                return;
            }

            // A cooldown that went up since last tick counts as one ability use.
            int abilityUses = 0;
            for (int i = 1; i <= 22; i++) {
                String fieldName = "abilitycooldown" + i;
                double current = getDoubleField(vars, fieldName, 0.0);
                double previous = data.m_128459_("bindingvows:blood_pact_cd_" + i);
                // The 1e-6 margin keeps float noise from counting as a use. Falling or unchanged
                // cooldowns never count, and each rising cooldown counts separately.
                if (current > previous + 1.0e-6) {
                    abilityUses++;
                }
                // The snapshot is rewritten every tick, so each comparison is only against the
                // previous tick.
                data.m_128347_("bindingvows:blood_pact_cd_" + i, current);
            }

            if (abilityUses > 0) {
                // A negative config value is clamped to 0, so this can never heal. Example: 3
                // rising cooldowns at 2.0 per use deal 6.0.
                float selfDamage = (float) (abilityUses * Math.max(0.0, Config.bloodPactAbilitySelfDamage));
                if (selfDamage > 0f) {
                    player.m_6469_(player.m_269291_().m_287172_(), selfDamage);
                }
            }
        });
    }

    /**
     * Only removes the flag. Nothing else happens here.
     */
    public static void applyDeathPaintingEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:death_painting_cf_active")) {
            data.m_128473_("bindingvows:death_painting_cf_active");
        }
    }

    /**
     * Strips the ability-disable effect when configured, then removes this player's speech
     * projectiles that have travelled past their range from the launch point.
     */
    public static void applyMouthCoverEffects(ServerPlayer player) {
        if (!isMouthCoverActive(player) || !ModList.get().isLoaded("cursed_fate_and_speech")) {
            return;
        }

        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(ABILITY_DISABLE_EFFECT);
        if (abilityDisable != null && Config.mouthCoverPreventAbilityDisable) {
            player.m_21195_(abilityDisable);
        }

        // The effect removal above runs before this return; the projectile culling below does not.
        if (player.m_9236_().f_46443_) {
            return;
        }

        double baseProjectileRange = Math.max(0.0, Config.mouthCoverProjectileRange);
        if (baseProjectileRange <= 0.0) {
            return;
        }
        // The box must reach projectiles already beyond max range, including megaphone ones at
        // double range, so they are found and removed. Example: range 10 gives 28, range 5 gives
        // max(20, 18) = 20.
        double scanRadius = Math.max(20.0, baseProjectileRange * 2.0 + 8.0);

        AABB area = player.m_20191_().m_82400_(scanRadius);
        List<Projectile> projectiles = player.m_9236_().m_6443_(
            Projectile.class,
            area,
            candidate -> candidate.m_6084_()
                && candidate.m_19749_() == player
                && isSpeechProjectile(candidate)
        );

        for (Projectile projectile : projectiles) {
            CompoundTag projectileData = projectile.getPersistentData();
            // Record the launch point the first time this owner's projectile is seen.
            if (!projectileData.m_128471_("bindingvows:mouth_cover_marked")
                || !projectileData.m_128403_("bindingvows:mouth_cover_owner")
                || !player.m_20148_().equals(projectileData.m_128342_("bindingvows:mouth_cover_owner"))) {
                projectileData.m_128379_("bindingvows:mouth_cover_marked", true);
                projectileData.m_128362_("bindingvows:mouth_cover_owner", player.m_20148_());
                projectileData.m_128347_("bindingvows:mouth_cover_origin_x", projectile.m_20185_());
                projectileData.m_128347_("bindingvows:mouth_cover_origin_y", projectile.m_20186_());
                projectileData.m_128347_("bindingvows:mouth_cover_origin_z", projectile.m_20189_());
            }

            double originX = projectileData.m_128459_("bindingvows:mouth_cover_origin_x");
            double originY = projectileData.m_128459_("bindingvows:mouth_cover_origin_y");
            double originZ = projectileData.m_128459_("bindingvows:mouth_cover_origin_z");
            double dx = projectile.m_20185_() - originX;
            double dy = projectile.m_20186_() - originY;
            double dz = projectile.m_20189_() - originZ;
            // Megaphone projectiles get twice the base range.
            double projectileMaxRange = resolveMouthCoverProjectileRange(baseProjectileRange, projectile);
            // Squared distances avoid a square root. Example: range 8 culls beyond 64.
            if (dx * dx + dy * dy + dz * dz > projectileMaxRange * projectileMaxRange) {
                projectile.m_146870_();
            }
        }
    }

    /**
     * Requires both that the vow is selected and that the technique requirement is met.
     */
    public static boolean isMouthCoverActive(ServerPlayer player) {
        return isVowSelected(player, MOUTH_COVER) && hasTechniqueRequirementMet(player, MOUTH_COVER);
    }

    /**
     * Order matters here. Damage owned by another player returns false before the projectile and
     * message checks, and only a null owner falls through to them.
     */
    public static boolean shouldNegateMouthCoverSelfDamage(ServerPlayer victim, ServerPlayer damageOwner, String damageMsgId, Entity directEntity) {
        if (!Config.mouthCoverPreventSelfDamage
            || !isMouthCoverActive(victim)
            || !ModList.get().isLoaded("cursed_fate_and_speech")) {
            return false;
        }

        if (damageOwner == victim) {
            return true;
        }
        if (damageOwner != null) {
            return false;
        }

        if (
            directEntity instanceof Projectile projectile
                && projectile.m_19749_() == victim
                && isSpeechProjectile(projectile)
        ) {
            return true;
        }

        // A null message id with a null owner is never negated.
        if (damageMsgId == null) {
            return false;
        }

        // Locale.ROOT keeps the lower-casing independent of the server's default locale. Any id
        // containing "ability" matches, but it is only negated while a speech cast 113 to 118 is
        // active.
        String lowered = damageMsgId.toLowerCase(Locale.ROOT);
        if (
            lowered.equals("magic")
                || lowered.equals("indirectmagic")
                || lowered.contains("ability")
        ) {
            return isCursedSpeechCastActive(victim);
        }

        return false;
    }

    /**
     * Negates damage to a target farther than half the listed range for the attacker's current
     * speech cast.
     */
    public static boolean shouldNegateMouthCoverOutOfRangeDamage(ServerPlayer attacker, Entity target) {
        if (attacker == null || target == null || attacker == target) {
            return false;
        }

        if (!isMouthCoverActive(attacker) || !ModList.get().isLoaded("cursed_fate_and_speech")) {
            return false;
        }

        double castId = getCurrentCursedSpeechCastId(attacker);
        // Casts outside 113 to 118, including 0.0 for "no cast", are never range-limited.
        if (castId < 113.0 || castId > 118.0) {
            return false;
        }

        boolean megaphone = isHoldingFangedMegaphone(attacker);
        // Returns -1 for 116, 118 and non-integer ids, which turns the limit off below.
        double maxRange = resolveMouthCoverDamageRange(castId, megaphone);
        if (maxRange <= 0.0) {
            return false;
        }

        // The value is compared with the squared range. Example: cast 113 without a megaphone
        // gives half of 10, so the limit is 5 and the compared value is 25.
        return attacker.m_20280_(target) > (maxRange * maxRange);
    }

    /**
     * Explosion damage follows exactly the same rule as direct damage.
     */
    public static boolean shouldNegateMouthCoverExplodeOutOfRangeDamage(ServerPlayer attacker, Entity target) {
        return shouldNegateMouthCoverOutOfRangeDamage(attacker, target);
    }

    /**
     * An unregistered item id, or the registry returning Items.f_41852_, counts as not holding the
     * megaphone.
     */
    private static boolean isHoldingFangedMegaphone(ServerPlayer player) {
        Item speechItem = ForgeRegistries.ITEMS.getValue(FANGED_MEGAPHONE_ITEM_ID);
        if (speechItem == null || speechItem == Items.f_41852_) {
            return false;
        }
        return player.m_21205_().m_150930_(speechItem);
    }

    /**
     * Exact match within 1e-6, because cast ids are stored as doubles.
     */
    private static boolean isCursedSpeechCastId(ServerPlayer player, double castId) {
        return Math.abs(getCurrentCursedSpeechCastId(player) - castId) < 1.0e-6;
    }

    /**
     * Yields 0.0 when the mod is absent, the capability is null or the player lacks it. 0.0 lies
     * outside 113 to 118, so it reads as no active cast.
     */
    private static double getCurrentCursedSpeechCastId(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursed_fate_and_speech")) {
            return 0.0;
        }

        Capability<?> capability = getCursedSpeechCapability();
        if (capability == null) {
            return 0.0;
        }

        // A one-element array lets the lambda write a result back, since locals it captures must
        // be effectively final.
        double[] currentCastId = {0.0};
        player.getCapability(capability).ifPresent(vars ->
            currentCastId[0] = getDoubleField(vars, "CursedfateAbilityToCast", 0.0)
        );
        return currentCastId[0];
    }

    private static boolean isCursedSpeechCastActive(ServerPlayer player) {
        double castId = getCurrentCursedSpeechCastId(player);
        return castId >= 113.0 && castId <= 118.0;
    }

    private static double resolveMouthCoverProjectileRange(double baseRange, Projectile projectile) {
        if (isSpeechMegaphoneProjectile(projectile)) {
            return baseRange * 2.0;
        }
        return baseRange;
    }

    /**
     * Detection relies only on the simple class name containing "Plus". Renaming those classes
     * changes the range.
     */
    private static boolean isSpeechMegaphoneProjectile(Projectile projectile) {
        String className = projectile.getClass().getSimpleName();
        return className.contains("Plus");
    }

    /**
     * Full ranges are: 113 and 114 give 10, or 20 with a megaphone; 115 gives 2.5, or 5 with a
     * megaphone; 117 gives 7 either way; 116 and 118 are unlimited. The result is halved, so 115
     * with a megaphone gives 2.5.
     */
    private static double resolveMouthCoverDamageRange(double castId, boolean holdingMegaphone) {
        double fullRange = -1.0;

        if (Math.abs(castId - 113.0) < 1.0e-6) {
            fullRange = holdingMegaphone ? 20.0 : 10.0;
        } else if (Math.abs(castId - 114.0) < 1.0e-6) {
            fullRange = holdingMegaphone ? 20.0 : 10.0;
        } else if (Math.abs(castId - 115.0) < 1.0e-6) {
            fullRange = holdingMegaphone ? 5.0 : 2.5;
        } else if (Math.abs(castId - 117.0) < 1.0e-6) {
            fullRange = 7.0;
        } else if (Math.abs(castId - 116.0) < 1.0e-6 || Math.abs(castId - 118.0) < 1.0e-6) {
            return -1.0;
        }

        if (fullRange <= 0.0) {
            return -1.0;
        }
        return fullRange * 0.5;
    }

    /**
     * Matching relies on the other mod's package prefix and "Projectile" appearing in the class
     * name.
     */
    private static boolean isSpeechProjectile(Entity entity) {
        if (!(entity instanceof Projectile)) {
            return false;
        }
        String className = entity.getClass().getName();
        return className.startsWith("me.stella.cursed_fate_and_speech.entity.")
            && className.contains("Projectile");
    }

    /**
     * The compatibility step runs first, even when the vow is not selected.
     */
    public static void applyOvertimeEffects(ServerPlayer player) {
        enforceCursedfateOvertimeCompatibility(player);
        if (!isVowSelected(player, OVERTIME_V2)) {
            clearOvertimeV2Tracking(player, false);
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Both settings are clamped to at least 1 tick.
        long timeoutTicks = Math.max(1L, Config.overtimeV2CombatTimeoutTicks);
        long buildupTicks = Math.max(1L, Config.overtimeV2BuildupTicks);

        boolean hasFightStart = data.m_128425_("bindingvows:overtime_v2_fight_start", 4);
        long fightStart = hasFightStart ? data.m_128454_("bindingvows:overtime_v2_fight_start") : 0L;
        // With no stored last hit, the fight start is used as the last combat time.
        long lastCombatTick = data.m_128425_("bindingvows:overtime_v2_last_combat", 4)
            ? data.m_128454_("bindingvows:overtime_v2_last_combat")
            : fightStart;

        // The fight ends once more than timeoutTicks pass without a hit. Example: timeout 100 with
        // the last hit at 1000 clears at 1101.
        if (hasFightStart && (lastCombatTick <= 0L || now - lastCombatTick > timeoutTicks)) {
            clearOvertimeV2Tracking(player, false);
            return;
        }

        boolean active = data.m_128471_("bindingvows:overtime_v2_active");
        // Activates buildupTicks after the first hit and stays latched until tracking is cleared.
        // Example: buildup 200 with a start at 1000 activates at 1200.
        if (hasFightStart && !active && now - fightStart >= buildupTicks) {
            active = true;
            data.m_128379_("bindingvows:overtime_v2_active", true);
        }

        // The countdown only shows before activation; a deadline of 0 means none.
        boolean countdownActive = hasFightStart && !active;
        long deadline = countdownActive ? fightStart + buildupTicks : 0L;
        syncOvertimeV2Timer(player, countdownActive, active, deadline, false);
    }

    /**
     * Only the first hit of a fight sets the start and resets active. Later hits just refresh the
     * last combat tick, so buildup is measured from the first hit.
     */
    public static void recordOvertimeV2IncomingHit(ServerPlayer player) {
        if (player == null) {
            return;
        }

        boolean trackVowState = isVowSelected(player, OVERTIME_V2);
        boolean trackUnlockState = shouldTrackOvertimeV2Unlock(player);
        if (!trackVowState && !trackUnlockState) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        if (trackVowState) {
            if (!data.m_128425_("bindingvows:overtime_v2_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_fight_start", now);
                data.m_128379_("bindingvows:overtime_v2_active", false);
            }
            data.m_128356_("bindingvows:overtime_v2_last_combat", now);
        }

        // Unlock progress uses separate keys and is tracked whether or not the vow is selected.
        if (trackUnlockState) {
            if (!data.m_128425_("bindingvows:overtime_v2_unlock_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_unlock_fight_start", now);
            }
            data.m_128356_("bindingvows:overtime_v2_unlock_last_combat", now);
        }
    }

    /**
     * Outgoing hits count as combat exactly like incoming ones.
     */
    public static void recordOvertimeV2OutgoingHit(ServerPlayer player) {
        if (player == null) {
            return;
        }

        boolean trackVowState = isVowSelected(player, OVERTIME_V2);
        boolean trackUnlockState = shouldTrackOvertimeV2Unlock(player);
        if (!trackVowState && !trackUnlockState) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        if (trackVowState) {
            if (!data.m_128425_("bindingvows:overtime_v2_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_fight_start", now);
                data.m_128379_("bindingvows:overtime_v2_active", false);
            }
            data.m_128356_("bindingvows:overtime_v2_last_combat", now);
        }

        if (trackUnlockState) {
            if (!data.m_128425_("bindingvows:overtime_v2_unlock_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_unlock_fight_start", now);
            }
            data.m_128356_("bindingvows:overtime_v2_unlock_last_combat", now);
        }
    }

    public static boolean isOvertimeV2Active(ServerPlayer player) {
        return player != null
            && isVowSelected(player, OVERTIME_V2)
            && player.getPersistentData().m_128471_("bindingvows:overtime_v2_active");
    }

    /**
     * Returns 1.0 without the vow. With it, the pre multiplier applies during buildup and the
     * active multiplier after activation.
     */
    public static float getOvertimeV2DamageMultiplier(ServerPlayer player) {
        if (player == null || !isVowSelected(player, OVERTIME_V2)) {
            return 1.0f;
        }
        return isOvertimeV2Active(player)
            ? (float) Config.overtimeV2ActiveDamageMultiplier
            : (float) Config.overtimeV2PreDamageMultiplier;
    }

    public static void applyCursedEnergySupplyEffects(ServerPlayer player) {
        if (!isVowSelected(player, CURSED_ENERGY_SUPPLY)) {
            clearCursedEnergySupplyTracking(player);
            return;
        }

        // The sun drawback applies even when cursedfate is not loaded.
        applyPuppetManipulationSunDrawback(player);

        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double targetMax = getConfiguredCeSupplyTargetMax();
            double currentMax = getDoubleField(vars, "CursedEnegryMax", 0.0);
            // A missing stored base max marks the vow's first tick. The original max is saved
            // before it is overwritten.
            boolean justActivated = !data.m_128425_("bindingvows:ce_supply_base_max", 6);
            if (justActivated) {
                data.m_128347_("bindingvows:ce_supply_base_max", currentMax);
            }

            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            boolean dirty = false;

            // The 1e-4 tolerance avoids rewriting and resyncing every tick over float noise.
            if (Math.abs(currentMax - targetMax) >= 1.0e-4) {
                setDoubleField(vars, "CursedEnegryMax", targetMax);
                currentMax = targetMax;
                dirty = true;
            }

            if (justActivated
                && Config.cursedEnergySupplyFillOnEquip
                && current < targetMax - 1.0e-4) {
                setDoubleField(vars, "CursedEnegry", targetMax);
                current = targetMax;
                dirty = true;
            }

            // Clamped after the max is forced, so current never exceeds the new max.
            if (current > currentMax) {
                setDoubleField(vars, "CursedEnegry", currentMax);
                current = currentMax;
                dirty = true;
            }

            // On the first tick, last energy equals current, so the balance step sees no change.
            double lastEnergy = data.m_128425_("bindingvows:ce_supply_last_energy", 6)
                ? data.m_128459_("bindingvows:ce_supply_last_energy")
                : current;
            double adjustedEnergy = VowBalance.cursedEnergyAfterTick(
                current,
                lastEnergy,
                currentMax,
                player.m_5803_()
            );
            if (Math.abs(adjustedEnergy - current) >= 1.0e-4) {
                current = adjustedEnergy;
                setDoubleField(vars, "CursedEnegry", current);
                dirty = true;
            }

            // Saved every tick so the next tick compares against this tick's final value.
            data.m_128347_("bindingvows:ce_supply_last_energy", current);
            // Syncs only when a field actually changed.
            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    private static void applyPuppetManipulationSunDrawback(ServerPlayer player) {
        if (!Config.cursedEnergySupplyBurnInSun) {
            return;
        }
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (Config.cursedEnergySupplyMechamaruSunImmunity && isInUltimateMechamaruForm(player)) {
            return;
        }
        if (!isPlayerExposedToSun(player)) {
            return;
        }

        // Fire is only topped up to the configured ticks, never shortened.
        if (player.m_20094_() < Config.cursedEnergySupplySunFireTicks) {
            player.m_7311_(Config.cursedEnergySupplySunFireTicks);
        }
    }

    private static boolean isPlayerExposedToSun(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        // Every condition must hold; the first one that fails returns false.
        if (!player.m_9236_().m_6042_().f_223549_()) {
            return false;
        }
        if (!player.m_9236_().m_46461_()) {
            return false;
        }
        if (player.m_20071_()) {
            return false;
        }
        return player.m_9236_().m_45527_(player.m_20183_());
    }

    private static boolean isInUltimateMechamaruForm(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        boolean[] inMechamaru = {false};
        player.getCapability(capability).ifPresent(vars ->
            inMechamaru[0] = getBooleanField(vars, "InMechamaruForm", false)
        );
        return inMechamaru[0];
    }

    /**
     * Mastery at or below the cap is left alone, and a sync happens only when it is lowered.
     * Deselecting the vow does not restore the old value.
     */
    public static void applyLetGoEffects(ServerPlayer player) {
        if (!isVowSelected(player, LET_GO)) {
            return;
        }

        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double mastery = getDoubleField(vars, "CEMastery", 0.0);
            if (mastery <= Config.letGoMasteryCap) {
                return;
            }

            setDoubleField(vars, "CEMastery", Config.letGoMasteryCap);
            syncCursedfateVars(vars, player);
        });
    }

    /**
     * Sets both max and current to the target and records the target as last energy, so the next
     * tick's balance step sees no drop.
     */
    public static void refillHeavenlyRestrictionEnergy(ServerPlayer player) {
        if (!Config.cursedEnergySupplyFillOnRespawn) {
            return;
        }

        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        if (!isVowSelected(player, CURSED_ENERGY_SUPPLY)) {
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double targetMax = getConfiguredCeSupplyTargetMax();
            double currentMax = getDoubleField(vars, "CursedEnegryMax", 0.0);
            if (!data.m_128425_("bindingvows:ce_supply_base_max", 6)) {
                data.m_128347_("bindingvows:ce_supply_base_max", currentMax);
            }

            boolean dirty = false;
            if (Math.abs(currentMax - targetMax) >= 1.0e-4) {
                setDoubleField(vars, "CursedEnegryMax", targetMax);
                dirty = true;
            }

            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            if (Math.abs(current - targetMax) >= 1.0e-4) {
                setDoubleField(vars, "CursedEnegry", targetMax);
                dirty = true;
            }

            data.m_128347_("bindingvows:ce_supply_last_energy", targetMax);
            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    public static void applyFloorIsWaterEffects(ServerPlayer player) {
        if (!isVowSelected(player, FLOOR_IS_WATER)) {
            clearFloorIsWaterTracking(player);
            return;
        }
        CompoundTag data = player.getPersistentData();
        int now = player.f_19797_;
        int lastTick = data.m_128451_("bindingvows:floor_water_tick");
        // Example: an interval of 20 deals damage at most once every 20 player ticks.
        int interval = Math.max(1, Config.floorIsWaterDamageIntervalTicks);
        // Stored tick is ahead of the player's tick count (e.g. after a respawn): treat as due.
        if (lastTick > now) {
            lastTick = now - interval;
        }
        if ((now - lastTick) < interval) {
            return;
        }
        // The timestamp advances even when no damage is dealt. Entering water can therefore wait
        // up to a full interval before the first hit.
        data.m_128405_("bindingvows:floor_water_tick", now);
        if (!player.m_6084_() || !player.m_20069_()) {
            return;
        }
        player.m_6469_(player.m_269291_().m_269264_(), (float) Config.floorIsWaterDamage);
    }

}
