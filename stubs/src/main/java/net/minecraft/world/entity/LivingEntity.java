// Stand-in for Minecraft's LivingEntity: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import java.util.Collection;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public float f_20883_;

    public float f_20884_;

    public boolean m_142582_(Entity other) {
        return false;
    }

    public boolean m_21023_(MobEffect effect) {
        return false;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return null;
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return null;
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return null;
    }

    public void m_21153_(float health) {
    }

    public boolean m_21195_(MobEffect effect) {
        return false;
    }

    public ItemStack m_21205_() {
        return null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return null;
    }

    public float m_21223_() {
        return 0;
    }

    public float m_21233_() {
        return 0;
    }

    public RandomSource m_217043_() {
        return null;
    }

    public void m_5618_(float yBodyRot) {
    }

    public void m_5634_(float amount) {
    }

    public boolean m_5803_() {
        return false;
    }

    public float m_6103_() {
        return 0;
    }

    public void m_7023_(Vec3 travelVector) {
    }

    public boolean m_7292_(MobEffectInstance effect) {
        return false;
    }

    public void m_7911_(float amount) {
    }
}
