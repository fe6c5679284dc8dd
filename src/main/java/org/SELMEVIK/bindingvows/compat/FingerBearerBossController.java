/*
 * Runs a scripted boss fight on the server for living entities that isFingerBearerBoss accepts,
 * using only static Forge event handlers. Per-boss state lives in STATES and boss bars in
 * BOSS_BARS, both keyed by the boss UUID and dropped through clearBossState from the death and
 * tick handlers. Each living tick rescales stats, syncs the bar, and advances the uppercut hold,
 * homing projectiles and any due downslam. It then runs the first behaviour that applies, in a
 * fixed priority: post-kill recovery, homing volley, taunt, post-taunt counter, melee chase. Hurt
 * events feed aggro and taunt timing, and player deaths caused by the boss start recovery.
 */
package org.SELMEVIK.bindingvows.compat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Bindingvows;
import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;

@Mod.EventBusSubscriber(modid = "bindingvows")
public final class FingerBearerBossController {
    /**
     * Persistent-data boolean key that isFingerBearerBoss checks first. It is public so other code
     * can mark an entity as this boss even when its type id and name would not match.
     */
    public static final String FINGER_BEARER_BOSS_TAG = "bindingvows:finger_bearer_boss";

    /**
     * Once a hit has switched aggro, further switches wait 20 ticks, so two players trading hits
     * cannot flip the target on every tick.
     */
    private static final int AGGRO_SWITCH_COOLDOWN_TICKS = 20;
    private static final int TAUNT_COOLDOWN_TICKS = 1200;
    private static final int TAUNT_DURATION_TICKS = 30;
    /**
     * A taunt may start only when the current target's last recorded hit on the boss is at least
     * this many ticks old.
     */
    private static final int TAUNT_NO_ATTACK_REQUIRED_TICKS = 40;
    /**
     * Delay after a taunt ends before tryPostTauntCounter makes its single check of whether the
     * taunted player struck back.
     */
    private static final int POST_TAUNT_COUNTER_WINDOW_TICKS = 60;
    /**
     * The downslam fires 14 ticks after a landed uppercut, and the air hold lasts the same 14
     * ticks, so the target is kept aloft right up to the slam.
     */
    private static final int UPPERCUT_DELAY_TO_DOWNSLAM_TICKS = 14;
    private static final int UPPERCUT_AIR_HOLD_TICKS = 14;
    private static final int MELEE_COOLDOWN_TICKS = 14;
    /**
     * If the boss has landed no recorded hit on its aggro target for 200 ticks, tryNoHitCombo
     * teleports behind that player. The same value also spaces out repeat attempts.
     */
    private static final int NO_HIT_COMBO_TRIGGER_TICKS = 200;
    private static final int WATER_RESCUE_COOLDOWN_TICKS = 40;
    private static final int BEAM_TRACK_RISE_TICKS = 10;
    private static final int BEAM_TRACK_SHOOT_TICKS = 150;
    /**
     * 10 rise ticks plus 150 shooting ticks gives 160 ticks from start until tickBeamTrackAttack
     * stops the attack.
     */
    private static final int BEAM_TRACK_TOTAL_TICKS = BEAM_TRACK_RISE_TICKS + BEAM_TRACK_SHOOT_TICKS;
    /**
     * Counted from the start of the attack, not its end. With a 160-tick attack, this leaves 240
     * ticks before the next start is allowed.
     */
    private static final int BEAM_TRACK_COOLDOWN_TICKS = 400;
    /**
     * The first volley fires when the rise ends and the next ones follow 7 ticks apart. Within the
     * 150 shooting ticks that gives volleys at offsets 10, 17, ... 157, which is 22 volleys at
     * most.
     */
    private static final int BEAM_TRACK_VOLLEY_INTERVAL_TICKS = 7;
    private static final int BEAM_TRACK_PROJECTILES_PER_TARGET = 3;
    /**
     * The start roll is retried only every 8 ticks rather than on every tick.
     */
    private static final int BEAM_TRACK_START_CHECK_INTERVAL_TICKS = 8;
    /**
     * A projectile whose f_19797_ counter passes 90 is queued for discard instead of steering
     * further.
     */
    private static final int BEAM_TRACK_PROJECTILE_MAX_LIFE_TICKS = 90;
    /**
     * Gap between freezing a queued projectile and discarding it.
     */
    private static final int BEAM_TRACK_PROJECTILE_DISCARD_DELAY_TICKS = 2;
    private static final int POST_KILL_RECOVERY_HEAL_INTERVAL_TICKS = 20;
    /**
     * Base stats for a non-raid boss, multiplied by DifficultyScaling in ensureCombatStats. A raid
     * boss reads its own base values from persistent data instead, except for follow range.
     */
    private static final double BOSS_HEALTH = 300.0D;
    private static final double BOSS_ARMOR = 30.0D;
    private static final double BOSS_DAMAGE = 9.0D;
    private static final double BOSS_MOVEMENT_SPEED = 0.34D;
    private static final double BOSS_FOLLOW_RANGE = 40.0D;
    /**
     * Speed factors passed to m_21573_().m_5624_: the run speed applies beyond
     * WALK_PROXIMITY_RANGE and the walk speed inside it.
     */
    private static final double RUN_CHASE_SPEED = 1.32D;
    private static final double WALK_CHASE_SPEED = 0.92D;
    /**
     * Reach = 2.9 + bonus + 0.35 × m_20205_. For example, m_20205_ of 1.0 gives 3.25 blocks for a
     * plain swing and 3.95 with the uppercut's 0.70 bonus.
     */
    private static final double BASE_ATTACK_REACH = 2.9D;
    private static final double WALK_PROXIMITY_RANGE = 3.95D;
    private static final double LOOK_RANGE = 20.0D;
    private static final double BEAM_TRACK_MIN_RANGE = 0.0D;
    /**
     * The homing attack may start against a target up to 40 blocks away. Volley and homing targets
     * must still fall within 25 blocks of the boss for players and 15 for other mobs.
     */
    private static final double BEAM_TRACK_ATTACK_RANGE = 40.0D;
    private static final double BEAM_TRACK_PLAYER_TARGET_RANGE = 25.0D;
    private static final double BEAM_TRACK_MOB_TARGET_RANGE = 15.0D;
    /**
     * On each tick a homing projectile keeps 95.5% of its old velocity, adds 4.5% of the velocity
     * pointing at the target, and is rescaled to 0.66 blocks per tick.
     */
    private static final double BEAM_TRACK_PROJECTILE_SPEED = 0.66D;
    private static final double BEAM_TRACK_PROJECTILE_STEER = 0.045D;
    /**
     * Distance within which a projectile counts as hitting a living target; target boxes are also
     * grown by this much.
     */
    private static final double BEAM_TRACK_PROJECTILE_IMPACT_RADIUS = 0.9D;
    /**
     * A squared speed of 0.0004 is 0.02 blocks per tick. A projectile slower than this after its
     * sixth tick is treated as stuck and bursts in place.
     */
    private static final double BEAM_TRACK_PROJECTILE_STUCK_SPEED_SQR = 0.0004D;
    /**
     * The start roll passes when the draw is at or below 0.68.
     */
    private static final float BEAM_TRACK_START_CHANCE = 0.68F;
    /**
     * onLivingHurt forces any damage whose direct entity carries BEAM_TRACK_PROJECTILE_TAG to
     * exactly this amount. Steered projectiles that hit also deal this amount directly.
     */
    private static final double BEAM_TRACK_PROJECTILE_DAMAGE = 6.0D;
    /**
     * Recovery adds this much health every POST_KILL_RECOVERY_HEAL_INTERVAL_TICKS, so 1.0 health
     * per 20 ticks.
     */
    private static final double POST_KILL_RECOVERY_HEAL_PER_TICK_WINDOW = 1.0D;
    /**
     * Any valid player within 8 blocks prevents post-kill recovery or ends it.
     */
    private static final double POST_KILL_RECOVERY_CANCEL_RADIUS = 8.0D;
    /**
     * Written to setAnimation and animationprocedure to clear an animation. readProcedureAnimation
     * also returns it when the field is absent or holds no String.
     */
    private static final String EMPTY_PROCEDURE = "empty";
    /**
     * lookAtEntity keeps body yaw within 30 degrees of head yaw.
     */
    private static final float MAX_HEAD_BODY_YAW_DELTA_DEGREES = 30.0F;
    /**
     * Players within 64 blocks of the boss see its bar; the limit is compared squared, as 4096.
     */
    private static final double BOSS_BAR_VIEWER_RANGE_SQR = 64.0D * 64.0D;

