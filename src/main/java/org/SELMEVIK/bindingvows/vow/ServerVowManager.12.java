package org.SELMEVIK.bindingvows.vow;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.SELMEVIK.bindingvows.Config;
import org.joml.Vector3f;

public final class ServerVowManager {
    private static final ResourceLocation WRATH = ResourceLocation.fromNamespaceAndPath("bindingvows", "wrath");
    private static final ResourceLocation PRIDE = ResourceLocation.fromNamespaceAndPath("bindingvows", "pride");
    private static final ResourceLocation GREED = ResourceLocation.fromNamespaceAndPath("bindingvows", "greed");
    private static final ResourceLocation ENVY = ResourceLocation.fromNamespaceAndPath("bindingvows", "envy");
    private static final ResourceLocation LUST = ResourceLocation.fromNamespaceAndPath("bindingvows", "lust");
    private static final ResourceLocation GLUTTONY = ResourceLocation.fromNamespaceAndPath("bindingvows", "gluttony");
    private static final ResourceLocation SLOTH = ResourceLocation.fromNamespaceAndPath("bindingvows", "sloth");
    private static final ResourceLocation GLOWING_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "glowing");
    private static final DustParticleOptions TETHER_PARTICLE_BLACK = new DustParticleOptions(new Vector3f(0.05f, 0.05f, 0.05f), 1.0f);
    private static final UUID PRIDE_BROKEN_SPEED_MODIFIER_ID = UUID.fromString("65f6dbe6-f56e-4ad8-9121-bf5e041cdb16");
    private static final UUID GREED_ACTIVE_SPEED_MODIFIER_ID = UUID.fromString("950d4f15-336e-468e-933e-662f650fcb5f");

    public static void applyTetherEffects(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:tether_target")) {
            return;
        }

        if (!player.m_6084_()) {
            clearTetherTracking(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:tether_end");
        // An end of zero or less counts as no tether. The end tick itself still counts as active.
        if (end <= 0L || now > end) {
            clearTetherTracking(player);
            return;
        }

        LivingEntity target = getTetherTargetEntity(player);
        // A missing, dead or self target, or one in another level, ends the tether instead of just
        // skipping this tick.
        if (target == null || !target.m_6084_() || target == player || target.m_9236_() != player.m_9236_()) {
            clearTetherTracking(player);
            return;
        }

        // Player targets in either of the two checked states also end the tether.
        if (target instanceof ServerPlayer targetPlayer && (targetPlayer.m_7500_() || targetPlayer.m_5833_())) {
            clearTetherTracking(player);
            return;
        }

        double distance = player.m_20270_(target);
        if (distance > Config.tetherMaxDistance) {
            Vec3 targetPos = target.m_20182_();
            Vec3 playerPos = player.m_20182_();
            Vec3 fromPlayerToTarget = targetPos.m_82546_(playerPos);
            // A near-zero offset cannot be normalized into a direction. A squared length of 1.0E-6
            // is a distance of 0.001.
            if (fromPlayerToTarget.m_82556_() > 1.0E-6) {
                // Pull the target back to just inside the tether range.
                Vec3 edge = playerPos.m_82549_(fromPlayerToTarget.m_82541_().m_82490_(Config.tetherMaxDistance - 0.15));

                // Players and other entities are moved by different calls. Both keep the target's
                // own Y and take only X and Z from the edge point, so with a height gap the
                // distance can stay above the limit and the pull runs again next tick.
                if (target instanceof ServerPlayer targetPlayer && targetPlayer.m_9236_() instanceof ServerLevel level) {
                    targetPlayer.m_8999_(level, edge.f_82479_, target.m_20186_(), edge.f_82481_, targetPlayer.m_146908_(), targetPlayer.m_146909_());
                } else {
                    target.m_6021_(edge.f_82479_, target.m_20186_(), edge.f_82481_);
                }
            }
        }

        spawnQuickTetherParticles(player, target);
    }

    private static LivingEntity getTetherTargetEntity(ServerPlayer player) {
        if (player == null) {
            return null;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:tether_target")) {
            return null;
        }

        UUID targetId = data.m_128342_("bindingvows:tether_target");
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            // Online players are looked up first across the whole server, so a target in another
            // level can still be returned. The caller rejects it.
            ServerPlayer targetPlayer = server.m_6846_().m_11259_(targetId);
            if (targetPlayer != null) {
                return targetPlayer;
            }
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        Entity entity = level.m_8791_(targetId);
        // Entities that are not living are treated as no target.
        return entity instanceof LivingEntity living ? living : null;
    }

    private static void spawnQuickTetherParticles(ServerPlayer player, LivingEntity target) {
        if (player == null || target == null || !(player.m_9236_() instanceof ServerLevel level) || level != target.m_9236_()) {
            return;
        }

        // Only draw the tether every other tick.
        long now = level.m_46467_();
        if ((now & 1L) != 0L) {
            return;
        }

        Vec3 start = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.60, 0.0);
        Vec3 end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.60, 0.0);
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length <= 0.001) {
            return;
        }

        // Particle count grows with the line's length and is clamped to 8..28. At length 5 it is
        // ceil(12.0) = 12. At length 1 it is raised to 8, and at length 20 it is capped at 28. The
        // loop runs to i <= points, so both endpoints get a particle: points + 1 in total.
        int points = Math.max(8, Math.min(28, (int) Math.ceil(length * 2.4)));
        for (int i = 0; i <= points; i++) {
            double t = (double) i / (double) points;
            double x = start.f_82479_ + delta.f_82479_ * t;
            double y = start.f_82480_ + delta.f_82480_ * t;
            double z = start.f_82481_ + delta.f_82481_ * t;

            level.m_8767_(TETHER_PARTICLE_BLACK, x, y, z, 1, 0.008, 0.008, 0.008, 0.0);

            // A second particle marks every fifth point, starting at the player's end. With 12
            // points, that is i = 0, 5 and 10.
            if (i % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }
    }

    private static boolean isMercyMarkOnTarget(CompoundTag data, UUID targetId, long now) {
        if (data == null || targetId == null) {
            return false;
        }

        if (!data.m_128403_("bindingvows:mercy_mark_target")) {
            return false;
        }

        long end = data.m_128454_("bindingvows:mercy_mark_end");
        // An expired mark is cleaned up here as a side effect, including its heal cooldown. The
        // end tick itself already counts as expired.
        if (end <= now) {
            data.m_128473_("bindingvows:mercy_mark_target");
            data.m_128473_("bindingvows:mercy_mark_end");
            data.m_128473_("bindingvows:mercy_heal_cd");
            return false;
        }

        return targetId.equals(data.m_128342_("bindingvows:mercy_mark_target"));
    }

    private static boolean removeOneHarmfulEffect(ServerPlayer player) {
        // Only the first harmful effect is removed, and the loop returns at once after removing
        // it.
        for (MobEffectInstance instance : player.m_21220_()) {
            if (instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                player.m_21195_(instance.m_19544_());
                return true;
            }
        }

        return false;
    }

    private static void clearHarmfulEffects(ServerPlayer player) {
        // Effects are collected first so nothing is removed while the effect collection is being
        // iterated.
        List<MobEffect> toClear = new ArrayList<>();
        for (MobEffectInstance instance : player.m_21220_()) {
            if (instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                toClear.add(instance.m_19544_());
            }
        }

        for (MobEffect effect : toClear) {
            player.m_21195_(effect);
        }
    }

    public static void applyLetGoCombatEffects(ServerPlayer player) {
        // Expired markers that another player's wrath aura placed on this player are cleared
        // before this player's own vows run.
        clearExpiredWrathGlow(player);
        clearExpiredWrathRctWeaken(player);
        applyWrathEffects(player);
        applyPrideEffects(player);
        applyGreedEffects(player);
        applyEnvyEffects(player);
        applyLustEffects(player);
        applyGluttonyEffects(player);
        applySlothEffects(player);
    }

    public static void handleSlothAttackAttempt(ServerPlayer player) {}

    public static float applyLetGoOutgoingDamageModifiers(ServerPlayer attacker, Entity target, float amount,
            boolean attack, boolean technique, boolean directMelee) {
        if (attacker == null || target == null || amount <= 0.0F) {
            return amount;
        }

        long now = attacker.m_9236_().m_46467_();
        // The output multiplier and the pride mark bonus apply to every damaging call. Everything
        // below needs a direct melee attack.
        amount *= getLetGoOutputMultiplier(attacker, now);
        if (isVowSelected(attacker, PRIDE) && isPrideMarkTarget(attacker, target, now)) {
            amount *= (float) Config.prideMarkedDamageMultiplier;
        }

        // The per-vow hit effects only trigger on direct melee attacks.
        if (!directMelee || !attack) {
            return amount;
        }

        if (isVowSelected(attacker, WRATH)) {
            // The stack is added before the multiplier is computed, so this hit already counts it.
            // If stacks becomes 3 at 0.05 per stack, the damage is multiplied by 1.15.
            int stacks = addWrathStack(attacker, now);
            amount *= (float) (1.0 + stacks * Config.wrathDamagePerStack);
            if (target instanceof ServerPlayer victimPlayer) {
                // Only player victims lose cursed energy. The drain scales with the stacks after
                // this hit.
                drainCursedEnergy(victimPlayer, stacks * Config.wrathCeDrainPerStack);
            }
        }

        if (isVowSelected(attacker, PRIDE)) {
            handlePrideMeleeHit(attacker, target, now);
        }

        if (isVowSelected(attacker, GREED)) {
            // Greed, envy, gluttony and sloth each receive the amount already scaled by wrath, so
            // their order changes the result.
            amount = applyGreedMeleeHit(attacker, target, amount, now);
        }

        if (isVowSelected(attacker, ENVY)) {
            amount = applyEnvyMeleeHit(attacker, target, amount, now);
        }

        if (isVowSelected(attacker, LUST)) {
            CompoundTag lustData = attacker.getPersistentData();
            lustData.m_128356_("bindingvows:lust_last_hit", now);
            // Switch the tracked target only when no other target still holds stacks.
            boolean hasTrackedTarget = lustData.m_128403_("bindingvows:lust_target");
            boolean sameTrackedTarget = hasTrackedTarget
                    && target.m_20148_().equals(lustData.m_128342_("bindingvows:lust_target"));
            if (!hasTrackedTarget || lustData.m_128451_("bindingvows:lust_stacks") <= 0 || sameTrackedTarget) {
                lustData.m_128362_("bindingvows:lust_target", target.m_20148_());
                // Any time the target is set or kept, a pending comeback deadline is dropped.
                lustData.m_128473_("bindingvows:lust_comeback_attack_deadline");
            }
        }

        if (isVowSelected(attacker, GLUTTONY)) {
            amount = applyGluttonyHeavySlash(attacker, target, amount);
        }

        if (isVowSelected(attacker, SLOTH)) {
            amount = applySlothSlash(attacker, target, amount, now);
        }

        return amount;
    }

    public static float applyLetGoIncomingDamageModifiers(ServerPlayer victim, ServerPlayer attacker, float amount) {
        if (victim == null || amount <= 0.0F) {
            return amount;
        }

        long now = victim.m_9236_().m_46467_();
        CompoundTag data = victim.getPersistentData();
        if (isVowSelected(victim, WRATH)) {
            int stacks = getActiveWrathStacks(victim, now);
            if (stacks > 0) {
                amount *= (float) (1.0 + stacks * Config.wrathDamageTakenPerStack);
            }
        }

        if (isVowSelected(victim, GREED) && data.m_128454_("bindingvows:greed_recoil_end") > now) {
            amount *= (float) Config.greedRecoilDamageTakenMultiplier;
        }

        if (isVowSelected(victim, SLOTH) && data.m_128454_("bindingvows:sloth_lethargy_end") > now) {
            amount *= (float) Config.slothLethargyDamageTakenMultiplier;
        }

        // The owner is the victim and the mark is checked on the attacker. The multiplier applies
        // only when the one hitting is the marked entity.
        if (isVowSelected(victim, PRIDE) && attacker != null && isPrideMarkTarget(victim, attacker, now)) {
            amount *= (float) Config.prideMarkedDamageTakenMultiplier;
        }

        // Gluttony stores a share of the damage taken in its meter, up to the cap.
        if (isVowSelected(victim, GLUTTONY) && amount > 0.0F) {
            // The meter grows by a share of the amount after all multipliers above, and the damage
            // itself is not reduced. A negative stored meter counts as 0. Example: meter 10, cap
            // 20, amount 8, fraction 0.5 gives 14.
            double meter = Math.min(Config.gluttonyMeterCap,
                    Math.max(0.0, data.m_128459_("bindingvows:gluttony_meter"))
                            + amount * Config.gluttonyStoredDamageFraction);
            data.m_128347_("bindingvows:gluttony_meter", meter);
        }

        return amount;
    }

    public static float applyLetGoHealingReceivedModifiers(ServerPlayer player, float amount) {
        if (player == null || amount <= 0.0F) {
            return amount;
        }

        long now = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData();
        if (isVowSelected(player, WRATH)) {
            int stacks = getActiveWrathStacks(player, now);
            if (stacks > 0) {
                // The factor is floored at 0 so healing never turns negative. At 0.2 per stack, 4
                // stacks leave 0.2 and 6 stacks leave 0.
                amount *= (float) Math.max(0.0, 1.0 - stacks * Config.wrathHealingPenaltyPerStack);
            }
        }

        long wrathRctWeakenEnd = data.m_128454_("bindingvows:wrath_rct_lock_end");
        // The lock weakens healing only while the reverse cursed technique is active. An expired
        // lock is removed here as soon as end <= now, while the tick cleanup waits until now >
        // end.
        if (wrathRctWeakenEnd > now && isReverseCursedTechniqueActive(player)) {
            amount *= (float) Config.wrathRctHealingMultiplier;
        } else if (wrathRctWeakenEnd > 0L && wrathRctWeakenEnd <= now) {
            data.m_128473_("bindingvows:wrath_rct_lock_end");
        }

        if (isVowSelected(player, GLUTTONY) && data.m_128459_("bindingvows:gluttony_meter") > 0.0) {
            amount *= (float) Config.gluttonyHealingMultiplier;
        }

        return amount;
    }

    public static int adjustQuickVowCooldownForLetGo(ServerPlayer player, int baseTicks) {
        if (player == null) {
            return Math.max(0, baseTicks);
        }

        // A negative base cooldown is treated as 0.
        int adjusted = Math.max(0, baseTicks);
        CompoundTag data = player.getPersistentData();
        // A pending sloth penalty lengthens the next quick vow cooldown once.
        if (data.m_128471_("bindingvows:sloth_quick_penalty_pending")) {
            // The cooldown grows by 20%, rounded up. 100 becomes 120, and 7 becomes ceil(8.4) = 9.
            adjusted = (int) Math.ceil(adjusted * 1.2);
            data.m_128473_("bindingvows:sloth_quick_penalty_pending");
        }

        return Math.max(0, adjusted);
    }

    private static void applyWrathEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!isVowSelected(player, WRATH)) {
            // Dropping the wrath vow resets its stacks and last hit time.
            data.m_128473_("bindingvows:wrath_stacks");
            data.m_128473_("bindingvows:wrath_last_hit");
            return;
        }

        int stacks = getActiveWrathStacks(player, player.m_9236_().m_46467_());
        // At max stacks the aura is reapplied every tick.
        if (stacks >= Config.wrathMaxStacks) {
            applyWrathApexAura(player);
        }
    }

    private static void applyWrathApexAura(ServerPlayer player) {
        if (player == null) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        AABB area = player.m_20191_().m_82400_(Config.wrathApexRadius);
        List<ServerPlayer> targets = player.m_9236_().m_6443_(ServerPlayer.class, area,
                target -> target != player && target.m_6084_() && !target.m_5833_());
        for (ServerPlayer target : targets) {
            // The lock and the glow end are renewed every tick a player stays in range. They run
            // out disableTicks + 2 ticks after the last renewal, for example 1000 + 60 + 2 = 1062.
            target.getPersistentData().m_128356_("bindingvows:wrath_rct_lock_end",
                    now + Config.wrathApexDisableTicks + 2L);
            applyColoredGlow(target, ChatFormatting.RED, "bindingvows_wrath_glow_red",
                    "bindingvows:wrath_glow_prev_team");
            // The 12-tick glow is refreshed each tick, so it lasts only a little beyond the aura.
            applyTimedEffect(target, GLOWING_EFFECT, 0, 12);
            target.getPersistentData().m_128356_("bindingvows:wrath_glow_end",
                    now + Config.wrathApexDisableTicks + 2L);
        }
    }

    private static void clearExpiredWrathRctWeaken(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long weakenEnd = data.m_128454_("bindingvows:wrath_rct_lock_end");
        if (weakenEnd <= 0L) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        if (now > weakenEnd) {
            data.m_128473_("bindingvows:wrath_rct_lock_end");
        }
    }

    private static void clearExpiredWrathGlow(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:wrath_glow_end", 4)) {
            return;
        }

        long end = data.m_128454_("bindingvows:wrath_glow_end");
        long now = player.m_9236_().m_46467_();
        // The glow is removed on the end tick itself, once now >= end.
        if (now < end) {
            return;
        }

        clearColoredGlow(player, "bindingvows_wrath_glow_red", "bindingvows:wrath_glow_prev_team");
        data.m_128473_("bindingvows:wrath_glow_end");
    }

    private static void applyPrideEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, PRIDE)) {
            // Dropping the pride vow removes the blue glow from the marked entity if it can still
            // be found. It also clears the mark and broken state and the speed modifier.
            if (data.m_128403_("bindingvows:pride_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:pride_mark_target"));
                clearColoredGlow(marked, "bindingvows_pride_glow_blue", "bindingvows:pride_glow_prev_team");
            }
            data.m_128473_("bindingvows:pride_mark_target");
            data.m_128473_("bindingvows:pride_mark_end");
            data.m_128473_("bindingvows:pride_broken_end");
            removeMovementSpeedModifier(player, PRIDE_BROKEN_SPEED_MODIFIER_ID);
            return;
        }

        // Proactively clear expired mark and glow even if the target is not being re-hit.
        if (data.m_128454_("bindingvows:pride_mark_end") <= now) {
            if (data.m_128403_("bindingvows:pride_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:pride_mark_target"));
                clearColoredGlow(marked, "bindingvows_pride_glow_blue", "bindingvows:pride_glow_prev_team");
            }
            data.m_128473_("bindingvows:pride_mark_target");
            data.m_128473_("bindingvows:pride_mark_end");
        }

        // The glow and its effect are renewed every tick the mark lasts.
        if (data.m_128454_("bindingvows:pride_mark_end") > now
                && data.m_128403_("bindingvows:pride_mark_target")) {
            LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:pride_mark_target"));
            if (marked != null) {
                applyColoredGlow(marked, ChatFormatting.BLUE, "bindingvows_pride_glow_blue",
                        "bindingvows:pride_glow_prev_team");
                applyTimedEffect(marked, GLOWING_EFFECT, 0, 12);
            }
        }

        if (data.m_128454_("bindingvows:pride_broken_end") > now) {
            ensureMovementSpeedModifier(player, PRIDE_BROKEN_SPEED_MODIFIER_ID,
                    "bindingvows_pride_broken_speed", -Config.prideBrokenSpeedPenalty);
        } else {
            // When broken ends, the key and modifier are removed in the same tick.
            data.m_128473_("bindingvows:pride_broken_end");
            removeMovementSpeedModifier(player, PRIDE_BROKEN_SPEED_MODIFIER_ID);
        }
    }

    private static void applyGreedEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, GREED)) {
            clearGreedDebt(data);
            data.m_128473_("bindingvows:greed_recoil_end");
            removeMovementSpeedModifier(player, GREED_ACTIVE_SPEED_MODIFIER_ID);
            return;
        }

        // Unpaid greed debt hurts the player once it expires.
        int stacks = data.m_128451_("bindingvows:greed_stacks");
        long stackEnd = data.m_128454_("bindingvows:greed_stack_end");
        // Unpaid debt deals its damage once and is cleared. Setting stacks to 0 then removes the
        // debt speed modifier in this same tick.
        if (stacks > 0 && stackEnd <= now) {
            player.m_6469_(player.m_269291_().m_269425_(), (float) Config.greedExpiryDamage);
            clearGreedDebt(data);
            stacks = 0;
        }

        if (stacks > 0 && stackEnd > now) {
            ensureMovementSpeedModifier(player, GREED_ACTIVE_SPEED_MODIFIER_ID,
                    "bindingvows_greed_active_speed", -Config.greedDebtSpeedPenalty);
        } else {
            removeMovementSpeedModifier(player, GREED_ACTIVE_SPEED_MODIFIER_ID);
        }

        // No sprinting while the recoil lasts.
        long recoilEnd = data.m_128454_("bindingvows:greed_recoil_end");
        if (recoilEnd > now) {
            // Sprinting is turned off every tick, so it cannot be resumed while the recoil lasts.
            player.m_6858_(false);
        } else if (recoilEnd > 0L) {
            data.m_128473_("bindingvows:greed_recoil_end");
        }
    }

}
