// Stand-in for Minecraft's DustParticleOptions: coloured dust of a size; particles are only counted, so neither is kept.
package net.minecraft.core.particles;

import org.joml.Vector3f;

public class DustParticleOptions implements ParticleOptions {
    public DustParticleOptions(Vector3f color, float scale) {
    }
}
