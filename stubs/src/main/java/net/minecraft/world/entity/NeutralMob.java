// Stand-in for Minecraft's NeutralMob: a mob that is angry only at whoever provoked it.
package net.minecraft.world.entity;

public interface NeutralMob {
    /** isAngryAt */
    boolean m_21674_(LivingEntity entity);
}
