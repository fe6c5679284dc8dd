// Stand-in for Minecraft's ParticleTypes: the vanilla particle types this mod spawns, as distinct objects.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** PORTAL */
    public static final SimpleParticleType f_123760_ = new SimpleParticleType(false, "portal");

    /** SMOKE */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false, "smoke");

    /** END_ROD */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType(false, "end_rod");

    /** EXPLOSION_EMITTER */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType(true, "explosion_emitter");

    /** EXPLOSION */
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(true, "explosion");

    /** ELECTRIC_SPARK */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType(true, "electric_spark");
}
