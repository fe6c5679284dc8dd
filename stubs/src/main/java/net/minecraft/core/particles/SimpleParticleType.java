// Stand-in for Minecraft's SimpleParticleType: only the members this mod uses.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
}
