package org.SELMEVIK.bindingvows.vow;
import java.util.List;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.network.LastStandTimerPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.OvertimeV2TimerPacket;
import org.SELMEVIK.bindingvows.network.PlayerAnimationPacket;
import org.joml.Vector3f;

/**
 * Static helpers for the server-side state of each quick vow. All per-player state lives in the
 * player's persistent data under "bindingvows:" keys, with deadlines stored as absolute game
 * times.
 */
public final class ServerVowManager {
    private static final ResourceLocation SHRINE = ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine");
    private static final ResourceLocation LAST_GRIP = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_grip");
    private static final ResourceLocation BLOCK = ResourceLocation.fromNamespaceAndPath("bindingvows", "block");
    private static final ResourceLocation PAST_TENSE = ResourceLocation.fromNamespaceAndPath("bindingvows", "past_tense");
    private static final ResourceLocation KNOCKBACK = ResourceLocation.fromNamespaceAndPath("bindingvows", "knockback");
    private static final ResourceLocation TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "tether");
    private static final ResourceLocation MERCY_ACCORD = ResourceLocation.fromNamespaceAndPath("bindingvows", "mercy_accord");
    private static final ResourceLocation PURE_INTERVAL = ResourceLocation.fromNamespaceAndPath("bindingvows", "pure_interval");
    private static final ResourceLocation SLOWNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "slowness");
    private static final ResourceLocation GLOWING_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "glowing");
    private static final DustParticleOptions MERCY_MARK_PARTICLE =
        new DustParticleOptions(new Vector3f(1.0F, 0.88F, 0.25F), 1.0F);

    private static void clearLastStandAssistData(CompoundTag data) {
        data.m_128473_("bindingvows:last_stand_attacker");
        data.m_128473_("bindingvows:last_stand_attacker_time");
    }

    private static void clearLastStandRecentHitData(CompoundTag data) {
        data.m_128473_("bindingvows:last_stand_recent_attacker");
        data.m_128473_("bindingvows:last_stand_recent_attacker_time");
    }

    /**
     * The window is inclusive. With a window of 100 and a hit at 900, the hit still counts at 1000
     * and is cleared at 1001. Expired entries are cleared here as a side effect.
     */
    private static boolean wasRecentlyHitByPlayer(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:last_stand_recent_attacker")) {
            return false;
        }

        long lastHit = data.m_128454_("bindingvows:last_stand_recent_attacker_time");
        if (now - lastHit > Config.lastStandRecentAttackWindowTicks) {
            clearLastStandRecentHitData(data);
            return false;
        }

        return true;
    }

    private static void syncLastStandTimer(ServerPlayer player, boolean active, long deadlineGameTime) {
        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new LastStandTimerPacket(active, deadlineGameTime)
        );
    }

    /**
     * The last values sent are kept in persistent data, so repeated calls with the same state send
     * no packet. Pass force to resend anyway.
     */
    private static void syncOvertimeV2Timer(
        ServerPlayer player,
        boolean countdownActive,
        boolean active,
        long deadlineGameTime,
        boolean force
    ) {
        CompoundTag data = player.getPersistentData();
        boolean previousCountdown = data.m_128471_("bindingvows:overtime_v2_sync_countdown");
        boolean previousActive = data.m_128471_("bindingvows:overtime_v2_sync_active");
        long previousDeadline = data.m_128454_("bindingvows:overtime_v2_sync_deadline");
        // Skip sending when nothing changed since the last sync, unless forced
        if (!force
            && previousCountdown == countdownActive
            && previousActive == active
            && previousDeadline == deadlineGameTime) {
            return;
        }

        data.m_128379_("bindingvows:overtime_v2_sync_countdown", countdownActive);
        data.m_128379_("bindingvows:overtime_v2_sync_active", active);
        data.m_128356_("bindingvows:overtime_v2_sync_deadline", deadlineGameTime);

        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OvertimeV2TimerPacket(
                countdownActive,
                active,
                deadlineGameTime,
                Math.max(1, Config.overtimeV2BuildupTicks)
            )
        );
    }

    /**
     * Returns false while already active, so a second trigger can't extend the deadline or swap
     * the stored target. cause must not be null, because its id is stored as the target.
     */
    private static boolean activateLastStand(ServerPlayer player, long now, LivingEntity cause) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:last_stand_active")) {
            return false;
        }

        // With now at 1000 and a duration of 200, the deadline is 1200.
        long deadline = now + Config.lastStandDurationTicks;
        data.m_128379_("bindingvows:last_stand_active", true);
        data.m_128356_("bindingvows:last_stand_deadline", deadline);
        data.m_128362_("bindingvows:last_stand_target", cause.m_20148_());

        player.m_7911_(0.0F);
        player.m_21153_(1.0F);
        // The passive modifiers are removed before the active ones are added, so both sets are
        // never applied at once.
        removeLastStandPassiveModifiers(player);
        ensureLastStandActiveModifiers(player);

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12513_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
            );
        }

        syncLastStandTimer(player, true, deadline);
        return true;
    }

    /**
     * Returns false while active, so the bonus health is granted only once per activation.
     */
    private static boolean activateVitalSurge(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:vital_surge_active")) {
            return false;
        }

        long end = now + Config.vitalSurgeDurationTicks;
        data.m_128379_("bindingvows:vital_surge_active", true);
        data.m_128356_("bindingvows:vital_surge_end", end);
        ensureVitalSurgeModifier(player);
        // Clamped to m_21233_(). With 20 there, 15 current and a bonus of 8, the result is 20, not
        // 23.
        player.m_21153_((float) Math.min(player.m_21233_(), player.m_21223_() + Config.vitalSurgeBonusHealth));
        drainVitalSurgeEnergy(player);
        return true;
    }

    /**
     * Ids not listed here get a cooldown of 0.
     */
    private static int getQuickTimeCooldownTicks(ResourceLocation vowId) {
        if (BLOCK.equals(vowId)) return Config.blockCooldownTicks;
        if (LAST_GRIP.equals(vowId)) return Config.lastGripCooldownTicks;
        if (PAST_TENSE.equals(vowId)) return Config.pastTenseCooldownTicks;
        if (KNOCKBACK.equals(vowId)) return Config.knockbackCooldownTicks;
        if (TETHER.equals(vowId)) return Config.tetherCooldownTicks;
        if (SHRINE.equals(vowId)) return Config.shrineCooldownTicks;
        if (MERCY_ACCORD.equals(vowId)) return Config.mercyAccordCooldownTicks;
        if (PURE_INTERVAL.equals(vowId)) return Config.pureIntervalCooldownTicks;
        return 0;
    }

    /**
     * The stack, selected slot and deadline are captured together, so the stored snapshot matches
     * the slot. Any pending flag from an earlier grip is dropped.
     */
    private static boolean activateLastGrip(ServerPlayer player, long now) {
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:last_grip_active")) {
            return false;
        }

        data.m_128379_("bindingvows:last_grip_active", true);
        data.m_128356_("bindingvows:last_grip_deadline", now + Config.lastGripWindowTicks);
        data.m_128365_("bindingvows:last_grip_stack", stack.m_41739_(new CompoundTag()));
        data.m_128405_("bindingvows:last_grip_slot", player.m_150109_().f_35977_);
        data.m_128473_("bindingvows:last_grip_pending");
        return true;
    }

    /**
     * Always succeeds. The max keeps block_slow_at at least one tick after now, even if the
     * configured duration is 0 or negative.
     */
    private static boolean activateBlock(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        data.m_128356_("bindingvows:block_slow_at", now + Math.max(1, Config.blockResistDurationTicks));

        ModNetworking.CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new PlayerAnimationPacket(player.m_19879_())
        );
        return true;
    }

    private static boolean activatePastTense(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        // The history must be a list. Without it, or when it is empty, nothing happens and the vow
        // reports failure.
        if (!data.m_128425_("bindingvows:past_tense_history", 9)) {
            return false;
        }

        ListTag history = data.m_128437_("bindingvows:past_tense_history", 10);
        if (history.isEmpty()) {
            return false;
        }

        // Newest snapshot that is at least the lookback time old
        long targetTime = now - Config.pastTenseLookbackTicks;
        CompoundTag target = null;
        // Entries are scanned from the end, so the list must be kept oldest-first. With now at
        // 5000 and a lookback of 100, this picks the newest entry with t no later than 4900. If
        // every entry is newer, the activation fails.
        for (int i = history.size() - 1; i >= 0; i--) {
            CompoundTag entry = history.m_128728_(i);
            if (entry.m_128454_("t") <= targetTime) {
                target = entry;
                break;
            }
        }

        if (target == null) {
            return false;
        }

        ResourceLocation dimId = ResourceLocation.m_135820_(target.m_128461_("dim"));
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }

        // An unparsable dimension falls back to the player's current level. A dimension the server
        // doesn't have aborts the activation.
        ServerLevel level = server.m_129880_(dimId == null ? player.m_9236_().m_46472_() : ResourceKey.m_135785_(Registries.f_256858_, dimId));
        if (level == null) {
            return false;
        }

        double x = target.m_128459_("x");
        double y = target.m_128459_("y");
        double z = target.m_128459_("z");
        float yaw = target.m_128457_("yaw");
        float pitch = target.m_128457_("pitch");

        // The particles and sound play at the departure point, so they are captured before the
        // teleport.
        ServerLevel originLevel = player.m_284548_();
        originLevel.m_8767_(
            ParticleTypes.f_123760_,
            player.m_20185_(),
            player.m_20186_() + 1.0,
            player.m_20189_(),
            48,
            0.45,
            0.85,
            0.45,
            0.08
        );
        originLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12418_, SoundSource.PLAYERS, 1.0F, 1.0F);

        player.m_8999_(level, x, y, z, yaw, pitch);

        MobEffect glowing = ForgeRegistries.MOB_EFFECTS.getValue(GLOWING_EFFECT);
        MobEffect slowness = ForgeRegistries.MOB_EFFECTS.getValue(SLOWNESS_EFFECT);
        // Each effect is skipped when its registry lookup returns null.
        if (glowing != null) {
            player.m_7292_(new MobEffectInstance(glowing, Config.pastTenseEffectTicks, 0, false, false, true));
        }
        if (slowness != null) {
            player.m_7292_(new MobEffectInstance(slowness, Config.pastTenseEffectTicks, Config.pastTenseSlownessAmplifier, false, false, true));
        }

        return true;
    }

    private static boolean activateKnockBack(ServerPlayer player) {
        Vec3 playerPos = player.m_20182_();
        Vec3 look = player.m_20154_();
        // The push direction for targets standing exactly on the player is the horizontal look
        // vector. Looking straight up or down leaves it near zero, so +X is used instead.
        Vec3 fallback = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (fallback.m_82556_() < 1.0E-6) {
            fallback = new Vec3(1.0, 0.0, 0.0);
        } else {
            fallback = fallback.m_82541_();
        }

        AABB area = player.m_20191_().m_82400_(Config.knockbackRadius);
        List<LivingEntity> targets = player.m_9236_().m_6443_(
            LivingEntity.class,
            area,
            target -> target != player
                && target.m_6084_()
                && !(target instanceof ServerPlayer targetPlayer && (targetPlayer.m_7500_() || targetPlayer.m_5833_()))
        );

        boolean knockedAny = false;
        for (LivingEntity target : targets) {
            Vec3 horizontal = new Vec3(target.m_20185_() - playerPos.f_82479_, 0.0, target.m_20189_() - playerPos.f_82481_);
            double horizontalDistance = horizontal.m_82553_();
            // The entity query uses a box. This distance check trims its corners to a horizontal
            // circle of knockbackRadius.
            if (horizontalDistance > Config.knockbackRadius) {
                continue;
            }

            // Targets already at or beyond knockbackTargetDistance are not pushed. With a distance
            // of 6 and a target 2 away, the push is 4, giving a horizontal speed of 4 * 0.42 =
            // 1.68.
            double pushDistance = Config.knockbackTargetDistance - horizontalDistance;
            if (pushDistance <= 0.0) {
                continue;
            }

            // Targets standing on the player are pushed along the look direction
            Vec3 direction = horizontalDistance < 1.0E-6 ? fallback : horizontal.m_82490_(1.0 / horizontalDistance);
            Vec3 pushVelocity = direction.m_82490_(pushDistance * 0.42);
            // 35% of the target's current velocity is kept, and the push and vertical boost are
            // added on top.
            target.m_20256_(target.m_20184_()
                .m_82490_(0.35)
                .m_82520_(pushVelocity.f_82479_, Config.knockbackVerticalBoost, pushVelocity.f_82481_));
            target.f_19864_ = true;
            knockedAny = true;
        }

        // Reports success only if at least one target was pushed.
        return knockedAny;
    }

    private static boolean activateTether(ServerPlayer player, long now) {
        LivingEntity target = findTetherQuickTarget(player);
        if (target == null || !target.m_6084_() || target == player) {
            return false;
        }
        if (target instanceof ServerPlayer targetPlayer && (targetPlayer.m_7500_() || targetPlayer.m_5833_())) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128362_("bindingvows:tether_target", target.m_20148_());
        data.m_128356_("bindingvows:tether_end", now + Config.tetherDurationTicks);
        spawnQuickTetherParticles(player, target);
        return true;
    }

    private static LivingEntity findTetherQuickTarget(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(Config.tetherTargetMaxRange));

        // The search box is swept along the look ray and padded by 1.5, so targets just off the
        // ray are still candidates.
        AABB searchBox = player.m_20191_()
            .m_82369_(look.m_82490_(Config.tetherTargetMaxRange))
            .m_82400_(1.5);

        EntityHitResult hit = ProjectileUtil.m_37287_(
            player,
            eye,
            end,
            searchBox,
            candidate -> candidate instanceof LivingEntity
                && candidate.m_6084_()
                && candidate != player
                && !(candidate instanceof ServerPlayer sp && (sp.m_7500_() || sp.m_5833_())),
            Config.tetherTargetMaxRange * Config.tetherTargetMaxRange
        );
        if (hit == null) {
            return null;
        }
        Entity target = hit.m_82443_();
        return target instanceof LivingEntity living ? living : null;
    }

    /**
     * Only sets the shield flag. Returns false while it is already set.
     */
    private static boolean activateShrine(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:shrine_shield_active")) {
            return false;
        }

        data.m_128379_("bindingvows:shrine_shield_active", true);
        return true;
    }

    /**
     * Every activation resets the mark, the heal cooldown and the healed total, so each use starts
     * with a fresh heal budget.
     */
    private static boolean activateMercyAccord(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        data.m_128356_("bindingvows:mercy_ready_end", now + Config.mercyAccordReadyWindowTicks);
        data.m_128473_("bindingvows:mercy_mark_target");
        data.m_128473_("bindingvows:mercy_mark_end");
        data.m_128473_("bindingvows:mercy_heal_cd");
        data.m_128347_("bindingvows:mercy_healed_total", 0.0);
        return true;
    }

    private static boolean activatePureInterval(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        data.m_128356_("bindingvows:pure_interval_end", now + Config.pureIntervalDurationTicks);
        data.m_128405_("bindingvows:pure_interval_charges", Config.pureIntervalCharges);
        // Setting immunity to end now means the first harmful effect removed already costs a
        // charge. Any old drawback is cleared so it doesn't overlap the new interval.
        data.m_128356_("bindingvows:pure_interval_immunity_end", now);
        data.m_128473_("bindingvows:pure_interval_drawback_end");
        return true;
    }

    public static void handleMercyAccordMeleeHit(ServerPlayer attacker, Entity target) {
        if (!(target instanceof LivingEntity livingTarget) || target == attacker) return;

        long now = attacker.m_9236_().m_46467_();
        CompoundTag data = attacker.getPersistentData();
        long readyEnd = data.m_128454_("bindingvows:mercy_ready_end");

        // The first hit inside the ready window marks the target
        if (readyEnd > now) {
            data.m_128362_("bindingvows:mercy_mark_target", target.m_20148_());
            data.m_128356_("bindingvows:mercy_mark_end", now + Config.mercyAccordMarkDurationTicks);
            data.m_128473_("bindingvows:mercy_ready_end");
        } else if (readyEnd > 0L) {
            data.m_128473_("bindingvows:mercy_ready_end");
        }

        // The marking hit reaches this check too, so the hit that places the mark can already heal
        // or trigger the backlash.
        if (!isMercyMarkOnTarget(data, target.m_20148_(), now)) return;

        // Hitting a marked target at low health breaks the mark and triggers the backlash
        if (livingTarget.m_21233_() > 0.0F
            && (livingTarget.m_21223_() / livingTarget.m_21233_()) <= Config.mercyAccordHealthThreshold) {
            data.m_128473_("bindingvows:mercy_mark_target");
            data.m_128473_("bindingvows:mercy_mark_end");
            data.m_128356_("bindingvows:mercy_backlash_end", now + Config.mercyAccordBacklashTicks);
            return;
        }

        long healCooldownEnd = data.m_128454_("bindingvows:mercy_heal_cd");
        if (healCooldownEnd > now) return;

        double healedTotal = data.m_128459_("bindingvows:mercy_healed_total");
        if (healedTotal >= Config.mercyAccordMaxHeal) return;

        // Healing is capped by the remaining budget. With a max of 10, 8 already healed and 4 per
        // hit, this hit heals 2.
        double heal = Math.min(Config.mercyAccordHealPerHit, Config.mercyAccordMaxHeal - healedTotal);
        if (heal <= 0.0) return;

        attacker.m_5634_((float) heal);
        data.m_128347_("bindingvows:mercy_healed_total", healedTotal + heal);
        data.m_128356_("bindingvows:mercy_heal_cd", now + Config.mercyAccordHealIcdTicks);
    }

    public static void applyMercyAccordEffects(ServerPlayer player) {
        if (player == null) return;
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long markEnd = data.m_128454_("bindingvows:mercy_mark_end");
        // A mark end of 0 means no mark was ever set, so cleanup runs only for a real, expired
        // mark.
        if (markEnd <= now) {
            if (markEnd > 0L) {
                data.m_128473_("bindingvows:mercy_mark_target");
                data.m_128473_("bindingvows:mercy_mark_end");
                data.m_128473_("bindingvows:mercy_heal_cd");
            }
            return;
        }
        if (!data.m_128403_("bindingvows:mercy_mark_target")) {
            data.m_128473_("bindingvows:mercy_mark_end");
            return;
        }

        // The short glowing duration is refreshed on every call, so it fades soon after calls
        // stop.
        applyTimedEffect(player, GLOWING_EFFECT, 0, 12);
        // Particles spawn on even game ticks only.
        if ((now & 1L) == 0L) {
            spawnAuraRingParticles(player, MERCY_MARK_PARTICLE, 0.66, 12, 0.95, now, 0.22);
        }
        LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:mercy_mark_target"));
        if (marked == null) {
            return;
        }
        applyTimedEffect(marked, GLOWING_EFFECT, 0, 12);
        if ((now & 1L) == 0L) {
            spawnAuraRingParticles(marked, MERCY_MARK_PARTICLE, 0.66, 12, 0.95, now, 0.20);
        }
    }

    /**
     * Scales damage dealt to the victim when the attacker is the target the victim has marked.
     */
    public static float applyMercyAccordIncomingModifier(ServerPlayer victim, ServerPlayer attacker, float amount) {
        if (victim == null || attacker == null || amount <= 0.0F) return amount;
        CompoundTag data = victim.getPersistentData();
        long now = victim.m_9236_().m_46467_();
        if (isMercyMarkOnTarget(data, attacker.m_20148_(), now)) {
            return amount * (float) Config.mercyAccordMarkedDamageTakenMultiplier;
        }
        return amount;
    }

    /**
     * Both penalties multiply together. With 0.5 and 0.8, a hit of 10 becomes 4. Expired end times
     * are cleared here as they are found.
     */
    public static float applyQuickVowOutgoingModifiers(ServerPlayer attacker, float amount) {
        if (attacker == null || amount <= 0.0F) return amount;
        CompoundTag data = attacker.getPersistentData();
        long now = attacker.m_9236_().m_46467_();

        long mercyBacklashEnd = data.m_128454_("bindingvows:mercy_backlash_end");
        if (mercyBacklashEnd > now) {
            amount *= (float) Config.mercyAccordBacklashDamageMultiplier;
        } else if (mercyBacklashEnd > 0L) {
            data.m_128473_("bindingvows:mercy_backlash_end");
        }

        long pureDrawbackEnd = data.m_128454_("bindingvows:pure_interval_drawback_end");
        if (pureDrawbackEnd > now) {
            amount *= (float) Config.pureIntervalBacklashDamageMultiplier;
        } else if (pureDrawbackEnd > 0L) {
            data.m_128473_("bindingvows:pure_interval_drawback_end");
        }

        return amount;
    }

    public static void applyPureIntervalEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long activeEnd = data.m_128454_("bindingvows:pure_interval_end");
        long immunityEnd = data.m_128454_("bindingvows:pure_interval_immunity_end");
        int charges = data.m_128451_("bindingvows:pure_interval_charges");

        if (activeEnd > now && charges > 0) {
            // During immunity all harmful effects are cleared; otherwise each removed effect costs a charge
            if (immunityEnd > now) {
                clearHarmfulEffects(player);
            } else {
                if (removeOneHarmfulEffect(player)) {
                    // A charge is spent only when an effect was actually removed. Spending one
                    // opens an immunity period during which all harmful effects are cleared for
                    // free.
                    charges = Math.max(0, charges - 1);
                    data.m_128405_("bindingvows:pure_interval_charges", charges);
                    data.m_128356_("bindingvows:pure_interval_immunity_end", now + Config.pureIntervalImmunityTicks);
                }
            }

            // Using the last charge sets the end to now, so the expiry block below ends the
            // interval on this same tick and starts the drawback.
            if (charges <= 0) {
                data.m_128356_("bindingvows:pure_interval_end", now);
            }
        }

        // This check uses the end time read at the start of the call and the updated charges, so
        // no particles show once the last charge is gone.
        if (activeEnd > now && charges > 0) {
            spawnPureIntervalChargeParticles(player, charges, now);
        }

        // The end time is re-read because it may have just been set to now above.
        activeEnd = data.m_128454_("bindingvows:pure_interval_end");
        if (activeEnd > 0L && activeEnd <= now) {
            data.m_128473_("bindingvows:pure_interval_end");
            data.m_128473_("bindingvows:pure_interval_charges");
            data.m_128473_("bindingvows:pure_interval_immunity_end");
            data.m_128356_("bindingvows:pure_interval_drawback_end", now + Config.pureIntervalDrawbackTicks);
        }

        long drawbackEnd = data.m_128454_("bindingvows:pure_interval_drawback_end");
        if (drawbackEnd > 0L && drawbackEnd <= now) {
            data.m_128473_("bindingvows:pure_interval_drawback_end");
        }
    }

}
