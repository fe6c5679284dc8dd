// Stand-in for Minecraft's ParticleTypes: only the members this mod uses.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType f_123760_ = null;

    public static final SimpleParticleType f_123762_ = null;

    public static final SimpleParticleType f_123810_ = null;

    public static final SimpleParticleType f_123812_ = null;

    public static final SimpleParticleType f_123813_ = null;

    public static final SimpleParticleType f_175830_ = null;
}
