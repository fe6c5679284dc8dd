// Stand-in for Minecraft's ParticleType: a kind of particle, named by its id; nothing is spawned.
package net.minecraft.core.particles;

public abstract class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;
    private final String name;

    protected ParticleType(boolean overrideLimiter, String name) {
        this.overrideLimiter = overrideLimiter;
        this.name = name;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