    private static final ResourceLocation FINGER_BEAM_TRACK_PHOTON_FX =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "fingerbearertrackbeam");
    private static final ResourceLocation FINGER_BEAM_TRACK_EXPLODE_PHOTON_FX =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "fingerbearertrackexplode");
    /**
     * removeBeamTrackProjectileVfx removes both this id and the current trail id, so a projectile
     * carrying either effect loses it.
     */
    private static final ResourceLocation LEGACY_FINGER_BEAM_TRACK_PHOTON_FX =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "fingerbeamtrack");
    /**
     * Persistent-data flag set on every spawned projectile; onLivingHurt uses it to override
     * damage.
     */
    private static final String BEAM_TRACK_PROJECTILE_TAG = "bindingvows:finger_beam_track_projectile";

    private static final String ANIM_ATTACK_1 = "attack1";
    private static final String ANIM_ATTACK_2 = "attack2";
    private static final String ANIM_UPPERCUT = "uppercut";
    private static final String ANIM_DOWNSLAM = "downslam";
    private static final String ANIM_BEAM_TRACK_ATTACK = "beamtrackattack";
    /**
     * startTaunt and startPostKillRecovery pick one of these by index, using m_217043_().m_188503_
     * bounded by the array length.
     */
    private static final String[] TAUNT_ANIMS = { "taunt", "taunt2", "taunt3", "taunt4" };

    /**
     * Static maps shared by every boss on the server and keyed by boss UUID. Only this class's
     * static methods touch them.
     */
    private static final Map<UUID, BossState> STATES = new HashMap<>();
    private static final Map<UUID, ServerBossEvent> BOSS_BARS = new HashMap<>();

    private FingerBearerBossController() {
    }

    /**
     * Public hook for other code to drop a boss's state and bar. No level reaches
     * clearBeamTrackProjectiles here, so projectile entities are not discarded; only their
     * tracking maps are emptied.
     */
    public static void clearTrackedBoss(UUID bossId) {
        if (bossId != null) {
            clearBossState(bossId);
        }
    }

    /**
     * LOWEST priority makes this listener run after listeners at higher priorities, so it sees the
     * amount they leave.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        // The damage override comes before the boss check, so it applies to any living entity
        // struck by a tagged entity, not only to players.
        var directEntity = event.getSource().m_7640_();
        if (directEntity != null && directEntity.getPersistentData().m_128471_(BEAM_TRACK_PROJECTILE_TAG)) {
            event.setAmount((float) BEAM_TRACK_PROJECTILE_DAMAGE);
        }

        LivingEntity boss = event.getEntity();
        if (!isFingerBearerBoss(boss)) {
            return;
        }

        // Any positive damage to the boss ends post-kill recovery, even damage with no player
        // behind it.
        BossState state = STATES.computeIfAbsent(boss.m_20148_(), id -> new BossState());
        if (event.getAmount() > 0.0F) {
            stopPostKillRecovery(boss, state, true);
        }
        // Aggro is driven only by player damage, whether dealt directly or through a projectile
        // the player owns.
        ServerPlayer attacker = resolveDamagingPlayer(event.getSource());
        if (attacker == null || attacker == boss || !isValidTargetPlayer(attacker)) {
            return;
        }

        // The hit time is always recorded, for shouldTaunt and the post-taunt counter, but the
        // target changes at most once per 20 ticks. For example, if player A hits at tick 100 and
        // player B at tick 110, A stays the target, and B can only take over from tick 120.
        long now = boss.m_9236_().m_46467_();
        state.lastAttackFromPlayerTick.put(attacker.m_20148_(), now);
        if (now >= state.aggroSwitchAllowedAtTick) {
            state.aggroTargetPlayerId = attacker.m_20148_();
            state.aggroSwitchAllowedAtTick = now + AGGRO_SWITCH_COOLDOWN_TICKS;
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity boss = event.getEntity();
        // Only server levels are handled. The serverLevel binding is needed for the tick and
        // entity lookups below.
        if (boss.m_9236_().m_5776_() || !(boss.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!isFingerBearerBoss(boss)) {
            return;
        }
        // When m_6084_ turns false, live projectiles are discarded with the level in hand, and
        // then all state and the bar are dropped.
        if (!boss.m_6084_()) {
            BossState deadState = STATES.get(boss.m_20148_());
            if (deadState != null) {
                clearBeamTrackProjectiles(serverLevel, deadState);
            }
            clearBossState(boss.m_20148_());
            return;
        }

        BossState state = STATES.computeIfAbsent(boss.m_20148_(), id -> new BossState());
        long now = serverLevel.m_46467_();

        // These steps run before any early return, so stats, the bar, the air hold, homing
        // projectiles and a due downslam keep advancing during taunts and recovery.
        ensureCombatStats(boss, state);
        updateBossBar(serverLevel, boss, state);
        sustainUppercutAirHold(serverLevel, state, now);
        tickBeamTrackProjectiles(serverLevel, boss, state, now);
        processPendingDownslam(serverLevel, boss, state, now);
        // While a downslam is still scheduled the boss does nothing else, which keeps it idle for
        // the 14-tick gap after a landed uppercut.
        if (state.pendingDownslamAtTick > 0L) {
            return;
        }
        // Returns true while recovery holds the boss idle. Once a player comes within 8 blocks it
        // returns false, and normal behaviour resumes in this same tick.
        if (tickPostKillRecovery(serverLevel, boss, state, now)) {
            return;
        }

        ServerPlayer target = resolveTarget(serverLevel, boss, state);
        if (target == null) {
            // With no target, all transient combat state is reset. Cooldowns, aggro, hit history
            // and recovery are kept.
            clearCombatStateOnNoTarget(boss, state);
            return;
        }
        // A successful start uses up this tick. From the next tick tickBeamTrackAttack controls
        // the boss until it returns false.
        if (!state.beamTrackActive && tryStartBeamTrackAttack(serverLevel, boss, state, target, now, boss.m_20280_(target))) {
            return;
        }
        // While active, the homing attack overrides taunts and melee. When it ends or loses its
        // target it returns false, and the rest of the tick runs.
        if (tickBeamTrackAttack(serverLevel, boss, state, target, now)) {
            return;
        }

        // A taunt in progress holds the boss in place. The counter check below can only run once
        // the taunt has finished.
        if (state.taunting) {
            tickTaunt(serverLevel, boss, state, target, now);
            return;
        }
        if (tryPostTauntCounter(serverLevel, boss, state, now)) {
            return;
        }
        if (shouldTaunt(boss, state, target, now)) {
            startTaunt(serverLevel, boss, state, target, now);
            return;
        }

        // The default behaviour: chase, special combos, then melee.
        engageTarget(serverLevel, boss, state, target, now);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        LivingEntity boss = event.getEntity();
        if (!isFingerBearerBoss(boss)) {
            return;
        }
        if (boss.getPersistentData().m_128471_("bindingvows:raid_boss")) {
            return;
        }
        if (resolveDamagingPlayer(event.getSource()) == null) {
            return;
        }
        if (!Bindingvows.BINDING_VOW_KEY.isPresent()) {
            return;
        }

        ItemStack dropStack = new ItemStack(Bindingvows.BINDING_VOW_KEY.get());
        // Spawned half a block above the boss position.
        event.getDrops().add(new ItemEntity(boss.m_9236_(), boss.m_20185_(), boss.m_20186_() + 0.5D, boss.m_20189_(), dropStack));
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // When a player dies to a boss, that boss enters post-kill recovery. The boss may be the
        // damage source, the owner of the projectile, or the direct entity. computeIfAbsent
        // creates state if the boss had none yet.
        if (event.getEntity() instanceof ServerPlayer) {
            LivingEntity killerBoss = resolveKillingBoss(event.getSource());
            if (killerBoss != null && killerBoss.m_9236_() instanceof ServerLevel serverLevel) {
                BossState killerState = STATES.computeIfAbsent(killerBoss.m_20148_(), id -> new BossState());
                startPostKillRecovery(serverLevel, killerBoss, killerState, serverLevel.m_46467_());
            }
        }
        LivingEntity dead = event.getEntity();
        if (!isFingerBearerBoss(dead)) {
            return;
        }
        // On the boss's own death, live projectiles are discarded before the state holding their
        // ids is removed.
        BossState state = STATES.get(dead.m_20148_());
        if (state != null && dead.m_9236_() instanceof ServerLevel serverLevel) {
            clearBeamTrackProjectiles(serverLevel, state);
        }
        clearBossState(dead.m_20148_());
    }

    /**
     * Melee chase for one tick, run only when no higher-priority behaviour took the tick.
     */
    private static void engageTarget(ServerLevel level, LivingEntity boss, BossState state, ServerPlayer target, long now) {
        if (!isValidTargetPlayer(target)) {
            clearCombatStateOnNoTarget(boss, state);
            return;
        }

        double distanceToTargetSqr = boss.m_20280_(target);
        // Within 3.95 blocks (15.6 squared) the boss walks, otherwise it runs.
        // setMovementAnimationState takes the running flag, so it receives the inverse.
        boolean shouldWalk = distanceToTargetSqr <= WALK_PROXIMITY_RANGE * WALK_PROXIMITY_RANGE;
        setMovementAnimationState(boss, !shouldWalk);
        lookAtEntity(boss, target);

        // Only a Mob boss receives these calls; the speed chosen above goes to m_21573_().m_5624_
        // every tick.
        if (boss instanceof Mob mob) {
            mob.m_6710_(target);
            if (mob.m_21573_() != null) {
                mob.m_21573_().m_7008_(true);
            }

            mob.m_21573_().m_5624_(target, shouldWalk ? WALK_CHASE_SPEED : RUN_CHASE_SPEED);
            if (mob.m_21563_() != null) {
                mob.m_21563_().m_24960_(target, 30.0F, 40.0F);
            }
        }

        // putIfAbsent starts the no-hit clock the first time a player is engaged, so tryNoHitCombo
        // waits 200 ticks from then rather than firing at once.
        state.lastBossHitOnPlayerTick.putIfAbsent(target.m_20148_(), now);
        // The no-hit combo is tried before water handling and the range check, so it can fire from
        // any distance.
        if (tryNoHitCombo(level, boss, state, target, now)) {
            return;
        }
        handleWaterRecovery(boss, state, target, now);

        // Out of plain reach, a melee animation is cleared only when the target is also beyond
        // reach plus 0.60. In between, the animation keeps playing.
        if (!isWithinAttackRange(boss, target, 0.0D)) {
            clearAttackProcedureIfOutOfRange(boss, target);
            return;
        }

        // The cooldown is stamped before the uppercut is tried. If the uppercut is out of range or
        // does not land, the code falls through to a normal swing in the same tick.
        if (now < state.nextMeleeAttackAtTick) {
            return;
        }
        state.nextMeleeAttackAtTick = now + MELEE_COOLDOWN_TICKS;

        // A draw from m_217043_().m_188501_() below 0.16F chooses the uppercut attempt.
        boolean useUppercut = boss.m_217043_().m_188501_() < 0.16F;
        if (useUppercut && tryUppercutCombo(level, boss, state, target, now)) {
            return;
        }

        // Normal swings alternate between the two attack animations, starting with attack1.
        String attackAnimation = state.useAttackOne ? ANIM_ATTACK_1 : ANIM_ATTACK_2;
        state.useAttackOne = !state.useAttackOne;
        playAnimationSafe(boss, attackAnimation);

        // Damage is the value of the attribute that ensureCombatStats sets to the scaled damage.
        // BOSS_DAMAGE is used only when the entity lacks that attribute instance.
        boolean landed = target.m_6469_(boss.m_269291_().m_269333_(boss), (float) getAttributeValueOrDefault(boss, Attributes.f_22281_, BOSS_DAMAGE));
        // Only landed hits reset the no-hit clock.
        if (landed) {
            state.lastBossHitOnPlayerTick.put(target.m_20148_(), now);
        }
    }

    /**
     * Uppercut with 0.70 extra reach and 1.15× damage. If it is out of range it returns false
     * before any animation. If it misses, the animation has played and it still returns false. A
     * landed hit launches the player, holds them aloft and schedules the downslam.
     */
    private static boolean tryUppercutCombo(ServerLevel level, LivingEntity boss, BossState state, ServerPlayer target, long now) {
        if (!isValidTargetPlayer(target) || !isWithinAttackRange(boss, target, 0.70D)) {
            return false;
        }

        playAnimationSafe(boss, ANIM_UPPERCUT);
        float damage = (float) (getAttributeValueOrDefault(boss, Attributes.f_22281_, BOSS_DAMAGE) * 1.15D);
        boolean landed = target.m_6469_(boss.m_269291_().m_269333_(boss), damage);
        if (!landed) {
            return false;
        }

        launchPlayerUp(target);
        state.uppercutAirHoldPlayerId = target.m_20148_();
        state.uppercutAirHoldEndsAtTick = now + UPPERCUT_AIR_HOLD_TICKS;
        state.pendingDownslamAtTick = now + UPPERCUT_DELAY_TO_DOWNSLAM_TICKS;
        state.pendingDownslamTargetPlayerId = target.m_20148_();
        state.aggroTargetPlayerId = target.m_20148_();
        state.lastBossHitOnPlayerTick.put(target.m_20148_(), now);
        // The next melee is pushed to at least 10 ticks after the downslam. For example, an
        // uppercut at tick 500 schedules the slam at 514 and the next melee at 524 or later.
        state.nextMeleeAttackAtTick = Math.max(state.nextMeleeAttackAtTick, state.pendingDownslamAtTick + 10L);
        return true;
    }

    /**
     * Both branches clear the schedule and the air hold, so each scheduled slam is attempted at
     * most once. A missing or invalid target simply cancels it.
     */
    private static void processPendingDownslam(ServerLevel level, LivingEntity boss, BossState state, long now) {
        if (state.pendingDownslamAtTick <= 0L || now < state.pendingDownslamAtTick) {
            return;
        }

        Player player = level.m_46003_(state.pendingDownslamTargetPlayerId);
        if (!(player instanceof ServerPlayer target) || !isValidTargetPlayer(target)) {
            state.pendingDownslamAtTick = 0L;
            state.pendingDownslamTargetPlayerId = null;
            state.uppercutAirHoldEndsAtTick = 0L;
            state.uppercutAirHoldPlayerId = null;
            return;
        }

        state.pendingDownslamAtTick = 0L;
        state.pendingDownslamTargetPlayerId = null;
        state.uppercutAirHoldEndsAtTick = 0L;
        state.uppercutAirHoldPlayerId = null;

        // The boss teleports 1.35 blocks behind the target's facing and hits for 1.20× damage.
        // Whether or not the hit lands, the target's vertical velocity becomes -1.6 and its
        // horizontal velocity drops to 20%.
        teleportBehindTarget(boss, target, 1.35D);
        playAnimationSafe(boss, ANIM_DOWNSLAM);

        float damage = (float) (getAttributeValueOrDefault(boss, Attributes.f_22281_, BOSS_DAMAGE) * 1.20D);
        boolean landed = target.m_6469_(boss.m_269291_().m_269333_(boss), damage);
        target.m_20334_(target.m_20184_().f_82479_ * 0.2D, -1.6D, target.m_20184_().f_82481_ * 0.2D);
        target.f_19864_ = true;
        if (landed) {
            state.lastBossHitOnPlayerTick.put(target.m_20148_(), now);
        }
    }

    private static boolean shouldTaunt(LivingEntity boss, BossState state, ServerPlayer target, long now) {
        if (now < state.tauntCooldownEndsAtTick || state.taunting) {
            return false;
        }
        // No taunt if the target is more than 64 blocks away.
        if (boss.m_20280_(target) > 64.0D * 64.0D) {
            return false;
        }
        // A recorded hit from this player must be at least 40 ticks old; a player with none
        // qualifies. The 1200-tick cooldown counts from the start of the previous taunt.
        long lastPlayerAttack = state.lastAttackFromPlayerTick.getOrDefault(target.m_20148_(), Long.MIN_VALUE);
        return lastPlayerAttack <= now - TAUNT_NO_ATTACK_REQUIRED_TICKS;
    }

    /**
     * Taunt lasting 30 ticks, with a 1200-tick cooldown stamped from this moment. The snapshot of
     * the target's last hit lets tryPostTauntCounter tell whether a newer hit came in.
     */
    private static void startTaunt(ServerLevel level, LivingEntity boss, BossState state, ServerPlayer target, long now) {
        state.taunting = true;
        state.tauntEndsAtTick = now + TAUNT_DURATION_TICKS;
        state.tauntCooldownEndsAtTick = now + TAUNT_COOLDOWN_TICKS;
        state.postTauntTargetPlayerId = target.m_20148_();
        state.postTauntAttackSnapshotTick =
                state.lastAttackFromPlayerTick.getOrDefault(target.m_20148_(), Long.MIN_VALUE);

        playAnimationSafe(boss, TAUNT_ANIMS[boss.m_217043_().m_188503_(TAUNT_ANIMS.length)]);
        stopMovement(boss);
        // Applies the slowing effect and forced look at once; tickTaunt repeats it every tick
        // while the taunt lasts.
        applyTauntControl(level, boss);
    }

    /**
     * The boss's own velocity is zeroed every tick. The 30-tick effect is reapplied each tick, so
     * nearby players stay affected for the whole taunt.
     */
    private static void tickTaunt(ServerLevel level, LivingEntity boss, BossState state, ServerPlayer fallbackTarget, long now) {
        stopMovement(boss);
        applyTauntControl(level, boss);
        if (fallbackTarget != null) {
            lookAtEntity(boss, fallbackTarget);
        }

        if (now < state.tauntEndsAtTick) {
            return;
        }

        // Only a taunt animation is cleared here, so an animation set by other code is left alone.
        // The single counter check is scheduled 60 ticks later.
        state.taunting = false;
        state.tauntEndsAtTick = 0L;
        if (isTauntAnimation(readProcedureAnimation(boss))) {
            clearProcedureAnimation(boss);
        }
        state.postTauntCheckUntilTick = now + POST_TAUNT_COUNTER_WINDOW_TICKS;
    }

    /**
     * Runs once when the window has elapsed. For example, a taunt started at tick 1000 ends at
     * 1030 and is checked at 1090. A player who never hit the boss has both values at
     * Long.MIN_VALUE, so the counter proceeds.
     */
    private static boolean tryPostTauntCounter(ServerLevel level, LivingEntity boss, BossState state, long now) {
        if (state.postTauntCheckUntilTick <= 0L || now < state.postTauntCheckUntilTick) {
            return false;
        }

        Player player = level.m_46003_(state.postTauntTargetPlayerId);
        if (!(player instanceof ServerPlayer target) || !isValidTargetPlayer(target)) {
            state.postTauntCheckUntilTick = 0L;
            return false;
        }

        state.postTauntCheckUntilTick = 0L;
        long lastAttack = state.lastAttackFromPlayerTick.getOrDefault(target.m_20148_(), Long.MIN_VALUE);
        // Any hit recorded after the snapshot, including one during the taunt itself, cancels the
        // counter.
        if (lastAttack > state.postTauntAttackSnapshotTick) {
            return false;
        }
        // The counter needs the player within 12 blocks. It then teleports the boss 1.4 blocks
        // behind them and tries the uppercut, which may still fail on range or on landing.
        if (boss.m_20280_(target) > 12.0D * 12.0D) {
            return false;
        }

        teleportBehindTarget(boss, target, 1.4D);
        return tryUppercutCombo(level, boss, state, target, now);
    }

    /**
     * Keeps the current aggro player while they are valid and within 40 blocks. Otherwise it
     * forgets them and picks the nearest valid player strictly inside 20 blocks, who becomes the
     * new aggro target. The aggro switch cooldown is not consulted here.
     */
    private static ServerPlayer resolveTarget(ServerLevel level, LivingEntity boss, BossState state) {
        if (state.aggroTargetPlayerId != null) {
            Player player = level.m_46003_(state.aggroTargetPlayerId);
            if (player instanceof ServerPlayer aggro && isValidTargetPlayer(aggro) && boss.m_20280_(aggro) <= 40.0D * 40.0D) {
                return aggro;
            }
            state.aggroTargetPlayerId = null;
        }

        ServerPlayer nearest = null;
        double nearestDistance = 20.0D * 20.0D;
        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer) || !isValidTargetPlayer(serverPlayer)) {
                continue;
            }
            double dist = boss.m_20280_(player);
            if (dist < nearestDistance) {
                nearestDistance = dist;
                nearest = serverPlayer;
            }
        }

        if (nearest != null) {
            state.aggroTargetPlayerId = nearest.m_20148_();
            return nearest;
        }

        return null;
    }

    /**
     * Holds the uppercut target in the air until the hold ends. An invalid or absent player, or an
     * expired hold, clears both hold fields.
     */
    private static void sustainUppercutAirHold(ServerLevel level, BossState state, long now) {
        if (state.uppercutAirHoldEndsAtTick <= 0L || state.uppercutAirHoldPlayerId == null) {
            return;
        }

        Player player = level.m_46003_(state.uppercutAirHoldPlayerId);
        if (!(player instanceof ServerPlayer target) || !isValidTargetPlayer(target) || now >= state.uppercutAirHoldEndsAtTick) {
            state.uppercutAirHoldEndsAtTick = 0L;
            state.uppercutAirHoldPlayerId = null;
            return;
        }

        Vec3 motion = target.m_20184_();
        // Keeps 2% of horizontal velocity and holds the vertical velocity at 92% of its current
        // value, but never below 0.48. For example, 1.0 becomes 0.92 and 0.3 becomes 0.48.
        // f_19789_ is zeroed on every held tick.
        double holdY = Math.max(0.48D, motion.f_82480_ * 0.92D);
        target.m_20334_(motion.f_82479_ * 0.02D, holdY, motion.f_82481_ * 0.02D);
        target.f_19789_ = 0.0F;
        target.f_19864_ = true;
    }

    /**
     * Gates are checked in order: active or cooling down, the 8-tick check interval, distance,
     * m_142582_ on the target, then the 0.68 roll.
     */
    private static boolean tryStartBeamTrackAttack(ServerLevel level, LivingEntity boss, BossState state,
                                                   ServerPlayer target, long now, double distanceToTargetSqr) {
        if (state.beamTrackActive || now < state.beamTrackCooldownEndsAtTick) {
            return false;
        }
        if (now < state.beamTrackNextStartCheckAtTick) {
            return false;
        }
        // The next check time is stamped before the range, sight and chance tests, so any failed
        // test also waits 8 ticks.
        state.beamTrackNextStartCheckAtTick = now + BEAM_TRACK_START_CHECK_INTERVAL_TICKS;
        if (distanceToTargetSqr < BEAM_TRACK_MIN_RANGE * BEAM_TRACK_MIN_RANGE) {
            return false;
        }
        if (distanceToTargetSqr > BEAM_TRACK_ATTACK_RANGE * BEAM_TRACK_ATTACK_RANGE) {
            return false;
        }
        if (!boss.m_142582_(target)) {
            return false;
        }
        if (boss.m_217043_().m_188501_() > BEAM_TRACK_START_CHANCE) {
            return false;
        }

        // For a start at tick 1000: the rise ends at 1010 and the first volley fires then, the
        // attack ends at 1160, melee waits until 1168 or later, and the next start is allowed from
        // 1400.
        state.beamTrackActive = true;
        state.beamTrackRiseEndsAtTick = now + BEAM_TRACK_RISE_TICKS;
        state.beamTrackEndsAtTick = now + BEAM_TRACK_TOTAL_TICKS;
        state.beamTrackNextVolleyAtTick = state.beamTrackRiseEndsAtTick;
        state.beamTrackCooldownEndsAtTick = now + BEAM_TRACK_COOLDOWN_TICKS;
        state.nextMeleeAttackAtTick = Math.max(state.nextMeleeAttackAtTick, state.beamTrackEndsAtTick + 8L);
        state.aggroTargetPlayerId = target.m_20148_();

        playAnimationSafe(boss, ANIM_BEAM_TRACK_ATTACK);
        stopMovement(boss);
        setMovementAnimationState(boss, false);
        return true;
    }

    /**
     * Re-resolves the target every tick, which may switch aggro, and falls back to the caller's
     * target. Returns true while the attack controls the boss.
     */
    private static boolean tickBeamTrackAttack(ServerLevel level, LivingEntity boss, BossState state,
                                               ServerPlayer fallbackTarget, long now) {
        if (!state.beamTrackActive) {
            return false;
        }

        if (now >= state.beamTrackEndsAtTick) {
            stopBeamTrackAttack(boss, state, false);
            return false;
        }

        ServerPlayer focusTarget = resolveTarget(level, boss, state);
        if (focusTarget == null) {
            focusTarget = fallbackTarget;
        }
        if (focusTarget == null || !isValidTargetPlayer(focusTarget)) {
            stopBeamTrackAttack(boss, state, false);
            return false;
        }

        stopMovement(boss);
        setMovementAnimationState(boss, false);
        lookAtEntity(boss, focusTarget);
        // Reasserts the attack animation if something else replaced it mid-attack.
        if (!ANIM_BEAM_TRACK_ATTACK.equals(readProcedureAnimation(boss))) {
            playAnimationSafe(boss, ANIM_BEAM_TRACK_ATTACK);
        }

        // During the rise the boss gets at least 0.31 upward velocity each tick. Afterwards
        // vertical velocity decays toward a slight hover, never below -0.02, and horizontal drift
        // is cut to 30%. For example, 0.31 becomes max(-0.02, 0.1085 + 0.01) = 0.1185.
        Vec3 motion = boss.m_20184_();
        if (now < state.beamTrackRiseEndsAtTick) {
            double riseY = Math.max(0.31D, motion.f_82480_ * 0.2D + 0.14D);
            boss.m_20334_(motion.f_82479_ * 0.2D, riseY, motion.f_82481_ * 0.2D);
        } else {
            boss.m_20334_(motion.f_82479_ * 0.3D, Math.max(-0.02D, motion.f_82480_ * 0.35D + 0.01D), motion.f_82481_ * 0.3D);
        }
        boss.f_19864_ = true;

        // Each volley reschedules the next 7 ticks after the current tick.
        if (now >= state.beamTrackNextVolleyAtTick) {
            spawnBeamTrackVolley(level, boss, state, now);
            state.beamTrackNextVolleyAtTick = now + BEAM_TRACK_VOLLEY_INTERVAL_TICKS;
        }
        return true;
    }

    /**
     * Resets the attack timers but not the cooldown. Projectiles already in flight keep homing
     * unless discardProjectiles is true. Only the attack's own animation is cleared.
     */
    private static void stopBeamTrackAttack(LivingEntity boss, BossState state, boolean discardProjectiles) {
        state.beamTrackActive = false;
        state.beamTrackEndsAtTick = 0L;
        state.beamTrackRiseEndsAtTick = 0L;
        state.beamTrackNextVolleyAtTick = 0L;
        if (discardProjectiles) {
            if (boss.m_9236_() instanceof ServerLevel serverLevel) {
                clearBeamTrackProjectiles(serverLevel, state);
            } else {
                // With no server level, only the tracking maps are emptied.
                clearBeamTrackProjectiles(null, state);
            }
        }
        if (ANIM_BEAM_TRACK_ATTACK.equals(readProcedureAnimation(boss))) {
            clearProcedureAnimation(boss);
        }
    }

    /**
     * Sends three projectiles at each target from collectBeamTrackTargets, so two visible players
     * and one mob give nine. A volley with no targets ends the attack early, but the cooldown
     * stamped at the start still applies.
     */
    private static void spawnBeamTrackVolley(ServerLevel level, LivingEntity boss, BossState state, long now) {
        List<LivingEntity> targets = collectBeamTrackTargets(level, boss);
        int spawned = 0;
        for (LivingEntity target : targets) {
            for (int i = 0; i < BEAM_TRACK_PROJECTILES_PER_TARGET; i++) {
                spawnSingleBeamTrackProjectile(level, boss, target, state);
                spawned++;
            }
        }

        if (spawned <= 0) {
            stopBeamTrackAttack(boss, state, false);
        }
    }

    /**
     * Uses an armor stand as a projectile, placed at a random angle on a ring around the boss. The
     * radius is 0.65 × m_20205_ plus up to 0.8 random, with a floor of 0.7. The height is random
     * within the boss box inset by 0.1 at top and bottom, or half the entity height when the box
     * is too thin.
     */
    private static void spawnSingleBeamTrackProjectile(ServerLevel level, LivingEntity boss, LivingEntity target, BossState state) {
        ArmorStand projectile = EntityType.f_20529_.m_20615_(level);
        if (projectile == null) {
            return;
        }
        AABB box = boss.m_20191_();
        double angle = boss.m_217043_().m_188500_() * Math.PI * 2.0D;
        double shellRadius = Math.max(0.7D, boss.m_20205_() * 0.65D + boss.m_217043_().m_188500_() * 0.8D);
        double offsetX = Math.cos(angle) * shellRadius;
        double offsetZ = Math.sin(angle) * shellRadius;
        double minY = box.f_82289_ + 0.10D;
        double maxY = box.f_82292_ - 0.10D;
        double spawnY = maxY > minY
                ? minY + boss.m_217043_().m_188500_() * (maxY - minY)
                : boss.m_20186_() + boss.m_20206_() * 0.50D;
        projectile.m_6034_(boss.m_20185_() + offsetX, spawnY, boss.m_20189_() + offsetZ);
        // The flags and the persistent tag are all set before m_7967_ adds the stand to the level.
        projectile.m_20242_(true);
        projectile.m_31678_(true);
        projectile.m_6842_(true);
        projectile.m_20331_(true);
        projectile.m_20225_(true);
        projectile.getPersistentData().m_128379_(BEAM_TRACK_PROJECTILE_TAG, true);

        // Aims at 65% of m_20192_ above the target's position. A zero-length delta falls back to
        // +Z, so normalising never works on a zero vector.
        Vec3 targetPoint = target.m_20182_().m_82520_(0.0D, target.m_20192_() * 0.65D, 0.0D);
        Vec3 initialDelta = targetPoint.m_82546_(projectile.m_20182_());
        if (initialDelta.m_82556_() < 1.0E-6D) {
            initialDelta = new Vec3(0.0D, 0.0D, 1.0D);
        }
        projectile.m_20256_(initialDelta.m_82541_().m_82490_(BEAM_TRACK_PROJECTILE_SPEED));

        level.m_7967_(projectile);

        // Each projectile is tracked by its own UUID against its target's UUID.
        // tickBeamTrackProjectiles moves it, retargets it and removes it using these maps.
        state.beamTrackProjectileTargetById.put(projectile.m_20148_(), target.m_20148_());
        applyBeamTrackProjectileVfx(level, projectile);
    }

    /**
     * Runs every tick for as long as tracked projectiles remain, including after the attack or the
     * boss's target is gone. Each entry goes through the same steps in turn: drop if missing, hold
     * if queued, queue if too old, retarget, steer, step with a block ray cast, then burst on a
     * block, a stall or an impact.
     */
    private static void tickBeamTrackProjectiles(ServerLevel level, LivingEntity boss, BossState state, long now) {
        if (state.beamTrackProjectileTargetById.isEmpty()) {
            return;
        }

        // The candidate list is built once per tick and shared by all projectiles for both
        // retargeting and impact tests.
        List<LivingEntity> potentialTargets = collectPotentialBeamTargets(level, boss);

        Iterator<Map.Entry<UUID, UUID>> iterator = state.beamTrackProjectileTargetById.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, UUID> entry = iterator.next();
            UUID projectileId = entry.getKey();
            Entity projectile = level.m_8791_(projectileId);
            if (projectile == null || !projectile.m_6084_()) {
                state.beamTrackProjectileDiscardAtTick.remove(projectileId);
                iterator.remove();
                continue;
            }

            // A queued projectile is kept frozen each tick until its discard tick, then removed.
            Long discardAtTick = state.beamTrackProjectileDiscardAtTick.get(projectileId);
            if (discardAtTick != null) {
                if (now >= discardAtTick) {
                    discardBeamTrackProjectileNow(state, projectileId, projectile, iterator);
                    continue;
                }

                projectile.m_20256_(Vec3.f_82478_);
                projectile.m_20242_(true);
                projectile.f_19812_ = false;
                projectile.f_19864_ = true;
                continue;
            }

            if (projectile.f_19797_ > BEAM_TRACK_PROJECTILE_MAX_LIFE_TICKS) {
                queueBeamTrackProjectileDiscard(state, projectileId, projectile, now);
                continue;
            }

            // If the tracked target is no longer valid, the projectile retargets to the nearest
            // candidate within 40 blocks of itself. setValue rewrites the entry in place, which is
            // allowed while iterating.
            LivingEntity target = null;
            Entity tracked = level.m_8791_(entry.getValue());
            if (tracked instanceof LivingEntity trackedEntity && isValidBeamTrackTarget(boss, trackedEntity)) {
                target = trackedEntity;
            } else {
                target = findNearestValidTarget(boss, projectile.m_20182_(), 40.0D * 40.0D, potentialTargets);
                if (target != null) {
                    entry.setValue(target.m_20148_());
                }
            }

            // With no target left, the projectile is queued for discard rather than flying on
            // unguided.
            if (target == null) {
                queueBeamTrackProjectileDiscard(state, projectileId, projectile, now);
                continue;
            }

            // Homing: blend the current velocity toward the target at a fixed speed.
            Vec3 desiredDirection = target.m_20182_().m_82520_(0.0D, target.m_20192_() * 0.65D, 0.0D).m_82546_(projectile.m_20182_());
            // For example, velocity (0.66, 0, 0) with the target straight along +Z becomes 0.955 ×
            // (0.66, 0, 0) + 0.045 × (0, 0, 0.66) = (0.630, 0, 0.0297). Rescaled to 0.66, that is
            // a turn of about 2.7 degrees per tick.
            if (desiredDirection.m_82556_() > 1.0E-6D) {
                Vec3 desiredVelocity = desiredDirection.m_82541_().m_82490_(BEAM_TRACK_PROJECTILE_SPEED);
                Vec3 adjusted = projectile.m_20184_()
                        .m_82490_(1.0D - BEAM_TRACK_PROJECTILE_STEER)
                        .m_82549_(desiredVelocity.m_82490_(BEAM_TRACK_PROJECTILE_STEER));
                // If the old and desired velocities cancel out, the desired velocity is used
                // directly.
                if (adjusted.m_82556_() < 1.0E-6D) {
                    adjusted = desiredVelocity;
                }
                projectile.m_20242_(true);
                projectile.m_6842_(true);
                projectile.m_20331_(true);
                projectile.m_20225_(true);
                projectile.m_20256_(adjusted.m_82541_().m_82490_(BEAM_TRACK_PROJECTILE_SPEED));
                projectile.f_19812_ = true;
                projectile.f_19864_ = true;
            }

            // The projectile is moved manually by exactly one velocity step. m_45547_ casts that
            // segment against block colliders and ignores fluids.
            Vec3 oldPosition = projectile.m_20182_();
            Vec3 velocity = projectile.m_20184_();
            Vec3 newPosition = oldPosition.m_82549_(velocity);
            HitResult blockHit = level.m_45547_(new ClipContext(
                    oldPosition,
                    newPosition,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    projectile
            ));
            if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                Vec3 impactPos = blockHit.m_82450_();
                discardBeamTrackProjectileNow(state, projectileId, projectile, iterator);
                playBeamTrackImpactFx(level, impactPos);
                continue;
            }

            projectile.m_6034_(newPosition.f_82479_, newPosition.f_82480_, newPosition.f_82481_);
            // A stall counts only after six of the projectile's ticks. It uses the velocity before
            // the move and the position after it.
            if (projectile.f_19797_ > 6 && velocity.m_82556_() <= BEAM_TRACK_PROJECTILE_STUCK_SPEED_SQR) {
                Vec3 impactPos = projectile.m_20182_();
                discardBeamTrackProjectileNow(state, projectileId, projectile, iterator);
                playBeamTrackImpactFx(level, impactPos);
                continue;
            }

            // Found against the segment the projectile has just crossed, so a fast projectile
            // cannot pass through a target between two ticks.
            LivingEntity impactTarget = findImpactTarget(boss, oldPosition, newPosition, target, potentialTargets);
            if (impactTarget != null) {
                boolean landed;
                // While the boss is alive, the damage source is built from the boss. Otherwise a
                // source from the level is used, so projectiles that outlive the boss still deal
                // their 6.0 damage.
                if (boss != null && boss.m_6084_()) {
                    landed = impactTarget.m_6469_(boss.m_269291_().m_269333_(boss), (float) BEAM_TRACK_PROJECTILE_DAMAGE);
                } else {
                    landed = impactTarget.m_6469_(level.m_269111_().m_269425_(), (float) BEAM_TRACK_PROJECTILE_DAMAGE);
                }
                // Only hits on players reset their no-hit clock.
                if (landed && impactTarget instanceof ServerPlayer serverPlayer) {
                    state.lastBossHitOnPlayerTick.put(serverPlayer.m_20148_(), now);
                }
                Vec3 impactPos = impactTarget.m_20182_().m_82520_(0.0D, impactTarget.m_20206_() * 0.5D, 0.0D);
                discardBeamTrackProjectileNow(state, projectileId, projectile, iterator);
                playBeamTrackImpactFx(level, impactPos);
            }
        }
    }

    /**
     * Removes the effect and the entity, or only the effect if the entity is no longer alive. It
     * then drops the discard timer and removes the map entry through the live iterator, which
     * avoids a ConcurrentModificationException. With a null iterator the caller must remove the
     * target entry itself.
     */
    private static void discardBeamTrackProjectileNow(
            BossState state,
            UUID projectileId,
            Entity projectile,
            Iterator<Map.Entry<UUID, UUID>> iterator
    ) {
        if (state == null || projectileId == null) {
            return;
        }
        if (projectile != null && projectile.m_6084_()) {
            discardBeamTrackProjectile(projectile);
        } else if (projectile != null) {
            removeBeamTrackProjectileVfx(projectile);
        }
        state.beamTrackProjectileDiscardAtTick.remove(projectileId);
        if (iterator != null) {
            iterator.remove();
        }
    }

    /**
     * The preferred target is tested first and skips the range limits. Other candidates need their
     * box to overlap the swept segment grown by 0.9, and must also pass the target and range
     * checks. A hit counts if the centre is within 0.9 of the end point, the grown box contains
     * it, or m_82371_ on the segment returns a value.
     */
    private static LivingEntity findImpactTarget(
            LivingEntity boss,
            Vec3 startPos,
            Vec3 endPos,
            LivingEntity preferred,
            List<LivingEntity> candidates
    ) {
        double impactRadiusSqr = BEAM_TRACK_PROJECTILE_IMPACT_RADIUS * BEAM_TRACK_PROJECTILE_IMPACT_RADIUS;

        if (preferred != null && preferred.m_6084_() && isValidBeamTrackTarget(boss, preferred)) {
            Vec3 preferredCenter = preferred.m_20182_().m_82520_(0.0D, preferred.m_20206_() * 0.5D, 0.0D);
            AABB preferredBox = preferred.m_20191_().m_82400_(BEAM_TRACK_PROJECTILE_IMPACT_RADIUS);
            if (preferredCenter.m_82557_(endPos) <= impactRadiusSqr
                    || preferredBox.m_82390_(endPos)
                    || preferredBox.m_82371_(startPos, endPos).isPresent()) {
                return preferred;
            }
        }

        AABB hitBox = new AABB(startPos, endPos).m_82400_(BEAM_TRACK_PROJECTILE_IMPACT_RADIUS);
        for (LivingEntity candidate : candidates) {
            if (candidate == null || !candidate.m_6084_()) {
                continue;
            }
            if (!hitBox.m_82381_(candidate.m_20191_())) {
                continue;
            }
            if (!isValidBeamTrackTarget(boss, candidate) || !isWithinBeamTrackRange(boss, candidate)) {
                continue;
            }

            Vec3 center = candidate.m_20182_().m_82520_(0.0D, candidate.m_20206_() * 0.5D, 0.0D);
            AABB candidateBox = candidate.m_20191_().m_82400_(BEAM_TRACK_PROJECTILE_IMPACT_RADIUS);
            if (center.m_82557_(endPos) <= impactRadiusSqr
                    || candidateBox.m_82390_(endPos)
                    || candidateBox.m_82371_(startPos, endPos).isPresent()) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * Returns the valid, in-range candidate strictly closer to origin than maxDistanceSqr. Ties
     * keep the earlier candidate, and an empty list gives null.
     */
    private static LivingEntity findNearestValidTarget(LivingEntity boss, Vec3 origin, double maxDistanceSqr, List<LivingEntity> candidates) {
        LivingEntity nearest = null;
        double best = maxDistanceSqr;
        for (LivingEntity candidate : candidates) {
            if (candidate == null || !candidate.m_6084_()) {
                continue;
            }
            if (!isValidBeamTrackTarget(boss, candidate) || !isWithinBeamTrackRange(boss, candidate)) {
                continue;
            }

            double dist = candidate.m_20182_().m_82557_(origin);
            if (dist < best) {
                best = dist;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /**
     * The query box reaches 25 + 17 = 42 blocks around the boss, but each entry must still pass
     * isWithinBeamTrackRange measured from the boss. Unlike volley targets, these need no line of
     * sight.
     */
    private static List<LivingEntity> collectPotentialBeamTargets(ServerLevel level, LivingEntity boss) {
        if (level == null || boss == null) {
            return List.of();
        }
        double radius = BEAM_TRACK_PLAYER_TARGET_RANGE + 17.0D;
        AABB query = boss.m_20191_().m_82400_(radius);
        List<LivingEntity> candidates = new ArrayList<>();
        for (LivingEntity candidate : level.m_45976_(LivingEntity.class, query)) {
            if (!isValidBeamTrackTarget(boss, candidate) || !isWithinBeamTrackRange(boss, candidate)) {
                continue;
            }
            candidates.add(candidate);
        }
        return candidates;
    }

    /**
     * Volley targets come from a 25-block box and must also pass m_142582_ from the boss.
     */
    private static List<LivingEntity> collectBeamTrackTargets(ServerLevel level, LivingEntity boss) {
        AABB query = boss.m_20191_().m_82400_(BEAM_TRACK_PLAYER_TARGET_RANGE);
        List<LivingEntity> targets = new ArrayList<>();
        for (LivingEntity candidate : level.m_45976_(LivingEntity.class, query)) {
            if (!isValidBeamTrackTarget(boss, candidate) || !isWithinBeamTrackRange(boss, candidate)) {
                continue;
            }
            if (!boss.m_142582_(candidate)) {
                continue;
            }
            targets.add(candidate);
        }
        return targets;
    }

    private static void applyBeamTrackProjectileVfx(ServerLevel level, Entity projectile) {
        runPhotonCommand(projectile, "photon fx " + FINGER_BEAM_TRACK_PHOTON_FX + " entity @s");
    }

    /**
     * With a level, live projectile entities are discarded. The tracking maps are emptied in every
     * case.
     */
    private static void clearBeamTrackProjectiles(ServerLevel level, BossState state) {
        if (level != null) {
            for (UUID projectileId : state.beamTrackProjectileTargetById.keySet()) {
                Entity entity = level.m_8791_(projectileId);
                if (entity != null && entity.m_6084_()) {
                    discardBeamTrackProjectile(entity);
                }
            }
        }

        state.beamTrackProjectileTargetById.clear();
        state.beamTrackProjectileDiscardAtTick.clear();
    }

    private static void discardBeamTrackProjectile(Entity projectile) {
        if (projectile == null) {
            return;
        }
        removeBeamTrackProjectileVfx(projectile);
        projectile.m_146870_();
    }

    /**
     * Strips the trail, freezes the projectile in place and records a discard tick two ticks
     * later. The tick loop keeps it frozen until then.
     */
    private static void queueBeamTrackProjectileDiscard(BossState state, UUID projectileId, Entity projectile, long now) {
        if (state == null || projectileId == null || projectile == null) {
            return;
        }
        removeBeamTrackProjectileVfx(projectile);
        projectile.m_20256_(Vec3.f_82478_);
        projectile.m_20242_(true);
        projectile.m_6842_(true);
        projectile.f_19812_ = false;
        projectile.f_19864_ = true;
        state.beamTrackProjectileDiscardAtTick.put(projectileId, now + BEAM_TRACK_PROJECTILE_DISCARD_DELAY_TICKS);
    }

    /**
     * Four removal commands cover both boolean variants for the current and the other trail id.
     */
    private static void removeBeamTrackProjectileVfx(Entity projectile) {
        if (projectile == null) {
            return;
        }
        runPhotonCommand(projectile, "photon remove entity @s false " + FINGER_BEAM_TRACK_PHOTON_FX);
        runPhotonCommand(projectile, "photon remove entity @s true " + FINGER_BEAM_TRACK_PHOTON_FX);
        runPhotonCommand(projectile, "photon remove entity @s false " + LEGACY_FINGER_BEAM_TRACK_PHOTON_FX);
        runPhotonCommand(projectile, "photon remove entity @s true " + LEGACY_FINGER_BEAM_TRACK_PHOTON_FX);
    }

    /**
     * Two particle bursts (one particle, then ten with 0.2 spread) and a sound at volume 0.55 and
     * pitch 1.45, followed by the explosion effect.
     */
    private static void playBeamTrackImpactFx(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null) {
            return;
        }
        level.m_8767_(ParticleTypes.f_123813_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123810_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 10, 0.2D, 0.2D, 0.2D, 0.01D);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11913_, SoundSource.HOSTILE, 0.55F, 1.45F);
        playBeamTrackImpactPhotonFx(level, pos);
    }

    private static void playBeamTrackImpactPhotonFx(ServerLevel level, Vec3 pos) {
        if (level == null || pos == null || !ModList.get().isLoaded("photon")) {
            return;
        }
        AreaEffectCloud anchor = EntityType.f_20476_.m_20615_(level);
        if (anchor == null) {
            return;
        }

        anchor.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        anchor.m_20242_(true);
        anchor.m_6842_(true);
        anchor.m_19734_(8);
        anchor.m_19740_(0);
        anchor.m_19712_(0.01F);
        anchor.m_19732_(0.0F);
        anchor.m_19738_(0.0F);
        level.m_7967_(anchor);
        runPhotonCommand(anchor, "photon fx " + FINGER_BEAM_TRACK_EXPLODE_PHOTON_FX + " entity @s");
    }

    /**
     * Applies only to the current aggro player. getOrDefault(now) treats a player with no record
     * as just hit. For example, with the last hit at 1000 the combo is eligible from 1200; after
     * an attempt at 1200 the next needs tick 1400. The attempt and the teleport happen even if the
     * uppercut fails.
     */
    private static boolean tryNoHitCombo(ServerLevel level, LivingEntity boss, BossState state, ServerPlayer target, long now) {
        UUID playerId = target.m_20148_();
        if (!playerId.equals(state.aggroTargetPlayerId)) {
            return false;
        }
        long lastHitTick = state.lastBossHitOnPlayerTick.getOrDefault(playerId, now);
        if (now - lastHitTick < NO_HIT_COMBO_TRIGGER_TICKS) {
            return false;
        }
        long lastAttemptTick = state.lastNoHitComboAttemptTick.getOrDefault(playerId, Long.MIN_VALUE);
        if (lastAttemptTick > now - NO_HIT_COMBO_TRIGGER_TICKS) {
            return false;
        }
        state.lastNoHitComboAttemptTick.put(playerId, now);
        teleportBehindTarget(boss, target, 1.4D);
        return tryUppercutCombo(level, boss, state, target, now);
    }

    /**
     * When m_20072_ is false, the stuck counter resets and m_20282_(false) is applied. Otherwise
     * each tick keeps 72% of horizontal motion and adds a 0.08 push toward the target. Vertical
     * speed is at least 0.12 when the target is more than 0.8 higher, else at least 0.08.
     */
    private static void handleWaterRecovery(LivingEntity boss, BossState state, ServerPlayer target, long now) {
        if (!boss.m_20072_()) {
            state.waterStuckTicks = 0;
            boss.m_20282_(false);
            return;
        }

        boss.m_20282_(true);
        Vec3 motion = boss.m_20184_();
        Vec3 toTarget = target.m_20182_().m_82546_(boss.m_20182_());
        Vec3 horizontalToTarget = new Vec3(toTarget.f_82479_, 0.0D, toTarget.f_82481_);
        Vec3 swimPush = horizontalToTarget.m_82556_() > 1.0E-6D
                ? horizontalToTarget.m_82541_().m_82490_(0.08D)
                : Vec3.f_82478_;
        double desiredUp = boss.m_20186_() + 0.8D < target.m_20186_() ? 0.12D : 0.08D;
        boss.m_20334_(
                motion.f_82479_ * 0.72D + swimPush.f_82479_,
                Math.max(desiredUp, motion.f_82480_ * 0.55D + 0.03D),
                motion.f_82481_ * 0.72D + swimPush.f_82481_
        );
        boss.f_19864_ = true;
        if (boss instanceof Mob mob) {
            if (mob.m_21573_() != null) {
                mob.m_21573_().m_7008_(true);
            }
            if (mob.m_21569_() != null) {
                mob.m_21569_().m_24901_();
            }
            mob.m_21573_().m_5624_(target, RUN_CHASE_SPEED);
        }

        // Uses the motion from before this tick's push. A squared horizontal speed below 0.0025
        // (0.05 blocks per tick) counts as a stuck tick. After 25 stuck ticks in a row the boss
        // teleports 2 blocks behind the target, at most once per 40 ticks.
        double horizontalMotionSqr = motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_;
        if (horizontalMotionSqr < 0.0025D) {
            state.waterStuckTicks++;
        } else {
            state.waterStuckTicks = 0;
        }

        if (state.waterStuckTicks >= 25 && now >= state.nextWaterRescueAtTick) {
            state.waterStuckTicks = 0;
            state.nextWaterRescueAtTick = now + WATER_RESCUE_COOLDOWN_TICKS;
            teleportBehindTarget(boss, target, 2.0D);
            if (boss instanceof Mob mob) {
                mob.m_21573_().m_26573_();
                mob.m_21573_().m_5624_(target, RUN_CHASE_SPEED);
            }
        }
    }

    /**
     * While active and no valid player is within 8 blocks, this cancels the homing attack and its
     * projectiles, drops the target, clears taunt state, plays one taunt and heals. For example,
     * recovery started at 2000 heals at 2020, 2040 and so on until health reaches the maximum.
     */
    private static boolean tickPostKillRecovery(ServerLevel level, LivingEntity boss, BossState state, long now) {
        if (!state.postKillRecoveryActive) {
            return false;
        }
        if (isAnyValidPlayerWithin(level, boss, POST_KILL_RECOVERY_CANCEL_RADIUS)) {
            stopPostKillRecovery(boss, state, true);
            return false;
        }

        stopBeamTrackAttack(boss, state, true);
        clearBeamTrackProjectiles(level, state);

        if (boss instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
        if (boss.m_20068_()) {
            boss.m_20242_(false);
        }
        setMovementAnimationState(boss, false);
        stopHorizontalMovement(boss);

        state.taunting = false;
        state.tauntEndsAtTick = 0L;
        state.postTauntCheckUntilTick = 0L;
        state.postTauntTargetPlayerId = null;

        // The taunt plays once. Its end tick comes from resolveTauntAnimationDurationTicks; for
        // example, taunt2 played at 2000 is cleared at 2020.
        if (!state.postKillRecoveryTauntPlayed && isTauntAnimation(state.postKillRecoveryTauntAnimation)) {
            playAnimationSafe(boss, state.postKillRecoveryTauntAnimation);
            state.postKillRecoveryTauntPlayed = true;
            state.postKillRecoveryTauntEndsAtTick = now + resolveTauntAnimationDurationTicks(state.postKillRecoveryTauntAnimation);
        } else if (state.postKillRecoveryTauntPlayed
                && state.postKillRecoveryTauntEndsAtTick > 0L
                && now >= state.postKillRecoveryTauntEndsAtTick) {
            if (isTauntAnimation(readProcedureAnimation(boss))) {
                clearProcedureAnimation(boss);
            }
            state.postKillRecoveryTauntEndsAtTick = 0L;
        }

        if (now >= state.postKillRecoveryNextHealAtTick) {
            if (boss.m_21223_() < boss.m_21233_()) {
                boss.m_5634_((float) POST_KILL_RECOVERY_HEAL_PER_TICK_WINDOW);
            }
            state.postKillRecoveryNextHealAtTick = now + POST_KILL_RECOVERY_HEAL_INTERVAL_TICKS;
        }
        return true;
    }

    /**
     * If a player is already within 8 blocks, recovery does not start and any leftover recovery
     * state is reset.
     */
    private static void startPostKillRecovery(ServerLevel level, LivingEntity boss, BossState state, long now) {
        if (isAnyValidPlayerWithin(level, boss, POST_KILL_RECOVERY_CANCEL_RADIUS)) {
            stopPostKillRecovery(boss, state, true);
            return;
        }
        state.postKillRecoveryActive = true;
        state.postKillRecoveryNextHealAtTick = now + POST_KILL_RECOVERY_HEAL_INTERVAL_TICKS;
        state.postKillRecoveryTauntAnimation = TAUNT_ANIMS[boss.m_217043_().m_188503_(TAUNT_ANIMS.length)];
        state.postKillRecoveryTauntPlayed = false;
        state.postKillRecoveryTauntEndsAtTick = 0L;
    }

    /**
     * Returns early when nothing is set, so the call on every damaging hit in onLivingHurt leaves
     * other animations alone.
     */
    private static void stopPostKillRecovery(LivingEntity boss, BossState state, boolean clearTauntAnimation) {
        if (!state.postKillRecoveryActive && state.postKillRecoveryTauntAnimation == null) {
            return;
        }
        state.postKillRecoveryActive = false;
        state.postKillRecoveryNextHealAtTick = 0L;
        state.postKillRecoveryTauntAnimation = null;
        state.postKillRecoveryTauntPlayed = false;
        state.postKillRecoveryTauntEndsAtTick = 0L;
        if (clearTauntAnimation && isTauntAnimation(readProcedureAnimation(boss))) {
            clearProcedureAnimation(boss);
        }
    }

    /**
     * Resets transient combat state. Unlike stopBeamTrackAttack, it clears whatever procedure
     * animation is set, taunt or not. Cooldowns, aggro, hit history and recovery fields are kept.
     */
    private static void clearCombatStateOnNoTarget(LivingEntity boss, BossState state) {
        if (boss instanceof Mob mob) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
        stopBeamTrackAttack(boss, state, true);
        clearBeamTrackProjectiles(boss.m_9236_() instanceof ServerLevel serverLevel ? serverLevel : null, state);
        setMovementAnimationState(boss, false);

        state.taunting = false;
        state.tauntEndsAtTick = 0L;
        state.postTauntCheckUntilTick = 0L;
        state.postTauntTargetPlayerId = null;
        state.pendingDownslamAtTick = 0L;
        state.pendingDownslamTargetPlayerId = null;
        state.uppercutAirHoldEndsAtTick = 0L;
        state.uppercutAirHoldPlayerId = null;
        state.waterStuckTicks = 0;
        clearProcedureAnimation(boss);
    }

    /**
     * Needs both the squared distance within reach and m_142582_ on the target.
     */
    private static boolean isWithinAttackRange(LivingEntity boss, LivingEntity target, double bonusRange) {
        double reach = BASE_ATTACK_REACH + bonusRange + boss.m_20205_() * 0.35D;
        return boss.m_20280_(target) <= reach * reach && boss.m_142582_(target);
    }

    private static void clearAttackProcedureIfOutOfRange(LivingEntity boss, LivingEntity target) {
        if (isWithinAttackRange(boss, target, 0.60D)) {
            return;
        }
        String procedure = readProcedureAnimation(boss);
        if (ANIM_ATTACK_1.equals(procedure)
                || ANIM_ATTACK_2.equals(procedure)
                || ANIM_UPPERCUT.equals(procedure)
                || ANIM_DOWNSLAM.equals(procedure)) {
            clearProcedureAnimation(boss);
        }
    }

    /**
     * Reads a public field named animationprocedure by reflection; getField finds only public
     * fields, inherited ones included. Any failure, or a value that is not a String, reads as
     * EMPTY_PROCEDURE.
     */
    private static String readProcedureAnimation(LivingEntity entity) {
        try {
            Field field = entity.getClass().getField("animationprocedure");
            Object value = field.get(entity);
            if (value instanceof String procedure) {
                return procedure;
            }
            return EMPTY_PROCEDURE;
        } catch (Exception ignored) {
            return EMPTY_PROCEDURE;
        }
    }

    private static boolean isAnyValidPlayerWithin(ServerLevel level, LivingEntity boss, double radius) {
        double radiusSqr = radius * radius;
        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                continue;
            }
            if (!isValidTargetPlayer(serverPlayer)) {
                continue;
            }
            if (boss.m_20280_(serverPlayer) <= radiusSqr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only FingerBearerEntity has the running animation flag; other accepted boss types ignore
     * this call.
     */
    private static void setMovementAnimationState(LivingEntity entity, boolean running) {
        if (entity instanceof FingerBearerEntity fingerBearer) {
            fingerBearer.setRunningAnimation(running);
        }
    }

    /**
     * Rejects null players and players failing m_6084_, or for whom m_7500_ or m_5833_ holds.
     */
    private static boolean isValidTargetPlayer(ServerPlayer player) {
        return player != null && player.m_6084_() && !player.m_7500_() && !player.m_5833_();
    }

    /**
     * Runs every tick, but setAttributeBase writes only changed values. The first call for a fresh
     * BossState sets health to the scaled maximum, whatever health the entity had.
     */
    private static void ensureCombatStats(LivingEntity boss, BossState state) {
        DifficultyScaling scaling = getDifficultyScaling(boss.m_9236_() instanceof ServerLevel level
                ? level.m_46791_()
                : Difficulty.NORMAL);

        // A raid boss takes base stats from persistent doubles, falling back to the constant for a
        // value of 0 or below. Health and damage are then multiplied by their raid multipliers,
        // floored at 1. For example, a base health of 0 with a multiplier of 2.5 gives 300 × 2.5 =
        // 750.
        boolean raidBoss = boss.getPersistentData().m_128471_("bindingvows:raid_boss");
        double scaledHealth = raidBoss
                ? boss.getPersistentData().m_128459_("bindingvows:raid_base_health")
                : BOSS_HEALTH * scaling.healthMultiplier;
        double scaledArmor = raidBoss
                ? boss.getPersistentData().m_128459_("bindingvows:raid_base_armor")
                : BOSS_ARMOR * scaling.armorMultiplier;
        double scaledDamage = raidBoss
                ? boss.getPersistentData().m_128459_("bindingvows:raid_base_damage")
                : BOSS_DAMAGE * scaling.damageMultiplier;
        double scaledMoveSpeed = raidBoss
                ? boss.getPersistentData().m_128459_("bindingvows:raid_base_speed")
                : BOSS_MOVEMENT_SPEED * scaling.moveSpeedMultiplier;
        double scaledFollowRange = BOSS_FOLLOW_RANGE * scaling.followRangeMultiplier;
        if (raidBoss) {
            scaledHealth = scaledHealth <= 0.0D ? BOSS_HEALTH : scaledHealth;
            scaledArmor = scaledArmor <= 0.0D ? BOSS_ARMOR : scaledArmor;
            scaledDamage = scaledDamage <= 0.0D ? BOSS_DAMAGE : scaledDamage;
            scaledMoveSpeed = scaledMoveSpeed <= 0.0D ? BOSS_MOVEMENT_SPEED : scaledMoveSpeed;
            scaledHealth *= Math.max(1.0D, boss.getPersistentData().m_128459_("bindingvows:raid_health_multiplier"));
            scaledDamage *= Math.max(1.0D, boss.getPersistentData().m_128459_("bindingvows:raid_damage_multiplier"));
        }

        // Read before the attribute writes, so a change of maximum can be detected and health
        // scaled proportionally.
        double previousMaxHealth = Math.max(1.0D, boss.m_21233_());
        double previousHealth = Math.max(0.0D, boss.m_21223_());

        setAttributeBase(boss, Attributes.f_22276_, scaledHealth);
        setAttributeBase(boss, Attributes.f_22284_, scaledArmor);
        setAttributeBase(boss, Attributes.f_22281_, scaledDamage);
        setAttributeBase(boss, Attributes.f_22279_, scaledMoveSpeed);
        setAttributeBase(boss, Attributes.f_22277_, scaledFollowRange);

        if (!state.statsInitialized) {
            boss.m_21153_((float) scaledHealth);
            state.statsInitialized = true;
            return;
        }

        // When the maximum changes, health keeps its ratio and is clamped to between 1 and the new
        // maximum. For example, 150 of 300 at NORMAL becomes 180 of 360 after a switch to HARD.
        if (Math.abs(previousMaxHealth - scaledHealth) > 1.0E-6D) {
            double healthRatio = previousHealth / previousMaxHealth;
            double scaledCurrentHealth = Mth.m_14008_(scaledHealth * healthRatio, 1.0D, scaledHealth);
            boss.m_21153_((float) scaledCurrentHealth);
            return;
        }

        // Otherwise current health is only capped at the maximum.
        if (boss.m_21223_() > (float) scaledHealth) {
            boss.m_21153_((float) scaledHealth);
        }
    }

    /**
     * Multipliers in order: health, armor, damage, move speed, follow range. HARD gives 300×1.20 =
     * 360 health, 30×1.20 = 36 armor, 9×1.25 = 11.25 damage, 0.34×1.08 ≈ 0.367 speed and 40×1.12 =
     * 44.8 follow range.
     */
    private static DifficultyScaling getDifficultyScaling(Difficulty difficulty) {
        return switch (difficulty) {
            case PEACEFUL -> new DifficultyScaling(0.75D, 0.70D, 0.70D, 0.90D, 0.90D);
            case EASY -> new DifficultyScaling(0.90D, 0.85D, 0.85D, 0.95D, 0.95D);
            case HARD -> new DifficultyScaling(1.20D, 1.20D, 1.25D, 1.08D, 1.12D);
            case NORMAL -> new DifficultyScaling(1.0D, 1.0D, 1.0D, 1.0D, 1.0D);
        };
    }

    private static final class DifficultyScaling {
        private final double healthMultiplier;
        private final double armorMultiplier;
        private final double damageMultiplier;
        private final double moveSpeedMultiplier;
        private final double followRangeMultiplier;

        private DifficultyScaling(double healthMultiplier,
                                  double armorMultiplier,
                                  double damageMultiplier,
                                  double moveSpeedMultiplier,
                                  double followRangeMultiplier) {
            this.healthMultiplier = healthMultiplier;
            this.armorMultiplier = armorMultiplier;
            this.damageMultiplier = damageMultiplier;
            this.moveSpeedMultiplier = moveSpeedMultiplier;
            this.followRangeMultiplier = followRangeMultiplier;
        }
    }

    /**
     * Does nothing when the entity lacks the attribute. The write is skipped when the value is
     * within 1e-6 of the current base, so per-tick calls do not keep resetting an unchanged value.
     */
    private static void setAttributeBase(LivingEntity entity, Attribute attribute, double value) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        if (Math.abs(instance.m_22115_() - value) > 1.0E-6D) {
            instance.m_22100_(value);
        }
    }

    /**
     * Returns the instance's m_22135_ value, or the fallback only when the entity has no such
     * attribute instance.
     */
    private static double getAttributeValueOrDefault(LivingEntity entity,
                                                     Attribute attribute,
                                                     double fallback) {
        AttributeInstance instance = entity.m_21051_(attribute);
        return instance != null ? instance.m_22135_() : fallback;
    }

    /**
     * Creates the bar once per boss. Each tick it restyles the name yellow and bold and clamps
     * progress to [0, 1], dividing by a maximum of at least 1.
     */
    private static void updateBossBar(ServerLevel level, LivingEntity boss, BossState state) {
        UUID id = boss.m_20148_();
        ServerBossEvent bar = BOSS_BARS.computeIfAbsent(id, ignored -> new ServerBossEvent(
                boss.m_5446_(),
                BossEvent.BossBarColor.YELLOW,
                BossEvent.BossBarOverlay.PROGRESS
        ));

        bar.m_6456_(boss.m_5446_().m_6881_().m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        bar.m_142711_(Math.max(0.0F, Math.min(1.0F, boss.m_21223_() / Math.max(1.0F, boss.m_21233_()))));

        Set<UUID> stillInRange = new HashSet<>();
        // Any alive ServerPlayer within 64 blocks is shown the bar once, including players whom
        // isValidTargetPlayer would reject.
        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                continue;
            }
            if (!player.m_6084_() || boss.m_20280_(player) > BOSS_BAR_VIEWER_RANGE_SQR) {
                continue;
            }
            stillInRange.add(serverPlayer.m_20148_());
            if (!state.bossBarViewers.contains(serverPlayer.m_20148_())) {
                bar.m_6543_(serverPlayer);
                state.bossBarViewers.add(serverPlayer.m_20148_());
            }
        }

        // Viewers no longer in range are removed from the set. They are looked up by UUID through
        // level.m_7654_().m_6846_() and taken off the bar if found there.
        Iterator<UUID> viewerIterator = state.bossBarViewers.iterator();
        while (viewerIterator.hasNext()) {
            UUID viewerId = viewerIterator.next();
            if (stillInRange.contains(viewerId)) {
                continue;
            }

            ServerPlayer serverPlayer = level.m_7654_().m_6846_().m_11259_(viewerId);
            if (serverPlayer != null) {
                bar.m_6539_(serverPlayer);
            }
            viewerIterator.remove();
        }
    }

    private static void clearBossBarViewers(ServerBossEvent bar, BossState state) {
        if (bar == null || state == null) {
            return;
        }
        bar.m_7706_();
        state.bossBarViewers.clear();
    }

    /**
     * Removes the bar from BOSS_BARS and calls m_7706_ on it. When state is known, the viewer set
     * is also emptied through clearBossBarViewers.
     */
    private static void cleanupBossBar(UUID bossId, BossState state) {
        ServerBossEvent bar = BOSS_BARS.remove(bossId);
        if (bar == null) {
            return;
        }
        if (state != null) {
            clearBossBarViewers(bar, state);
        } else {
            bar.m_7706_();
        }
    }

    /**
     * Every valid player within 18 blocks gets a 30-tick MobEffects.f_19597_ at amplifier 1 and is
     * turned to face the boss's eye height.
     */
    private static void applyTauntControl(ServerLevel level, LivingEntity boss) {
        for (Player player : level.m_6907_()) {
            if (!(player instanceof ServerPlayer serverPlayer)) {
                continue;
            }
            if (!player.m_6084_() || !isValidTargetPlayer(serverPlayer) || boss.m_20280_(player) > 18.0D * 18.0D) {
                continue;
            }

            serverPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19597_, TAUNT_DURATION_TICKS, 1, false, true));
            serverPlayer.m_7618_(EntityAnchorArgument.Anchor.EYES, boss.m_20182_().m_82520_(0.0D, boss.m_20192_(), 0.0D));
        }
    }

    /**
     * Zeroes all of the boss's velocity.
     */
    private static void stopMovement(LivingEntity boss) {
        boss.m_20256_(Vec3.f_82478_);
        if (boss instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * Zeroes horizontal velocity only, leaving vertical motion so the boss can still fall.
     */
    private static void stopHorizontalMovement(LivingEntity boss) {
        Vec3 motion = boss.m_20184_();
        boss.m_20334_(0.0D, motion.f_82480_, 0.0D);
        if (boss instanceof Mob mob) {
            mob.m_21573_().m_26573_();
        }
    }

    /**
     * Keeps 5% of horizontal velocity, sets vertical velocity to 1.38, applies m_6853_(false) and
     * zeroes f_19789_.
     */
    private static void launchPlayerUp(ServerPlayer player) {
        Vec3 motion = player.m_20184_();
        player.m_20334_(motion.f_82479_ * 0.05D, 1.38D, motion.f_82481_ * 0.05D);
        player.m_6853_(false);
        player.f_19789_ = 0.0F;
        player.f_19864_ = true;
    }

    /**
     * Accepts players that pass the player checks and any living Mob. Other LivingEntity types,
     * such as the armor stand projectiles themselves, are rejected, and so is the boss itself by
     * UUID.
     */
    private static boolean isValidBeamTrackTarget(LivingEntity boss, LivingEntity target) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (boss != null && target.m_20148_().equals(boss.m_20148_())) {
            return false;
        }
        if (target instanceof ServerPlayer serverPlayer) {
            return isValidTargetPlayer(serverPlayer);
        }
        if (target instanceof Player player) {
            return !player.m_7500_() && !player.m_5833_();
        }
        return target instanceof Mob;
    }

    /**
     * Limit of 25 blocks for players and 15 for everything else, compared squared against the
     * boss's distance.
     */
    private static boolean isWithinBeamTrackRange(LivingEntity boss, LivingEntity target) {
        if (boss == null || target == null) {
            return false;
        }
        double limit = target instanceof Player
                ? BEAM_TRACK_PLAYER_TARGET_RANGE
                : BEAM_TRACK_MOB_TARGET_RANGE;
        return boss.m_20280_(target) <= limit * limit;
    }

    /**
     * Accepts taunt and taunt1 through taunt4, so readProcedureAnimation values outside
     * TAUNT_ANIMS also count.
     */
    private static boolean isTauntAnimation(String animationName) {
        if (animationName == null || animationName.isEmpty()) {
            return false;
        }
        if ("taunt".equals(animationName)) {
            return true;
        }
        return "taunt1".equals(animationName)
                || "taunt2".equals(animationName)
                || "taunt3".equals(animationName)
                || "taunt4".equals(animationName);
    }

    /**
     * Null, empty or unknown names fall back to TAUNT_DURATION_TICKS, which is 30.
     */
    private static int resolveTauntAnimationDurationTicks(String animationName) {
        if (animationName == null || animationName.isEmpty()) {
            return TAUNT_DURATION_TICKS;
        }
        return switch (animationName) {
            case "taunt" -> 45;
            case "taunt1" -> 30;
            case "taunt2" -> 20;
            case "taunt3" -> 25;
            case "taunt4" -> 20;
            default -> TAUNT_DURATION_TICKS;
        };
    }

    /**
     * Places the boss the given distance opposite the target's horizontal look direction, at the
     * target's Y. A straight up or down look falls back to +Z, so the boss lands on the -Z side.
     * For example, a target at (10, 64, 10) facing +X with distance 1.4 puts the boss at (8.6, 64,
     * 10).
     */
    private static void teleportBehindTarget(LivingEntity boss, LivingEntity target, double distance) {
        Vec3 look = target.m_20154_();
        Vec3 flatLook = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
        if (flatLook.m_82556_() < 1.0E-6D) {
            flatLook = new Vec3(0.0D, 0.0D, 1.0D);
        } else {
            flatLook = flatLook.m_82541_();
        }

        Vec3 behind = target.m_20182_().m_82546_(flatLook.m_82490_(distance));
        boss.m_6021_(behind.f_82479_, target.m_20186_(), behind.f_82481_);
        lookAtEntity(boss, target);
    }

    /**
     * After facing the target's eye point, body yaw is pulled to within 30 degrees of head yaw
     * when it has drifted further. For example, head 100 and body 40 give a delta of 60, so body
     * yaw becomes 70.
     */
    private static void lookAtEntity(LivingEntity source, LivingEntity target) {
        source.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_20182_().m_82520_(0.0D, target.m_20192_(), 0.0D));

        float headYaw = source.m_6080_();
        float bodyYaw = source.f_20883_;
        float delta = Mth.m_14177_(headYaw - bodyYaw);
        if (Math.abs(delta) <= MAX_HEAD_BODY_YAW_DELTA_DEGREES) {
            return;
        }

        float clampedBodyYaw = Mth.m_14177_(headYaw - Mth.m_14036_(delta, -MAX_HEAD_BODY_YAW_DELTA_DEGREES, MAX_HEAD_BODY_YAW_DELTA_DEGREES));
        source.m_5618_(clampedBodyYaw);
        source.m_146922_(clampedBodyYaw);
        source.f_20884_ = clampedBodyYaw;
    }

    /**
     * Calls a public setAnimation(String) if the runtime class has one, then also writes the
     * public animationprocedure field. Each step ignores its own failure, so an entity with only
     * one of these, or neither, still works.
     */
    private static void playAnimationSafe(LivingEntity entity, String animationName) {
        if (animationName == null || animationName.isEmpty()) {
            return;
        }

        try {
            Method setAnimation = entity.getClass().getMethod("setAnimation", String.class);
            setAnimation.invoke(entity, animationName);
        } catch (Exception ignored) {
            // No setAnimation on this boss entity class.
        }

        try {
            Field field = entity.getClass().getField("animationprocedure");
            field.set(entity, animationName);
        } catch (Exception ignored) {
            // No animationprocedure field on this boss entity class.
        }
    }

    /**
     * Clears the animation using the same two reflective paths as playAnimationSafe, writing
     * EMPTY_PROCEDURE to both.
     */
    private static void clearProcedureAnimation(LivingEntity entity) {
        try {
            Method setAnimation = entity.getClass().getMethod("setAnimation", String.class);
            setAnimation.invoke(entity, EMPTY_PROCEDURE);
        } catch (Exception ignored) {
            // No setAnimation on this boss entity class.
        }

        try {
            Field field = entity.getClass().getField("animationprocedure");
            field.set(entity, EMPTY_PROCEDURE);
        } catch (Exception ignored) {
            // No animationprocedure field on this boss entity class.
        }
    }

    /**
     * Checks m_7639_ first, then the owner of a Projectile direct entity. Returns null when
     * neither is a ServerPlayer.
     */
    private static ServerPlayer resolveDamagingPlayer(DamageSource source) {
        if (source.m_7639_() instanceof ServerPlayer player) {
            return player;
        }
        if (source.m_7640_() instanceof Projectile projectile
                && projectile.m_19749_() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    /**
     * Accepts the boss as the m_7639_ entity, as the owner of a direct Projectile, or as the
     * direct entity itself.
     */
    private static LivingEntity resolveKillingBoss(DamageSource source) {
        if (source == null) {
            return null;
        }

        Entity sourceEntity = source.m_7639_();
        if (sourceEntity instanceof LivingEntity living && isFingerBearerBoss(living)) {
            return living;
        }

        Entity direct = source.m_7640_();
        if (direct instanceof Projectile projectile && projectile.m_19749_() instanceof LivingEntity owner && isFingerBearerBoss(owner)) {
            return owner;
        }
        if (direct instanceof LivingEntity living && isFingerBearerBoss(living)) {
            return living;
        }
        return null;
    }

    /**
     * Does nothing unless photon is loaded and a server is available. The source comes from
     * m_20203_ with m_81325_(2) and m_81324_. RuntimeExceptions from the command are swallowed, so
     * a failing command never reaches the tick handler.
     */
    private static void runPhotonCommand(Entity entity, String command) {
        if (entity == null || command == null || command.isBlank()) {
            return;
        }
        if (!ModList.get().isLoaded("photon")) {
            return;
        }

        MinecraftServer server = entity.m_20194_();
        if (server == null) {
            return;
        }

        CommandSourceStack source = entity.m_20203_().m_81325_(2).m_81324_();
        try {
            server.m_129892_().m_230957_(source, command);
        } catch (RuntimeException ignored) {
            // Command failures are ignored.
        }
    }

    /**
     * Three tests in order: the persistent tag, then the registry path in any namespace
     * (finger_bearer, or both finger and bearer), then a case-insensitive 'finger bearer' in the
     * m_7755_ string.
     */
    private static boolean isFingerBearerBoss(LivingEntity entity) {
        if (entity.getPersistentData().m_128471_(FINGER_BEARER_BOSS_TAG)) {
            return true;
        }

        ResourceLocation typeId = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (typeId != null) {
            String namespace = typeId.m_135827_().toLowerCase(Locale.ROOT);
            String path = typeId.m_135815_().toLowerCase(Locale.ROOT);
            if (path.contains("finger_bearer") || (path.contains("finger") && path.contains("bearer"))) {
                return true;
            }
            if ("bindingvows".equals(namespace) && "finger_bearer".equals(path)) {
                return true;
            }
        }

        String name = entity.m_7755_().getString().toLowerCase(Locale.ROOT);
        return name.contains("finger bearer");
    }

    /**
     * Only the tracking maps are emptied here, because no level is passed. Callers holding a level
     * discard live projectiles before calling this.
     */
    private static void clearBossState(UUID bossId) {
        BossState state = STATES.remove(bossId);
        if (state != null) {
            clearBeamTrackProjectiles(null, state);
        }
        cleanupBossBar(bossId, state);
    }

    /**
     * Mutable per-boss record. Tick fields hold absolute tick values with 0 meaning unset, and
     * UUID fields are null when unset.
     */
    private static final class BossState {
        private boolean statsInitialized;
        private UUID aggroTargetPlayerId;
        /**
         * Tick from which a hit may switch the aggro target again.
         */
        private long aggroSwitchAllowedAtTick;
        private long nextMeleeAttackAtTick;
        private boolean useAttackOne = true;

        private boolean taunting;
        private long tauntEndsAtTick;
        private long tauntCooldownEndsAtTick;
        private long postTauntCheckUntilTick;
        private UUID postTauntTargetPlayerId;
        /**
         * The target's last hit time when the taunt started; Long.MIN_VALUE if they had none.
         */
        private long postTauntAttackSnapshotTick;

        private long pendingDownslamAtTick;
        private UUID pendingDownslamTargetPlayerId;
        private long uppercutAirHoldEndsAtTick;
        private UUID uppercutAirHoldPlayerId;
        /**
         * Count of consecutive in-water ticks with a squared horizontal speed below 0.0025.
         */
        private int waterStuckTicks;
        private long nextWaterRescueAtTick;
        private boolean beamTrackActive;
        private long beamTrackEndsAtTick;
        private long beamTrackRiseEndsAtTick;
        private long beamTrackNextVolleyAtTick;
        private long beamTrackCooldownEndsAtTick;
        private long beamTrackNextStartCheckAtTick;
        private boolean postKillRecoveryActive;
        private long postKillRecoveryNextHealAtTick;
        private String postKillRecoveryTauntAnimation;
        private boolean postKillRecoveryTauntPlayed;
        private long postKillRecoveryTauntEndsAtTick;

        /**
         * Last tick each player damaged the boss, used by shouldTaunt and tryPostTauntCounter.
         */
        private final Map<UUID, Long> lastAttackFromPlayerTick = new HashMap<>();
        /**
         * Last tick the boss landed a hit on each player; drives tryNoHitCombo.
         */
        private final Map<UUID, Long> lastBossHitOnPlayerTick = new HashMap<>();
        private final Map<UUID, Long> lastNoHitComboAttemptTick = new HashMap<>();
        /**
         * Live projectile UUID mapped to its current target UUID. Entries leave through
         * discardBeamTrackProjectileNow, the missing-entity check or clearBeamTrackProjectiles.
         */
        private final Map<UUID, UUID> beamTrackProjectileTargetById = new HashMap<>();
        /**
         * Discard tick for each projectile queued by queueBeamTrackProjectileDiscard.
         */
        private final Map<UUID, Long> beamTrackProjectileDiscardAtTick = new HashMap<>();
        /**
         * UUIDs of players currently added to this boss's bar, compared each tick against those in
         * range.
         */
        private final Set<UUID> bossBarViewers = new HashSet<>();
    }
}
