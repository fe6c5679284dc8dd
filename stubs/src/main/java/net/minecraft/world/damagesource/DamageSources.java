// Stand-in for Minecraft's DamageSources: only the members this mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    public DamageSource m_269264_() {
        return null;
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return null;
    }

    public DamageSource m_269341_() {
        return null;
    }

    public DamageSource m_269425_() {
        return null;
    }

    public DamageSource m_287172_() {
        return null;
    }
}
