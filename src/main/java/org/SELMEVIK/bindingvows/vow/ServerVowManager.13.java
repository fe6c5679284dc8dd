package org.SELMEVIK.bindingvows.vow;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.SELMEVIK.bindingvows.Config;

/**
 * Per-tick vow state for a player. Each vow keeps its timers as absolute game times in the
 * player's persistent data, where a value of zero or less means unset. A vow that is no longer
 * selected drops its keys and modifiers.
 */
public final class ServerVowManager {
    private static final ResourceLocation ENVY = ResourceLocation.fromNamespaceAndPath("bindingvows", "envy");
    private static final ResourceLocation LUST = ResourceLocation.fromNamespaceAndPath("bindingvows", "lust");
    private static final ResourceLocation GLUTTONY = ResourceLocation.fromNamespaceAndPath("bindingvows", "gluttony");
    private static final ResourceLocation SLOTH = ResourceLocation.fromNamespaceAndPath("bindingvows", "sloth");

    private static final ResourceLocation GLOWING_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "glowing");

    /**
     * Each effect has its own fixed modifier id, so the ensure and remove calls for one effect
     * always address the same modifier and never another vow's.
     */
    private static final UUID ENVY_HOLLOW_SPEED_MODIFIER_ID = UUID.fromString("339749eb-671f-4d74-92a3-1cd8b5622de8");
    private static final UUID LUST_STACK_SPEED_MODIFIER_ID = UUID.fromString("a2468bc2-d5dc-4925-9f7d-cfcbc3f4ed66");
    private static final UUID LUST_STACK_ATTACK_SPEED_MODIFIER_ID = UUID.fromString("f4f7e2d7-3ec8-4afd-8e52-53f9e5303ba9");
    private static final UUID LUST_WITHDRAW_SPEED_MODIFIER_ID = UUID.fromString("8df16e6d-296a-4453-a7ab-58ac5fd0b6d7");
    private static final UUID LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID = UUID.fromString("a22b7e65-4778-4ed9-b6bf-5c4e85d71db4");
    private static final UUID GLUTTONY_OVERFED_SPEED_MODIFIER_ID = UUID.fromString("8d32b8ca-a756-4ea3-9e93-f24ddd3cb2df");
    private static final UUID SLOTH_LETHARGY_SPEED_MODIFIER_ID = UUID.fromString("41fc2378-f67d-4903-bd53-16eccdd4fe42");

    private static void applyEnvyEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        boolean selected = isVowSelected(player, ENVY);
        if (!selected) {
            // Glow cleanup needs the stored mark target, so it runs before the envy keys are reset
            // below.
            if (data.m_128403_("bindingvows:envy_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:envy_mark_target"));
                clearColoredGlow(marked, "bindingvows_envy_glow_green", "bindingvows:envy_glow_prev_team");
            }

            data.m_128473_("bindingvows:envy_chain_target");
            data.m_128473_("bindingvows:envy_chain_count");
            data.m_128473_("bindingvows:envy_chain_end");
            data.m_128473_("bindingvows:envy_mark_target");
            data.m_128473_("bindingvows:envy_mark_end");
            data.m_128473_("bindingvows:envy_mark_hits");
            data.m_128473_("bindingvows:envy_hollow_end");
            data.m_128473_("bindingvows:envy_cooldown_delay_icd_end");
            removeMovementSpeedModifier(player, ENVY_HOLLOW_SPEED_MODIFIER_ID);
            return;
        }

        long chainEnd = data.m_128454_("bindingvows:envy_chain_end");
        if (chainEnd > 0L && chainEnd <= now) {
            data.m_128473_("bindingvows:envy_chain_target");
            data.m_128473_("bindingvows:envy_chain_count");
            data.m_128473_("bindingvows:envy_chain_end");
        }

        long markEnd = data.m_128454_("bindingvows:envy_mark_end");
        if (markEnd > 0L && markEnd <= now) {
            if (data.m_128403_("bindingvows:envy_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:envy_mark_target"));
                clearColoredGlow(marked, "bindingvows_envy_glow_green", "bindingvows:envy_glow_prev_team");
            }

            int hits = data.m_128451_("bindingvows:envy_mark_hits");
            // The hollow penalty follows only a mark that got between 1 and 3 hits. A mark with no
            // hits, or with 4 or more, expires without it.
            if (hits > 0 && hits < 4) {
                data.m_128356_("bindingvows:envy_hollow_end", now + Config.envyHollowTicks);
            }
            data.m_128473_("bindingvows:envy_mark_target");
            data.m_128473_("bindingvows:envy_mark_end");
            data.m_128473_("bindingvows:envy_mark_hits");
        }

        // This runs after the expiry step above, so a mark that ended this tick is not glowed
        // again. The glow is renewed on every call while the mark lasts.
        if (data.m_128454_("bindingvows:envy_mark_end") > now && data.m_128403_("bindingvows:envy_mark_target")) {
            LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:envy_mark_target"));
            if (marked != null) {
                applyColoredGlow(marked, ChatFormatting.GREEN, "bindingvows_envy_glow_green", "bindingvows:envy_glow_prev_team");
                applyTimedEffect(marked, GLOWING_EFFECT, 0, 12);
            }
        }

        long hollowEnd = data.m_128454_("bindingvows:envy_hollow_end");
        if (hollowEnd > now) {
            ensureMovementSpeedModifier(player, ENVY_HOLLOW_SPEED_MODIFIER_ID, "bindingvows_envy_hollow_speed", -Config.envyHollowSpeedPenalty);
        } else {
            data.m_128473_("bindingvows:envy_hollow_end");
            removeMovementSpeedModifier(player, ENVY_HOLLOW_SPEED_MODIFIER_ID);
        }
    }

    private static void applyLustEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        boolean selected = isVowSelected(player, LUST);
        if (!selected) {
            data.m_128473_("bindingvows:lust_stacks");
            data.m_128473_("bindingvows:lust_last_gain");
            data.m_128473_("bindingvows:lust_last_hit");
            data.m_128473_("bindingvows:lust_target");
            data.m_128473_("bindingvows:lust_range_break_start");
            data.m_128473_("bindingvows:lust_comeback_attack_deadline");
            data.m_128473_("bindingvows:lust_withdraw_end");
            removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
            removeMovementSpeedModifier(player, LUST_WITHDRAW_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID);
            return;
        }

        int stacks = Math.max(0, data.m_128451_("bindingvows:lust_stacks"));
        long withdrawEnd = data.m_128454_("bindingvows:lust_withdraw_end");
        // While withdrawal lasts, stacks stay at zero and the stack bonuses are replaced by the
        // withdrawal penalties. The early return skips all gain logic.
        if (withdrawEnd > now) {
            data.m_128405_("bindingvows:lust_stacks", 0);
            removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
            ensureMovementSpeedModifier(player, LUST_WITHDRAW_SPEED_MODIFIER_ID, "bindingvows_lust_withdraw_speed", -Config.lustWithdrawalSpeedPenalty);
            ensureAttackSpeedModifier(player, LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID, "bindingvows_lust_withdraw_attack", -Config.lustWithdrawalAttackSpeedPenalty);
            return;
        } else if (withdrawEnd > 0L) {
            data.m_128473_("bindingvows:lust_withdraw_end");
        }
        removeMovementSpeedModifier(player, LUST_WITHDRAW_SPEED_MODIFIER_ID);
        removeAttackSpeedModifier(player, LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID);

        if (stacks > 0) {
            LivingEntity lustTarget = data.m_128403_("bindingvows:lust_target")
                    ? resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:lust_target"))
                    : null;
            boolean inRange = lustTarget != null && lustTarget.m_20270_(player) <= Config.lustFeverRange;
            long rangeBreakStart = data.m_128454_("bindingvows:lust_range_break_start");
            if (!inRange) {
                // The break start is stamped only once, so leaving range repeatedly does not push
                // back the withdrawal time.
                if (rangeBreakStart <= 0L) {
                    data.m_128356_("bindingvows:lust_range_break_start", now);
                    rangeBreakStart = now;
                }
            } else if (rangeBreakStart > 0L) {
                data.m_128473_("bindingvows:lust_range_break_start");
                data.m_128356_("bindingvows:lust_comeback_attack_deadline", now + Config.lustComebackAttackWindowTicks);
                rangeBreakStart = 0L;
            }

            // For example, with a withdraw threshold of 60 ticks, a player out of range from tick
            // 1000 enters withdrawal at tick 1060.
            if (rangeBreakStart > 0L && now - rangeBreakStart >= Config.lustRangeBreakWithdrawTicks) {
                startLustWithdrawal(data, now);
                removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
                removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
                return;
            }

            long comebackAttackDeadline = data.m_128454_("bindingvows:lust_comeback_attack_deadline");
            if (comebackAttackDeadline > 0L && now > comebackAttackDeadline) {
                startLustWithdrawal(data, now);
                removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
                removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
                return;
            }
        }

        long lastHit = data.m_128454_("bindingvows:lust_last_hit");
        // A hit counts as active if it happened within the comeback window, so the same setting
        // controls both gaining stacks and the comeback deadline.
        boolean attackActive = lastHit > 0L && (now - lastHit) <= Config.lustComebackAttackWindowTicks;
        if (attackActive) {
            long lastGain = data.m_128454_("bindingvows:lust_last_gain");
            // The last gain time is stamped even when no enemy is near, so each interval allows at
            // most one gain attempt.
            if (now - lastGain >= Config.lustGainInterval) {
                data.m_128356_("bindingvows:lust_last_gain", now);
                LivingEntity closeTarget = findNearestEnemy(player, Config.lustFeverRange);
                if (closeTarget != null) {
                    stacks = Math.min(Config.lustMaxStacks, stacks + 1);
                    data.m_128405_("bindingvows:lust_stacks", stacks);
                }
                // Once stacks are at the cap, a nearby player target is drained on every interval
                // even though no stack is added.
                if (stacks >= Config.lustMaxStacks && closeTarget instanceof ServerPlayer closePlayer) {
                    drainCursedEnergy(closePlayer, Config.lustCeDrainPerSecond);
                }
            }
        }

        if (stacks > 0) {
            ensureMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID, "bindingvows_lust_stack_speed", stacks * Config.lustSpeedPerStack);
            ensureAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID, "bindingvows_lust_stack_attack", stacks * Config.lustAttackSpeedPerStack);
            long rangeBreakStart = data.m_128454_("bindingvows:lust_range_break_start");
            boolean rangeBroken = rangeBreakStart > 0L;
            spawnLustFeverParticles(player, now, rangeBroken);
        } else {
            data.m_128473_("bindingvows:lust_target");
            data.m_128473_("bindingvows:lust_range_break_start");
            data.m_128473_("bindingvows:lust_comeback_attack_deadline");
            removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
        }
    }

    private static void applyGluttonyEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        boolean selected = isVowSelected(player, GLUTTONY);
        if (!selected) {
            data.m_128473_("bindingvows:gluttony_meter");
            removeMovementSpeedModifier(player, GLUTTONY_OVERFED_SPEED_MODIFIER_ID);
            return;
        }

        // The stored meter is clamped to the range from 0 to the cap and written back. The overfed
        // check below allows a small margin for floating-point rounding at the cap.
        double meter = Math.max(0.0, Math.min(Config.gluttonyMeterCap, data.m_128459_("bindingvows:gluttony_meter")));
        data.m_128347_("bindingvows:gluttony_meter", meter);

        if (meter >= (Config.gluttonyMeterCap - 0.0001)) {
            ensureMovementSpeedModifier(player, GLUTTONY_OVERFED_SPEED_MODIFIER_ID, "bindingvows_gluttony_overfed_speed", -Config.gluttonyOverfedSpeedPenalty);
        } else {
            removeMovementSpeedModifier(player, GLUTTONY_OVERFED_SPEED_MODIFIER_ID);
        }
    }

    private static void applySlothEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        boolean selected = isVowSelected(player, SLOTH);
        if (!selected) {
            data.m_128473_("bindingvows:sloth_charge");
            data.m_128473_("bindingvows:sloth_tier");
            data.m_128473_("bindingvows:sloth_release_end");
            data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
            data.m_128473_("bindingvows:sloth_was_crouching");
            data.m_128473_("bindingvows:sloth_lethargy_end");
            data.m_128473_("bindingvows:sloth_quick_penalty_pending");
            removeMovementSpeedModifier(player, SLOTH_LETHARGY_SPEED_MODIFIER_ID);
            return;
        }

        boolean crouching = player.m_6144_();
        boolean wasCrouching = data.m_128471_("bindingvows:sloth_was_crouching");
        boolean chargingStance = isSlothChargingStance(player);
        // Charge is clamped to the range from 0 to the tier 2 threshold, and grows by one per call
        // while in the charging stance.
        int charge = Math.max(0, Math.min(Config.slothTier2Ticks, data.m_128451_("bindingvows:sloth_charge")));

        if (chargingStance) {
            if (charge < Config.slothTier2Ticks) {
                charge = Math.min(Config.slothTier2Ticks, charge + 1);
                data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
            } else {
                // Holding a full charge for the overcharge time resets the charge and any pending
                // release, and starts lethargy. The max keeps a longer lethargy that is already
                // running.
                long overchargeStart = data.m_128454_("bindingvows:sloth_tier2_overcharge_start");
                if (overchargeStart <= 0L) {
                    data.m_128356_("bindingvows:sloth_tier2_overcharge_start", now);
                } else if (now - overchargeStart >= Config.slothTier2OverchargeTicks) {
                    data.m_128356_("bindingvows:sloth_lethargy_end", Math.max(data.m_128454_("bindingvows:sloth_lethargy_end"), now + Config.slothTier2OverchargeLethargyTicks));
                    clearSlothReleaseState(data);
                    data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
                    charge = 0;
                }
            }
        } else if (charge > 0) {
            data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
            int releaseTier = 0;
            // A release tier is granted only on the crouch-to-stand transition. Leaving the stance
            // any other way throws the charge away.
            if (wasCrouching && !crouching) {
                if (charge >= Config.slothTier2Ticks) {
                    releaseTier = 2;
                } else if (charge >= Config.slothTier1Ticks) {
                    releaseTier = 1;
                }
            }

            if (releaseTier > 0) {
                data.m_128405_("bindingvows:sloth_tier", releaseTier);
                data.m_128356_("bindingvows:sloth_release_end", now + Config.slothReleaseWindowTicks);
            }
            charge = 0;
        } else {
            data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
        }

        data.m_128405_("bindingvows:sloth_charge", charge);
        data.m_128379_("bindingvows:sloth_was_crouching", crouching);

        int tier = data.m_128451_("bindingvows:sloth_tier");
        long releaseEnd = data.m_128454_("bindingvows:sloth_release_end");
        // A tier without a live release window is cleared, and a window without a tier is dropped,
        // so the two never outlast each other.
        if (tier > 0 && (releaseEnd <= 0L || releaseEnd <= now)) {
            clearSlothReleaseState(data);
        } else if (tier <= 0 && releaseEnd > 0L) {
            data.m_128473_("bindingvows:sloth_release_end");
        }

        long lethargyEnd = data.m_128454_("bindingvows:sloth_lethargy_end");
        if (lethargyEnd > now) {
            ensureMovementSpeedModifier(player, SLOTH_LETHARGY_SPEED_MODIFIER_ID, "bindingvows_sloth_lethargy_speed", -Config.slothLethargySpeedPenalty);
        } else {
            data.m_128473_("bindingvows:sloth_lethargy_end");
            removeMovementSpeedModifier(player, SLOTH_LETHARGY_SPEED_MODIFIER_ID);
        }
    }

    private static int addWrathStack(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        // Expired stacks are dropped first, so a hit after the drop time starts again at 1 instead
        // of building on old stacks.
        int stacks = getActiveWrathStacks(player, now);
        stacks = Math.min(Config.wrathMaxStacks, stacks + 1);
        data.m_128405_("bindingvows:wrath_stacks", stacks);
        data.m_128356_("bindingvows:wrath_last_hit", now);
        return stacks;
    }

    private static int getActiveWrathStacks(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        int stacks = Math.max(0, data.m_128451_("bindingvows:wrath_stacks"));
        if (stacks <= 0) {
            return 0;
        }

        long lastHit = data.m_128454_("bindingvows:wrath_last_hit");
        // A missing last-hit time counts as expired, and so do stacks older than the drop time.
        if (lastHit <= 0L || (now - lastHit) > Config.wrathDropTicks) {
            data.m_128473_("bindingvows:wrath_stacks");
            data.m_128473_("bindingvows:wrath_last_hit");
            return 0;
        }
        return stacks;
    }

    private static boolean isPrideMarkTarget(ServerPlayer player, Entity target, long now) {
        if (player == null || target == null) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        if (data.m_128454_("bindingvows:pride_mark_end") <= now || !data.m_128403_("bindingvows:pride_mark_target")) {
            return false;
        }
        return target.m_20148_().equals(data.m_128342_("bindingvows:pride_mark_target"));
    }

    private static void handlePrideMeleeHit(ServerPlayer player, Entity target, long now) {
        if (player == null || target == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        boolean markActive = data.m_128454_("bindingvows:pride_mark_end") > now && data.m_128403_("bindingvows:pride_mark_target");
        // The first hit with no active mark sets the mark. Later hits on the same target do not
        // extend it. A hit on any other target while the mark lasts sets the broken timer instead.
        if (!markActive) {
            data.m_128362_("bindingvows:pride_mark_target", target.m_20148_());
            data.m_128356_("bindingvows:pride_mark_end", now + Config.prideMarkTicks);
            return;
        }

        if (!target.m_20148_().equals(data.m_128342_("bindingvows:pride_mark_target"))) {
            data.m_128356_("bindingvows:pride_broken_end", now + Config.prideBrokenTicks);
        }
    }

    private static float applyGreedMeleeHit(ServerPlayer attacker, Entity target, float amount, long now) {
        if (!(target instanceof LivingEntity)) {
            return amount;
        }

        CompoundTag data = attacker.getPersistentData();
        int stacks = Math.max(0, data.m_128451_("bindingvows:greed_stacks"));
        long stackEnd = data.m_128454_("bindingvows:greed_stack_end");
        // Debt that expired without being collected costs the attacker the expiry damage before
        // the new stack is counted.
        if (stacks > 0 && stackEnd <= now) {
            attacker.m_6469_(attacker.m_269291_().m_269425_(), (float) Config.greedExpiryDamage);
            clearGreedDebt(data);
            stacks = 0;
        }

        boolean sameTarget = data.m_128403_("bindingvows:greed_target") && target.m_20148_().equals(data.m_128342_("bindingvows:greed_target"));
        // Switching targets restarts the count at 1. Every hit refreshes the target and the stack
        // timer.
        if (!sameTarget || stacks <= 0) {
            stacks = 0;
        }

        stacks = Math.min(Config.greedMaxStacks, stacks + 1);
        data.m_128362_("bindingvows:greed_target", target.m_20148_());
        data.m_128405_("bindingvows:greed_stacks", stacks);
        data.m_128356_("bindingvows:greed_stack_end", now + Config.greedStackTicks);

        if (target instanceof ServerPlayer targetPlayer) {
            // The drain grows with the stack count. For example, at 3 stacks and 2 per stack, the
            // target loses 6.
            drainCursedEnergy(targetPlayer, stacks * Config.greedCeDrainPerStack);
        }

        // For example, at 3 stacks and 0.1 per stack, the damage is multiplied by 1.3.
        amount *= (float) (1.0 + stacks * Config.greedDamagePerStack);

        // Collection needs full stacks and an uppercut cast. It clears the debt, so the next hit
        // starts from 1. The output end takes the max so that an existing longer debuff is not cut
        // short.
        if (stacks >= Config.greedMaxStacks && isUppercutCastActive(attacker)) {
            if (target instanceof ServerPlayer targetPlayer) {
                drainCursedEnergy(targetPlayer, Config.greedCollectionCeDrain);
                applyGreedCollectionCooldownDelay(targetPlayer);
                CompoundTag targetData = targetPlayer.getPersistentData();
                targetData.m_128356_("bindingvows:greed_output_end", Math.max(targetData.m_128454_("bindingvows:greed_output_end"), now + Config.greedOutputTicks));
            }
            data.m_128356_("bindingvows:greed_recoil_end", now + Config.greedRecoilTicks);
            clearGreedDebt(data);
        }

        return amount;
    }

    private static void clearGreedDebt(CompoundTag data) {
        data.m_128473_("bindingvows:greed_target");
        data.m_128473_("bindingvows:greed_stacks");
        data.m_128473_("bindingvows:greed_stack_end");
    }
}
