// Stand-in for Minecraft's ParticleOptions: what a particle spawn asks for: its type and parameters.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
