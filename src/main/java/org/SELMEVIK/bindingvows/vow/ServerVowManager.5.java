package org.SELMEVIK.bindingvows.vow;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;
import org.joml.Vector3f;

/**
 * Each public method reads and writes its own "bindingvows:" keys in the player's persistent data,
 * so state survives between calls; a key must be cleared wherever its feature ends, or later
 * checks keep seeing it.
 */
public final class ServerVowManager {
    private static final ResourceLocation FLAME_REGEN = ResourceLocation.fromNamespaceAndPath("bindingvows", "flame_regen");
    private static final ResourceLocation HONORED_ONE = ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one");
    private static final ResourceLocation LAST_STAND = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_stand");
    private static final ResourceLocation ABILITY_DISABLE_EFFECT = ResourceLocation.fromNamespaceAndPath("cursedfate", "ability_disable");
    private static final DustParticleOptions LAST_STAND_BLOOD_PARTICLE = new DustParticleOptions(new Vector3f(0.8f, 0.0f, 0.0f), 1.2f);

    private static final ResourceLocation SLOWNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "slowness");
    private static final ResourceLocation LEVITATION_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "levitation");
    private static final ResourceLocation SLOW_FALLING_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "slow_falling");
    private static final ResourceLocation GLOWING_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "glowing");
    private static final ResourceLocation NAUSEA_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "nausea");

    /**
     * Two stages: the no-kill window runs until no_kill_end, then a ready window runs for
     * Config.noKillClauseReadyTicks after that.
     */
    public static void applyNoKillClauseEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        if (data.m_128471_("bindingvows:no_kill_active")) {
            long end = data.m_128454_("bindingvows:no_kill_end");
            // Strict comparison, so the end value itself still counts as active; the switch to
            // ready happens on the first later call.
            if (now > end) {
                data.m_128379_("bindingvows:no_kill_active", false);
                data.m_128473_("bindingvows:no_kill_end");
                data.m_128379_("bindingvows:no_kill_ready", true);
                data.m_128356_("bindingvows:no_kill_ready_end", now + Config.noKillClauseReadyTicks);
                if (player.m_9236_() instanceof ServerLevel level) {
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.5, 0.6, 0.5, 0.02);
                }
            }
        }

        // Runs after the block above, so a window that just ended is checked for readiness in the
        // same call; it stays ready unless Config.noKillClauseReadyTicks is negative.
        if (data.m_128471_("bindingvows:no_kill_ready")) {
            long readyEnd = data.m_128454_("bindingvows:no_kill_ready_end");
            if (now > readyEnd) {
                data.m_128379_("bindingvows:no_kill_ready", false);
                data.m_128473_("bindingvows:no_kill_ready_end");
            }
        }
    }

    public static void applyUnequipDebuffEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:unequip_debuff_id", 3)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:unequip_debuff_end");
        // The expiry check comes before the id is read, so an expired debuff is cleared whatever
        // its id.
        if (end <= now) {
            clearUnequipDebuff(player);
            return;
        }

        int debuff = data.m_128451_("bindingvows:unequip_debuff_id");
        if (debuff == 6) {
            applyUnequipHealthDebuff(player);
        } else if (debuff == 8) {
            applyUnequipMaxCeDebuff(player);
        } else if (debuff == 9) {
            applyUnequipCeRegenSlow(player);
        } else if (debuff == 4 || debuff == 5) {
            applyUnequipAbilityDebuff(player, debuff);
        } else {
            clearUnequipAbilityTracking(player.getPersistentData());
        }
    }

    public static void recordPastTenseHistory(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ListTag history;
        if (data.m_128425_("bindingvows:past_tense_history", 9)) {
            history = data.m_128437_("bindingvows:past_tense_history", 10);
        } else {
            history = new ListTag();
        }

        CompoundTag entry = new CompoundTag();
        entry.m_128356_("t", player.m_9236_().m_46467_());
        entry.m_128347_("x", player.m_20185_());
        entry.m_128347_("y", player.m_20186_());
        entry.m_128347_("z", player.m_20189_());
        entry.m_128350_("yaw", player.m_146908_());
        entry.m_128350_("pitch", player.m_146909_());
        entry.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());

        // Append first, then trim the oldest entries from the front. With a limit of 3 and 3
        // stored entries, the new one is added and index 0 is removed. A limit of 0 or less
        // empties the list.
        history.add(entry);
        while (history.size() > Config.pastTenseMaxEntries) {
            history.remove(0);
        }

        data.m_128365_("bindingvows:past_tense_history", history);
    }

    public static void applyLastGripEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:last_grip_active")) {
            return;
        }

        // The held stack is copied on every active call, so the last non-empty stack stays stored
        // after the hand empties.
        ItemStack stack = player.m_21205_();
        if (!stack.m_41619_()) {
            data.m_128365_("bindingvows:last_grip_stack", stack.m_41739_(new CompoundTag()));
            data.m_128405_("bindingvows:last_grip_slot", player.m_150109_().f_35977_);
        }

        long deadline = data.m_128454_("bindingvows:last_grip_deadline");
        long now = player.m_9236_().m_46467_();
        // A deadline of 0 or below never expires here.
        if (deadline > 0L && now > deadline) {
            clearLastGripTracking(player);
            if (player.m_6084_() && Config.lastGripKillOnFailure) {
                player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
            }
            return;
        }
    }

    public static boolean shouldKeepLastGripItem(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Once pending, only a stored stack matters; the deadline is ignored.
        if (data.m_128471_("bindingvows:last_grip_pending")) {
            return data.m_128425_("bindingvows:last_grip_stack", 10);
        }

        if (!data.m_128471_("bindingvows:last_grip_active")) {
            return false;
        }

        long deadline = data.m_128454_("bindingvows:last_grip_deadline");
        long now = player.m_9236_().m_46467_();
        return deadline > 0L && now <= deadline && data.m_128425_("bindingvows:last_grip_stack", 10);
    }

    /**
     * Switches from the active state to the pending state and drops the deadline, so
     * applyLastGripEffects stops firing and restoreLastGripItem takes over.
     */
    public static void markLastGripPending(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_("bindingvows:last_grip_pending", true);
        data.m_128379_("bindingvows:last_grip_active", false);
        data.m_128473_("bindingvows:last_grip_deadline");
    }

    /**
     * State is read from the original and cleared on it on every path after the pending check, so
     * a restore is tried at most once.
     */
    public static void restoreLastGripItem(ServerPlayer original, ServerPlayer clone) {
        CompoundTag data = original.getPersistentData();
        if (!data.m_128471_("bindingvows:last_grip_pending")) {
            return;
        }

        if (!data.m_128425_("bindingvows:last_grip_stack", 10)) {
            clearLastGripTracking(original);
            return;
        }

        long deadline = data.m_128454_("bindingvows:last_grip_deadline");
        long now = clone.m_9236_().m_46467_();
        // Allows Config.lastGripWindowTicks beyond the deadline; with a deadline of 1000 and a
        // window of 200, a restore at 1200 still works and one at 1201 is dropped.
        if (deadline > 0L && now > deadline + Config.lastGripWindowTicks) {
            clearLastGripTracking(original);
            return;
        }

        ItemStack stack = ItemStack.m_41712_(data.m_128469_("bindingvows:last_grip_stack"));
        if (stack.m_41619_()) {
            clearLastGripTracking(original);
            return;
        }

        int slot = data.m_128451_("bindingvows:last_grip_slot");
        // Clamped to 0..8, so a bad stored slot still lands in a valid index.
        slot = Math.max(0, Math.min(8, slot));
        clone.m_150109_().f_35977_ = slot;
        clone.m_150109_().m_6836_(slot, stack);
        clearLastGripTracking(original);
    }

    public static void applyLastStandEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // An unselected vow tears down both the active state and every modifier. An inactive vow
        // keeps only the passive modifiers.
        if (!isVowSelected(player, LAST_STAND)) {
            clearLastStandActiveState(player, false);
            removeLastStandModifiers(player);
            return;
        }
        if (!data.m_128471_("bindingvows:last_stand_active")) {
            removeLastStandActiveModifiers(player);
            ensureLastStandPassiveModifiers(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long deadline = data.m_128454_("bindingvows:last_stand_deadline");
        // A missing or zero deadline ends the stand without the failure kill. Only a real deadline
        // that has passed can kill.
        if (deadline <= 0L) {
            clearLastStandActiveState(player, true);
            ensureLastStandPassiveModifiers(player);
            return;
        }
        if (now > deadline) {
            clearLastStandActiveState(player, true);
            ensureLastStandPassiveModifiers(player);
            if (player.m_6084_() && Config.lastStandKillOnFailure) {
                player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
            }
            return;
        }

        long remaining = deadline - now;
        // Floored at 0. With a duration of 600 and 450 remaining, elapsed is 150.
        long elapsed = Math.max(0L, Config.lastStandDurationTicks - remaining);
        int refreshTicks = Math.max(1, Config.lastStandEffectRefreshTicks);

        // Passive modifiers are removed before active ones are ensured, so the two sets are never
        // applied together after this call.
        removeLastStandPassiveModifiers(player);
        ensureLastStandActiveModifiers(player);

        clampLastStandHealth(player);

        int nauseaAmplifier = 0;
        // The remaining-time stage is checked first, so stage three wins even when stage two's
        // elapsed threshold has also been met.
        if (remaining <= Config.lastStandNauseaStageThreeRemainingTicks) {
            nauseaAmplifier = 2;
        } else if (elapsed >= Config.lastStandNauseaStageTwoAfterTicks) {
            nauseaAmplifier = 1;
        }
        applyTimedEffect(player, NAUSEA_EFFECT, nauseaAmplifier, refreshTicks);

        // Blood particles grow denser and wider as the last stand goes on.
        int bloodInterval = Math.max(2, 2);
        // Runs only when now is even. Phase is elapsed / 100 + 1: elapsed 0 gives phase 1, count
        // 5, spread 0.28, vertical 0.66; elapsed 250 gives phase 3, count 11, spread 0.44,
        // vertical 0.78.
        if (now % bloodInterval == 0L && player.m_9236_() instanceof ServerLevel level) {
            int rampStep = Math.max(1, 100);
            int phase = (int) Math.max(1L, (elapsed / rampStep) + 1L);
            int count = Math.max(0, 2 + (phase * 3));
            double spread = Math.max(0.0, 0.2 + (phase * 0.08));
            level.m_8767_(
                    LAST_STAND_BLOOD_PARTICLE,
                    player.m_20185_(),
                    player.m_20186_() + 1.0,
                    player.m_20189_(),
                    count,
                    spread,
                    0.6 + (phase * 0.06),
                    spread,
                    0.02
            );
        }
    }

    public static void applyVitalSurgeEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:vital_surge_active")) {
            removeVitalSurgeModifier(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:vital_surge_end");
        // A missing or zero end and a passed end get the same cleanup.
        if (end <= 0L) {
            data.m_128379_("bindingvows:vital_surge_active", false);
            data.m_128473_("bindingvows:vital_surge_end");
            removeVitalSurgeModifier(player);
            return;
        }
        if (now > end) {
            data.m_128379_("bindingvows:vital_surge_active", false);
            data.m_128473_("bindingvows:vital_surge_end");
            removeVitalSurgeModifier(player);
            return;
        }

        // The modifier is ensured before the drain on every active call.
        ensureVitalSurgeModifier(player);
        drainVitalSurgeEnergy(player);
    }

    public static void applyBlockEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:block_slow_at", 4)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:block_slow_at");
        // Strict, matching isBlockActive, so both treat the end value as already expired. The key
        // is removed only once expired.
        if (now < end) {
            applyTimedEffect(player, SLOWNESS_EFFECT, Config.blockSlowAmplifier, Math.max(1, Config.blockEffectRefreshTicks));
            return;
        }

        data.m_128473_("bindingvows:block_slow_at");
    }

    public static boolean isBlockActive(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:block_slow_at", 4)) {
            return false;
        }
        long end = data.m_128454_("bindingvows:block_slow_at");
        return player.m_9236_().m_46467_() < end;
    }

    public static void applyFlameRegenEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!isVowSelected(player, FLAME_REGEN)) {
            data.m_128473_("bindingvows:flame_regen_last_heal");
            return;
        }

        // Applied before the m_6060_ check, so it does not depend on that check's result.
        if (Config.flameRegenFireResistance) {
            applyTimedEffect(player, ResourceLocation.fromNamespaceAndPath("minecraft", "fire_resistance"), 0, 40);
        }

        if (!player.m_6060_()) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long last = data.m_128454_("bindingvows:flame_regen_last_heal");
        // A stored time ahead of now is pulled back to now, so healing waits at most one interval
        // instead of until that future time.
        if (last > now) {
            last = now;
        }

        if (now - last < Math.max(1, Config.flameRegenHealIntervalTicks)) {
            return;
        }

        // The time is stamped before the amount check, so a zero amount still resets the interval.
        data.m_128356_("bindingvows:flame_regen_last_heal", now);
        float healed = (float) Math.max(0.0, Config.flameRegenHealAmount);
        if (healed > 0.0f && player.m_6084_()) {
            player.m_5634_(healed);
        }
    }

    public static void tryUnlockFlameRegenOnGoldenApple(ServerPlayer player, ItemStack consumedStack) {
        if (player == null || consumedStack == null || consumedStack.m_41619_()) {
            return;
        }
        if (consumedStack.m_41720_() != Items.f_42436_) {
            return;
        }
        if (!player.m_6060_()) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, FLAME_REGEN)) {
            return;
        }

        // Unlocked vows are synced only when grantAdvancement returns true.
        if (grantAdvancement(player, FLAME_REGEN)) {
            syncUnlockedVows(player);
        }
    }

    public static void applyHonoredOneEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:honored_one_active")) {
            return;
        }

        // The revive health cap is enforced on every call, before the end check, so it also
        // applies on the call that ends the sequence.
        if (data.m_128425_("bindingvows:honored_one_revive_health", 5)) {
            float reviveHealth = data.m_128457_("bindingvows:honored_one_revive_health");
            if (player.m_21223_() > reviveHealth) {
                player.m_21153_(reviveHealth);
            }
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:honored_one_end");
        if (end <= 0L || now > end) {
            clearHonoredOneTracking(player);
            player.f_19789_ = 0.0f;
            return;
        }

        // Phases: rise with levitation, hover in place, then a forced slow descent.
        long start = data.m_128454_("bindingvows:honored_one_start");
        // With riseTicks 80, elapsed 0..79 rises, 80..179 hovers, and 180 onward descends.
        long elapsed = Math.max(0L, now - start);
        long riseTicks = Math.max(1L, 80L);
        long hoverEnd = riseTicks + 100L;

        player.f_19789_ = 0.0f;
        applyTimedEffect(player, GLOWING_EFFECT, 0, 20);
        if (elapsed < riseTicks) {
            applyTimedEffect(player, LEVITATION_EFFECT, 2, 20);
            applyHonoredOneAbilityLock(player, data);
            Vec3 delta = player.m_20184_();
            // Horizontal motion is zeroed during the rise and the hover; the descent keeps it.
            player.m_20334_(0.0, delta.f_82480_, 0.0);
            player.f_19864_ = true;
        } else if (elapsed < hoverEnd) {
            clearHonoredOneAbilityLock(player, data);
            MobEffect levitation = ForgeRegistries.MOB_EFFECTS.getValue(LEVITATION_EFFECT);
            if (levitation != null) {
                player.m_21195_(levitation);
            }
            player.m_20334_(0.0, 0.0, 0.0);
            player.f_19864_ = true;
        } else {
            clearHonoredOneAbilityLock(player, data);
            MobEffect levitation = ForgeRegistries.MOB_EFFECTS.getValue(LEVITATION_EFFECT);
            if (levitation != null) {
                player.m_21195_(levitation);
            }
            // Slow falling is applied once per sequence; the flag stops it from being reapplied
            // every call.
            if (!data.m_128471_("bindingvows:honored_one_slow_fall_applied")) {
                applyTimedEffect(player, SLOW_FALLING_EFFECT, 0, Config.honoredOneSlowFallTicks);
                data.m_128379_("bindingvows:honored_one_slow_fall_applied", true);
            }
            Vec3 delta = player.m_20184_();
            // Downward speed is at least honoredOneDescentMinSpeed. With a minimum of 0.1, a y of
            // -0.05 becomes -0.1, while -0.4 stays.
            double descentY = Math.min(delta.f_82480_, -Config.honoredOneDescentMinSpeed);
            player.m_20334_(delta.f_82479_, descentY, delta.f_82481_);
            player.f_19864_ = true;
        }
    }

    public static void applyItsAGambleEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:its_a_gamble_debuff_end", 4)) {
            removeItsAGambleAttackSpeedModifier(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:its_a_gamble_debuff_end");
        if (end > 0L && now <= end) {
            ensureItsAGambleAttackSpeedModifier(player);
            return;
        }
        data.m_128473_("bindingvows:its_a_gamble_debuff_end");
        removeItsAGambleAttackSpeedModifier(player);
    }

    /**
     * This check has a side effect: an expired or missing end clears the Honored One tracking.
     */
    public static boolean isHonoredOneActive(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:honored_one_active")) {
            return false;
        }

        long end = data.m_128454_("bindingvows:honored_one_end");
        if (end > 0L && player.m_9236_().m_46467_() <= end) {
            return true;
        }

        clearHonoredOneTracking(player);
        return false;
    }

    public static boolean blocksHealingDuringHonoredOne(ServerPlayer player) {
        // The revive key is checked first, so isHonoredOneActive, and its clearing, only runs when
        // that key exists.
        return player.getPersistentData().m_128425_("bindingvows:honored_one_revive_health", 5)
                && isHonoredOneActive(player);
    }

    public static boolean isHonoredOneLevitating(ServerPlayer player) {
        if (!isHonoredOneActive(player)) {
            return false;
        }
        MobEffect levitation = ForgeRegistries.MOB_EFFECTS.getValue(LEVITATION_EFFECT);
        return levitation != null && player.m_21023_(levitation);
    }

    private static void applyHonoredOneAbilityLock(ServerPlayer player, CompoundTag data) {
        // A short effect length means the lock lapses soon after the rise stops refreshing it. The
        // flag lets clearHonoredOneAbilityLock remove only an effect that this code applied.
        applyTimedEffect(player, ABILITY_DISABLE_EFFECT, 0, 5);
        data.m_128379_("bindingvows:honored_one_ability_lock", true);
    }

    private static void clearHonoredOneAbilityLock(ServerPlayer player, CompoundTag data) {
        if (!data.m_128471_("bindingvows:honored_one_ability_lock")) {
            return;
        }
        data.m_128473_("bindingvows:honored_one_ability_lock");
        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(ABILITY_DISABLE_EFFECT);
        if (abilityDisable != null) {
            player.m_21195_(abilityDisable);
        }
    }

    /**
     * One-shot: returns true once and disarms the shield.
     */
    public static boolean consumeShrineShield(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:shrine_shield_active")) {
            return false;
        }
        data.m_128379_("bindingvows:shrine_shield_active", false);
        return true;
    }

    public static boolean tryTriggerHonoredOne(ServerPlayer player, float incomingDamage) {
        if (!player.m_6084_() || incomingDamage <= 0.0f) {
            return false;
        }
        if (!isVowSelected(player, HONORED_ONE) || isHonoredOneActive(player)) {
            return false;
        }

        // Triggers only when the damage reaches the sum. With 6 and 4 the threshold is 10, so 9.9
        // does not trigger and 10 does.
        float lethalThreshold = player.m_21223_() + player.m_6103_();
        if (incomingDamage < lethalThreshold) {
            return false;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, HONORED_ONE);
        // While on cooldown the client is still resynced, but nothing starts.
        if (now < cooldownEnd) {
            syncVowCooldown(player, HONORED_ONE, cooldownEnd);
            return false;
        }

        startHonoredOneSequence(player, now, true, true);
        long newCooldownEnd = now + Config.honoredOneCooldownTicks;
        setVowCooldownEnd(player, HONORED_ONE, newCooldownEnd);
        syncVowCooldown(player, HONORED_ONE, newCooldownEnd);
        return true;
    }

    public static void checkHonoredOneFirstRctUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        boolean unlocked = isReverseCursedTechniqueUnlocked(player);

        // On the first call the current state is recorded as last seen, so a player who already
        // has it unlocked does not count as a first unlock.
        if (!data.m_128471_("bindingvows:honored_one_rct_tracking_init")) {
            data.m_128379_("bindingvows:honored_one_rct_tracking_init", true);
            data.m_128379_("bindingvows:honored_one_rct_last_seen", unlocked);
        }

        boolean lastSeen = data.m_128471_("bindingvows:honored_one_rct_last_seen");
        boolean firstUnlockNow = unlocked && !lastSeen;
        boolean alreadyPlayed = data.m_128471_("bindingvows:honored_one_rct_first_unlock_played");
        VowDefinition honoredOneDefinition = VowDefinitions.get(HONORED_ONE);
        boolean hasLimitless = matchesRequiredTechnique(player, honoredOneDefinition);
        if (hasLimitless && unlocked) {
            boolean granted = grantAdvancement(player, HONORED_ONE);
            if (granted) {
                syncUnlockedVows(player);
            }
        }

        // first_unlock_played limits the sequence to once, even if the unlock flips off and on
        // again.
        if (firstUnlockNow && !alreadyPlayed && hasLimitless && player.m_6084_()) {
            boolean granted = grantAdvancement(player, HONORED_ONE);
            if (granted) {
                syncUnlockedVows(player);
            }
            startHonoredOneSequence(player, player.m_9236_().m_46467_(), false, false);
            data.m_128379_("bindingvows:honored_one_rct_first_unlock_played", true);
        }

        // Updated last, so the next call compares against this call's state.
        data.m_128379_("bindingvows:honored_one_rct_last_seen", unlocked);
    }
}
