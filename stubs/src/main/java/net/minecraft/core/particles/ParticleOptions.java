// Stand-in for Minecraft's ParticleOptions: what a particle spawn asks for; the host only counts particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
