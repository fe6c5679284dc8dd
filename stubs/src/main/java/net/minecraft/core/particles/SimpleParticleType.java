// Stand-in for Minecraft's SimpleParticleType: a particle type with no parameters, used as its own options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(boolean overrideLimiter, String name) {
        super(overrideLimiter, name);
    }
}
