package org.SELMEVIK.bindingvows.vow;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

import org.SELMEVIK.bindingvows.Config;
import org.joml.Vector3f;

/**
 * Static vow helpers. State lives in each player's persistent data under "bindingvows:" keys. The
 * cursedfate hooks act only when that mod is loaded and its capability resolves.
 */
public final class ServerVowManager {
    private static final ResourceLocation ABILITY_DISABLE_EFFECT = ResourceLocation.fromNamespaceAndPath("cursedfate", "ability_disable");
    private static final ResourceLocation SLOWNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "slowness");
    private static final ResourceLocation BURNOUT_EFFECT = ResourceLocation.fromNamespaceAndPath("cursedfate", "burnout");

    private static final DustParticleOptions LUST_FEVER_PARTICLE = new DustParticleOptions(new Vector3f(1.00F, 0.35F, 0.78F), 1.0F);
    private static final DustParticleOptions LUST_FEVER_BREAK_PARTICLE = new DustParticleOptions(new Vector3f(1.00F, 0.18F, 0.18F), 1.15F);
    private static float applyEnvyMeleeHit(ServerPlayer attacker, Entity target, float amount, long now) {
        if (!(target instanceof LivingEntity)) return amount;

        CompoundTag data = attacker.getPersistentData();

        if (data.m_128403_("bindingvows:envy_chain_target")
                && target.m_20148_().equals(data.m_128342_("bindingvows:envy_chain_target"))
                && data.m_128454_("bindingvows:envy_chain_end") > now) {
            // The chain only grows while the same target is hit again before the chain end passes.
            // Each hit pushes the end forward by envyChainTicks, so steady hits can keep a chain
            // alive for any length of time.
            data.m_128405_("bindingvows:envy_chain_count", data.m_128451_("bindingvows:envy_chain_count") + 1);
        } else {
            data.m_128362_("bindingvows:envy_chain_target", target.m_20148_());
            data.m_128405_("bindingvows:envy_chain_count", 1);
        }
        data.m_128356_("bindingvows:envy_chain_end", now + Config.envyChainTicks);

        // With envyHitsToMark = 3, the third hit inside the window marks the target. The chain
        // keys are then cleared, so the next chain starts from one.
        if (data.m_128451_("bindingvows:envy_chain_count") >= Config.envyHitsToMark) {
            data.m_128362_("bindingvows:envy_mark_target", target.m_20148_());
            data.m_128356_("bindingvows:envy_mark_end", now + Config.envyMarkTicks);
            data.m_128405_("bindingvows:envy_mark_hits", 0);
            data.m_128473_("bindingvows:envy_chain_target");
            data.m_128473_("bindingvows:envy_chain_count");
            data.m_128473_("bindingvows:envy_chain_end");
        }

        // This check runs on the same hit that placed the mark, so that hit already counts as mark
        // hit 1.
        boolean marked = data.m_128403_("bindingvows:envy_mark_target")
                && target.m_20148_().equals(data.m_128342_("bindingvows:envy_mark_target"))
                && data.m_128454_("bindingvows:envy_mark_end") > now;

        if (marked) {
            int hits = data.m_128451_("bindingvows:envy_mark_hits") + 1;
            data.m_128405_("bindingvows:envy_mark_hits", hits);

            // envyOutputEveryHits must be positive, because zero would throw ArithmeticException
            // here. With a value of 3, mark hits 3, 6 and 9 refresh the target's output window.
            // Math.max keeps a window that is already longer.
            if (hits % Config.envyOutputEveryHits == 0 && target instanceof ServerPlayer targetPlayer) {
                CompoundTag targetData = targetPlayer.getPersistentData();
                targetData.m_128356_("bindingvows:envy_output_end", Math.max(targetData.m_128454_("bindingvows:envy_output_end"), now + Config.envyOutputTicks));

                // The delay cooldown is kept on the attacker, so each attacker has its own limit.
                // This applies even when several attackers mark the same target.
                long icdEnd = data.m_128454_("bindingvows:envy_cooldown_delay_icd_end");
                if (hits >= Config.envyFullPressureHits && now >= icdEnd) {
                    addCooldownToOneActiveSlot(targetPlayer, Config.envyCooldownDelayTicks);
                    data.m_128356_("bindingvows:envy_cooldown_delay_icd_end", now + Config.envyCooldownDelayIcdTicks);
                }
            }

            if (target instanceof ServerPlayer targetPlayer && hasTechnique(targetPlayer)) {
                amount *= (float) Config.envyTechniqueDamageMultiplier;
            }
        }

        return amount;
    }
    private static float applyGluttonyHeavySlash(ServerPlayer attacker, Entity target, float amount) {
        if (!(target instanceof LivingEntity livingTarget)) return amount;
        if (!isGluttonyHeavyBlow(attacker)) return amount;

        CompoundTag data = attacker.getPersistentData();
        // A negative meter counts as empty. The whole meter is spent on one release, so with a
        // multiplier of 0.5, a meter of 20 adds 10 damage.
        double meter = Math.max(0.0, data.m_128459_("bindingvows:gluttony_meter"));
        if (meter <= 0.0) return amount;

        amount += (float) (meter * Config.gluttonyReleaseDamageMultiplier);

        // Knockback follows only the horizontal parts of the look direction. The vertical push is
        // a fixed config value.
        Vec3 look = attacker.m_20154_();
        livingTarget.m_5997_(
                look.f_82479_ * Config.gluttonyKnockbackStrength,
                Config.gluttonyKnockbackVertical,
                look.f_82481_ * Config.gluttonyKnockbackStrength
        );

        data.m_128347_("bindingvows:gluttony_meter", 0.0);
        return amount;
    }

    private static boolean isGluttonyHeavyBlow(ServerPlayer player) {
        return isUppercutCastActive(player);
    }
    private static float applySlothSlash(ServerPlayer attacker, Entity target, float amount, long now) {
        CompoundTag data = attacker.getPersistentData();
        int tier = data.m_128451_("bindingvows:sloth_tier");
        if (tier <= 0) return amount;

        long releaseEnd = data.m_128454_("bindingvows:sloth_release_end");
        if (releaseEnd > 0 && releaseEnd > now) {
            // Returning here without clearing keeps the release armed for a later sword hit. The
            // same holds when a tier-2 hit is not heavy.
            if (!isHoldingSword(attacker)) {
                return amount;
            }

            if (tier >= 2) {
                if (!isHeavySlash(attacker)) return amount;

                amount *= (float) Config.slothTier2DamageMultiplier;
                // Lethargy lands on the attacker and only ever lengthens, never shortens.
                data.m_128356_("bindingvows:sloth_lethargy_end",
                        Math.max(data.m_128454_("bindingvows:sloth_lethargy_end"), now + Config.slothTier2LethargyTicks));

                if (target instanceof LivingEntity livingTarget) {
                    applyTimedEffect(livingTarget, ABILITY_DISABLE_EFFECT, 0, Config.slothAbilityDisableTicks);
                    applyTimedEffect(livingTarget, BURNOUT_EFFECT, 0, Config.slothBurnoutTicks);
                }
            } else {
                amount *= (float) Config.slothTier1DamageMultiplier;

                if (target instanceof LivingEntity livingTarget) {
                    applyTimedEffect(livingTarget, SLOWNESS_EFFECT, Config.slothStaggerAmplifier, Config.slothStaggerTicks);
                }
            }

            // A release that lands is used up whether tier 1 or tier 2 applied. An expired release
            // is cleared as well.
            clearSlothReleaseState(data);
            return amount;
        }

        clearSlothReleaseState(data);
        return amount;
    }

    private static void applySlothMissPenalty(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        // The miss penalty is a fixed 90 ticks, extending any longer lethargy already running. It
        // also drops any pending charge or release.
        data.m_128356_("bindingvows:sloth_lethargy_end", Math.max(data.m_128454_("bindingvows:sloth_lethargy_end"), now + 90L));
        data.m_128379_("bindingvows:sloth_quick_penalty_pending", true);
        clearSlothReleaseState(data);
    }

    private static void clearSlothReleaseState(CompoundTag data) {
        data.m_128405_("bindingvows:sloth_tier", 0);
        data.m_128405_("bindingvows:sloth_charge", 0);
        data.m_128473_("bindingvows:sloth_release_end");
        data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
    }

    private static boolean hasTechnique(ServerPlayer player) {
        if (player == null) return false;
        String current = getCurrentTechniqueCanonicalId(player);
        if (!current.isEmpty()) return true;

        return !player.getPersistentData().m_128461_("bindingvows:last_canonical_technique").isEmpty();
    }
    /**
     * Every active debuff multiplies in, so they stack. For example, 0.8 and 0.5 give 0.4.
     */
    private static float getLetGoOutputMultiplier(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        float multiplier = 1.0F;

        long brokenEnd = data.m_128454_("bindingvows:pride_broken_end");
        if (brokenEnd > now) multiplier *= (float) Config.prideBrokenDamageMultiplier;

        long recoilEnd = data.m_128454_("bindingvows:greed_recoil_end");
        if (recoilEnd > now) multiplier *= (float) Config.greedRecoilDamageMultiplier;

        long hollowEnd = data.m_128454_("bindingvows:envy_hollow_end");
        if (hollowEnd > now) multiplier *= (float) Config.envyHollowDamageMultiplier;

        long greedOutputEnd = data.m_128454_("bindingvows:greed_output_end");
        if (greedOutputEnd > now) {
            multiplier *= (float) Config.greedTargetOutputMultiplier;
        } else if (greedOutputEnd > 0L) {
            data.m_128473_("bindingvows:greed_output_end");
        }

        long envyOutputEnd = data.m_128454_("bindingvows:envy_output_end");
        if (envyOutputEnd > now) {
            multiplier *= (float) Config.envyTargetOutputMultiplier;
        } else if (envyOutputEnd > 0L) {
            data.m_128473_("bindingvows:envy_output_end");
        }

        return multiplier;
    }

    private static boolean isHeavySlash(ServerPlayer player) {
        if (player == null) return false;
        return player.m_36403_(0.5F) >= Config.slothHeavyAttackStrength;
    }

    private static boolean isUppercutCastActive(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) return false;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return false;

        // The one-element array lets the lambda write the result. It stays false when the
        // capability is absent.
        final boolean[] active = {false};
        player.getCapability(capability).ifPresent(vars -> {
            // Cast id 10 is the uppercut ability.
            double castId = getDoubleField(vars, "AbilityToCast", 0.0);
            // The cast id is stored as a double, so it is compared with a tolerance rather than
            // with ==.
            active[0] = Math.abs(castId - 10.0) < 0.000001;
        });
        return active[0];
    }

    private static boolean isHoldingSword(ServerPlayer player) {
        if (player == null) return false;
        ItemStack mainHand = player.m_21205_();
        return !mainHand.m_41619_() && mainHand.m_41720_() instanceof SwordItem;
    }

    private static boolean isSlothChargingStance(ServerPlayer player) {
        if (player == null) return false;
        return player.m_20096_()
                && player.m_6144_()
                && isHoldingSword(player)
                && player.m_20184_().m_165925_() < Config.slothMaxMovementSquared;
    }
    private static LivingEntity findNearestEnemy(ServerPlayer player, double range) {
        if (player == null || range <= 0.0) return null;

        AABB box = player.m_20191_().m_82400_(range);
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // Every other LivingEntity that passes the filter counts, other players included, not only
        // hostile mobs.
        for (LivingEntity living : player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player && e.m_6084_())) {
            double distance = living.m_20280_(player);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = living;
            }
        }

        return nearest;
    }

    private static boolean hasEnemyInRange(ServerPlayer player, double range) {
        LivingEntity nearest = findNearestEnemy(player, range);
        if (nearest == null) return false;

        // A box reaches farther than range at its corners. The nearest entity found is therefore
        // checked against range again.
        return nearest.m_20270_(player) <= range;
    }
    private static LivingEntity resolveTrackedLivingEntity(ServerPlayer owner, UUID targetId) {
        if (owner == null || targetId == null) return null;

        // Returns null off a ServerLevel, when no entity has the id, or when the entity is not a
        // LivingEntity that passes the check.
        if (!(owner.m_9236_() instanceof ServerLevel level)) return null;

        Entity entity = level.m_8791_(targetId);
        if (entity instanceof LivingEntity living && living.m_6084_()) {
            return living;
        }

        return null;
    }

    private static void spawnAuraRingParticles(LivingEntity entity, DustParticleOptions particle, double radius,
                                               int points, double yOffset, long now, double speed) {
        if (entity == null || particle == null || radius <= 0.0 || points <= 0) return;

        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        double baseAngle = (double) now * speed;
        for (int i = 0; i < points; i++) {
            // The points are spaced evenly, 10 degrees apart for 36 points. baseAngle turns the
            // ring over time, and a negative speed turns it the other way.
            double angle = baseAngle + (Math.PI * 2.0 * i / points);
            double x = entity.m_20185_() + Math.cos(angle) * radius;
            // The small sine term makes the ring ripple up and down by up to 0.06.
            double y = entity.m_20186_() + yOffset + Math.sin(angle * 1.6) * 0.06;
            double z = entity.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(particle, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    private static void spawnLustFeverParticles(ServerPlayer player, long now, boolean rangeBroken) {
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;

        // Odd ticks are skipped, which halves the particle rate.
        if ((now & 1L) != 0L) return;

        double ringRadius = Config.lustFeverRange;
        if (!rangeBroken) {
            spawnAuraRingParticles(player, LUST_FEVER_PARTICLE, ringRadius, 36, 0.15, now, 0.18);
            return;
        }

        spawnAuraRingParticles(player, LUST_FEVER_BREAK_PARTICLE, ringRadius, 44, 0.15, now, 0.32);
        spawnAuraRingParticles(player, LUST_FEVER_BREAK_PARTICLE, ringRadius * 0.80, 30, 0.65, now, -0.36);
        level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 0.70, player.m_20189_(),
                4, 0.32, 0.35, 0.32, 0.03);
    }

    private static void spawnPureIntervalChargeParticles(ServerPlayer player, int charges, long now) {
        if (player == null || charges <= 0 || !(player.m_9236_() instanceof ServerLevel level)) return;

        if ((now & 1L) != 0L) return;

        int count = Math.max(1, charges);
        double radius = 0.58;
        for (int i = 0; i < count; i++) {
            double angle = (double) now * 0.22 + (Math.PI * 2.0 * i / count);
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double y = player.m_20186_() + 1.05 + Math.sin(angle * 1.5) * 0.08;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 0.025, 0.025, 0.025, 0.0);
            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    /**
     * Withdrawal resets stacks and drops the target, the range-break start and the comeback
     * deadline, so no fever state carries over.
     */
    private static void startLustWithdrawal(CompoundTag data, long now) {
        data.m_128356_("bindingvows:lust_withdraw_end", now + Config.lustWithdrawTicks);
        data.m_128405_("bindingvows:lust_stacks", 0);
        data.m_128473_("bindingvows:lust_target");
        data.m_128473_("bindingvows:lust_range_break_start");
        data.m_128473_("bindingvows:lust_comeback_attack_deadline");
    }

    private static void drainCursedEnergy(ServerPlayer player, double amount) {
        if (player == null || amount <= 0.0 || !ModList.get().isLoaded("cursedfate")) return;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return;

        player.getCapability(capability).ifPresent(vars -> {
            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            double reduced = Math.max(0.0, current - amount);

            // The write and sync are skipped when the clamp leaves the value almost unchanged, for
            // example when energy is already zero.
            if (Math.abs(reduced - current) >= 0.0001) {
                setDoubleField(vars, "CursedEnegry", reduced);
                syncCursedfateVars(vars, player);
            }
        });
    }

    private static void applyGreedCollectionCooldownDelay(ServerPlayer target) {
        addCooldownToOneOrTwoSlots(target, Config.greedCollectionPrimaryDelayTicks, Config.greedCollectionSecondaryDelayTicks);
    }

    /**
     * Only slots that are already cooling down can be delayed. If no slot is active, nothing
     * changes and the rotation state is kept.
     */
    private static void addCooldownToOneActiveSlot(ServerPlayer target, int ticks) {
        if (target == null || ticks <= 0 || !ModList.get().isLoaded("cursedfate")) return;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return;

        target.getCapability(capability).ifPresent(vars -> {
            // Ability cooldown slots are numbered 1 to 22.
            List<Integer> activeSlots = new ArrayList<>();
            for (int i = 1; i <= 22; i++) {
                double cd = Math.max(0.0, getDoubleField(vars, "abilitycooldown" + i, 0.0));
                if (cd > 0.0) activeSlots.add(i);
            }

            if (activeSlots.isEmpty()) return;

            CompoundTag targetData = target.getPersistentData();
            // The rotation state is kept on the target, so every attacker advances the same
            // rotation.
            int lastSlot = targetData.m_128451_("bindingvows:envy_last_delayed_slot");
            int chosenSlot = activeSlots.get(0);

            // Rotate through the active slots, starting after the last delayed one.
            for (int slot : activeSlots) {
                // Wraps to the first active slot when none lies above the last delayed one. For
                // active slots 3, 7 and 12, a last slot of 7 gives 12, and a last slot of 12 gives
                // 3.
                if (slot > lastSlot) {
                    chosenSlot = slot;
                    break;
                }
            }

            double current = Math.max(0.0, getDoubleField(vars, "abilitycooldown" + chosenSlot, 0.0));
            setDoubleField(vars, "abilitycooldown" + chosenSlot, current + ticks);
            targetData.m_128405_("bindingvows:envy_last_delayed_slot", chosenSlot);
            syncCursedfateVars(vars, target);
        });
    }

    /**
     * Picks the two largest cooldowns. Because the test is a strict >, a tie keeps the
     * lower-numbered slot.
     */
    private static void addCooldownToOneOrTwoSlots(ServerPlayer target, int singleTicks, int dualTicks) {
        if (target == null || !ModList.get().isLoaded("cursedfate")) return;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return;

        target.getCapability(capability).ifPresent(vars -> {
            int bestSlot = -1;
            int secondSlot = -1;
            double bestCd = -1.0;
            double secondCd = -1.0;

            for (int i = 1; i <= 22; i++) {
                double cd = Math.max(0.0, getDoubleField(vars, "abilitycooldown" + i, 0.0));
                if (cd > bestCd) {
                    secondCd = bestCd;
                    secondSlot = bestSlot;
                    bestCd = cd;
                    bestSlot = i;
                } else if (cd > secondCd) {
                    secondCd = cd;
                    secondSlot = i;
                }
            }

            if (bestSlot < 0) return;

            // Both slots get dualTicks only when both are already cooling down. Otherwise only the
            // largest gets singleTicks. If every slot is idle, slot 1 gets singleTicks from zero.
            if (dualTicks > 0 && secondSlot > 0 && bestCd > 0.0 && secondCd > 0.0) {
                setDoubleField(vars, "abilitycooldown" + bestSlot, bestCd + dualTicks);
                setDoubleField(vars, "abilitycooldown" + secondSlot, secondCd + dualTicks);
            } else {
                setDoubleField(vars, "abilitycooldown" + bestSlot, Math.max(0.0, bestCd) + singleTicks);
            }

            syncCursedfateVars(vars, target);
        });
    }

    private static void ensureMovementSpeedModifier(ServerPlayer player, UUID id, String name, double amount) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute == null) return;

        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null) {
            // A modifier with the same id and amount is left alone. A different amount is removed
            // first, so at most one modifier with this id exists.
            if (Math.abs(existing.m_22218_() - amount) < 0.0001) return;
            attribute.m_22120_(id);
        }
        // MULTIPLY_TOTAL scales the final value by 1 + amount. An amount of -0.3 leaves 70% speed.
        attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeMovementSpeedModifier(ServerPlayer player, UUID id) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute == null) return;
        if (attribute.m_22111_(id) != null) attribute.m_22120_(id);
    }

    private static void ensureAttackSpeedModifier(ServerPlayer player, UUID id, String name, double amount) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;

        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null) {
            if (Math.abs(existing.m_22218_() - amount) < 0.0001) return;
            attribute.m_22120_(id);
        }
        attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeAttackSpeedModifier(ServerPlayer player, UUID id) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;
        if (attribute.m_22111_(id) != null) attribute.m_22120_(id);
    }
    private static void applyColoredGlow(LivingEntity entity, ChatFormatting color, String teamName, String previousTeamKey) {
        if (entity == null || color == null || teamName == null || teamName.isEmpty()) return;

        Scoreboard scoreboard = entity.m_9236_().m_6188_();
        if (scoreboard == null) return;

        String entry = entity.m_6302_();
        if (entry == null || entry.isEmpty()) return;

        PlayerTeam desiredTeam = findTeamByName(scoreboard, teamName);
        if (desiredTeam == null) {
            desiredTeam = scoreboard.m_83492_(teamName);
        }
        if (desiredTeam == null) return;

        // The colour is set again even when the entity is already on the team.
        desiredTeam.m_83351_(color);
        PlayerTeam currentTeam = scoreboard.m_83500_(entry);
        if (currentTeam == desiredTeam) return;

        CompoundTag data = entity.getPersistentData();
        // 8 is the NBT string tag type; remember the original team only once.
        if (!data.m_128425_(previousTeamKey, 8)) {
            data.m_128359_(previousTeamKey, currentTeam != null ? currentTeam.m_5758_() : "");
        }

        if (currentTeam != null) {
            // The entity leaves its current team before it joins the desired one.
            scoreboard.m_6519_(entry, currentTeam);
        }
        scoreboard.m_6546_(entry, desiredTeam);
    }
}
