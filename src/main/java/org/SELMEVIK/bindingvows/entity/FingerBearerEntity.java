/*
 * Runs a hostile GeckoLib-animated mob whose animations follow two synced entity-data entries: a
 * string procedure name and a running flag. Outside code calls setAnimation or
 * setRunningAnimation, which write those entries only when f_46443_ is false. On every evaluation,
 * both animation controllers first call readSyncedProcedure to copy a changed synced value into
 * the local animationprocedure field. The movement controller plays idle, walk or run only while
 * that field is "empty". The procedure controller plays the named animation, looping
 * "beamtrackattack" and clearing any other name once its controller stops.
 */
package org.SELMEVIK.bindingvows.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class FingerBearerEntity extends Monster implements GeoEntity {
    /**
     * Sentinel for "no procedure"; both predicates and readSyncedProcedure compare strings by
     * value, and setAnimation maps null or blank names to it.
     */
    private static final String EMPTY_PROCEDURE = "empty";
    private static final EntityDataAccessor<String> ANIMATION_PROCEDURE =
            SynchedEntityData.m_135353_(FingerBearerEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Chooses the run loop over the walk loop while moving; setRunningAnimation is its only writer
     * and only writes when f_46443_ is false.
     */
    private static final EntityDataAccessor<Boolean> RUNNING_ANIMATION =
            SynchedEntityData.m_135353_(FingerBearerEntity.class, EntityDataSerializers.f_135035_);
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK_ANIMATION = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation RUN_ANIMATION = RawAnimation.begin().thenLoop("run");
    /**
     * The one procedure that never clears itself, so it keeps looping until setAnimation is called
     * with another name or a blank one.
     */
    private static final String BEAM_TRACK_ATTACK_ANIMATION = "beamtrackattack";
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Local copy of the synced procedure. Both predicates take the synced value whenever it
     * changes, so a value set here without a synced write lasts until the next change.
     */
    public String animationprocedure = EMPTY_PROCEDURE;
    /** The synced procedure as the predicates last read it. */
    private String lastSyncedProcedure = EMPTY_PROCEDURE;

    public FingerBearerEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 80;
        this.m_21530_();
    }

    /**
     * Starts from Monster's attribute builder and overrides six attributes with the values below.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 200.0D)
                .m_22268_(Attributes.f_22284_, 30.0D)
                .m_22268_(Attributes.f_22281_, 18.0D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22278_, 0.45D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Both entries need starting values here, because the predicates read them from the first
        // frame.
        this.f_19804_.m_135372_(ANIMATION_PROCEDURE, EMPTY_PROCEDURE);
        this.f_19804_.m_135372_(RUNNING_ANIMATION, false);
    }

    @Override
    protected void m_8099_() {
        // The integers order the goals, so floating comes before melee, which comes before
        // strolling and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.15D, false));
        this.f_21345_.m_25352_(2, new RandomStrollGoal(this, 0.9D));
        this.f_21345_.m_25352_(3, new LookAtPlayerGoal(this, Player.class, 28.0F));
        this.f_21345_.m_25352_(4, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Retaliation at 1 comes before this player search at 2, and the filter drops any player
        // for whom m_7500_ or m_5833_ returns true.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                living -> living instanceof Player player && !player.m_7500_() && !player.m_5833_()));
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public int m_8085_() {
        return 30;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_215776_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_215763_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_215779_;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The movement controller blends over 4 ticks, while the procedure controller has no
        // transition, so an attack animation replaces the movement pose at once.
        controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
        controllers.add(new AnimationController<>(this, "procedure", 0, this::procedurePredicate));
    }

    private PlayState movementPredicate(AnimationState<FingerBearerEntity> state) {
        this.readSyncedProcedure();
        // Returning STOP whenever a procedure is set hands the whole body to the procedure
        // controller until the field is back to "empty".
        if (!EMPTY_PROCEDURE.equals(this.animationprocedure)) {
            return PlayState.STOP;
        }

        if (!state.isMoving()) {
            return state.setAndContinue(IDLE_ANIMATION);
        }

        // Only the running flag picks between the two move loops; movement speed plays no part.
        return state.setAndContinue(this.f_19804_.m_135370_(RUNNING_ANIMATION) ? RUN_ANIMATION : WALK_ANIMATION);
    }

    private PlayState procedurePredicate(AnimationState<FingerBearerEntity> state) {
        this.readSyncedProcedure();
        if (EMPTY_PROCEDURE.equals(this.animationprocedure))
            return PlayState.STOP;

        // The beam attack loops until cleared; other procedures play once and then reset
        RawAnimation animation = BEAM_TRACK_ATTACK_ANIMATION.equals(this.animationprocedure)
                ? RawAnimation.begin().thenLoop(this.animationprocedure)
                : RawAnimation.begin().thenPlay(this.animationprocedure);
        state.setAnimation(animation);
        // A one-shot counts as finished only when its controller reports STOPPED; e.g. after
        // "slam" ends, the local field becomes "empty", the synced value is reset where f_46443_
        // is false, and the next movement evaluation resumes idle, walk or run.
        if (!BEAM_TRACK_ATTACK_ANIMATION.equals(this.animationprocedure)
                && state.getController().getAnimationState() == AnimationController.State.STOPPED) {
            this.animationprocedure = EMPTY_PROCEDURE;
            if (!this.m_9236_().f_46443_) {
                this.f_19804_.m_135381_(ANIMATION_PROCEDURE, EMPTY_PROCEDURE);
            }
            // Resets the controller so that a later request for the same one-shot starts over
            // instead of staying on the stopped animation.
            state.getController().forceAnimationReset();
        }
        return PlayState.CONTINUE;
    }

    /**
     * Only the server writes synced data, so the client clears a finished one-shot here and keeps
     * it cleared until the server sets another procedure.
     */
    private void readSyncedProcedure() {
        String synced = this.f_19804_.m_135370_(ANIMATION_PROCEDURE);
        // The comparison is with the last synced value, not with the local field; e.g. if the
        // synced and last values are "slam" and the local field is "empty", nothing is copied, so
        // a finished one-shot does not restart.
        if (!synced.equals(this.lastSyncedProcedure)) {
            this.lastSyncedProcedure = synced;
            this.animationprocedure = synced;
        }
    }

    /**
     * A client-side call only changes the local field, and the next change of the synced value
     * replaces it.
     */
    public void setAnimation(String animationName) {
        // Passing null or a blank name therefore stops any procedure, including the looping beam
        // attack.
        String procedure = animationName == null || animationName.isBlank() ? EMPTY_PROCEDURE : animationName;
        this.animationprocedure = procedure;
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(ANIMATION_PROCEDURE, procedure);
        }
    }

    public void setRunningAnimation(boolean running) {
        // When f_46443_ is true this call does nothing, since no local copy of the running flag
        // exists.
        if (!this.m_9236_().f_46443_) {
            this.f_19804_.m_135381_(RUNNING_ANIMATION, running);
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }
}
