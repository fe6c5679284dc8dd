// Stand-in for Minecraft's Mob: goals, target, navigation, persistence and interaction of a mob.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    protected int f_21364_;

    private final LookControl lookControl = new LookControl(this);
    private final JumpControl jumpControl = new JumpControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    /** checkMobSpawnRules: a mob spawns standing on a block. */
    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        // Any block below that is not air counts here, and a non-Level accessor always fails;
        // Minecraft asks the block below whether it is a valid spawn for this type, which rejects
        // blocks such as glass.
        return reason == MobSpawnType.SPAWNER || level instanceof Level world && !world.m_8055_(pos.m_7495_()).m_60795_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_6084_()) {
            navigation.tick();
        }
    }

    /** A mob a player hurt last leaves its experience when its body vanishes. */
    @Override
    protected void tickDeath() {
        super.tickDeath();
        if (m_213877_() && f_21364_ > 0 && m_21188_() instanceof Player) {
            m_9236_().m_7967_(new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), f_21364_));
        }
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public LookControl m_21563_() {
        return lookControl;
    }

    public JumpControl m_21569_() {
        return jumpControl;
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    /** interact: what using this mob with an empty or any hand does. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return m_6084_() ? m_6071_(player, hand) : InteractionResult.PASS;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    public int m_8085_() {
        return 10;
    }

    protected void m_8099_() {
    }

    public int m_8132_() {
        return 40;
    }
}
