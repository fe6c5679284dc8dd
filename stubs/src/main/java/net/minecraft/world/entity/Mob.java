// Stand-in for Minecraft's Mob: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    protected GoalSelector f_21345_;

    protected GoalSelector f_21346_;

    protected int f_21364_;

    public static AttributeSupplier.Builder m_21552_() {
        return null;
    }

    public static boolean m_217057_(EntityType<? extends Mob> type, LevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random) {
        return false;
    }

    public void m_21530_() {
    }

    public LookControl m_21563_() {
        return null;
    }

    public JumpControl m_21569_() {
        return null;
    }

    public PathNavigation m_21573_() {
        return null;
    }

    public LivingEntity m_5448_() {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return null;
    }

    public void m_6710_(LivingEntity target) {
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    public int m_8085_() {
        return 0;
    }

    protected void m_8099_() {
    }

    public int m_8132_() {
        return 0;
    }
}
