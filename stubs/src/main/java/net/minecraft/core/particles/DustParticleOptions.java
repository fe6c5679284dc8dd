// Stand-in for Minecraft's DustParticleOptions: coloured dust with a size (clamped to 0.01..4).
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    private static final ParticleType<DustParticleOptions> DUST = new ParticleType<>(false, "dust") {
    };

    private final Vector3f color;
    private final float scale;

    public DustParticleOptions(Vector3f color, float scale) {
        this.color = color;
        this.scale = Math.max(0.01F, Math.min(scale, 4.0F));
    }

    @Override
    public ParticleType<DustParticleOptions> m_6012_() {
        return DUST;
    }
}
