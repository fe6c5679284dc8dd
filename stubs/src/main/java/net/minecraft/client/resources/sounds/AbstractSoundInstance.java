// Stand-in for Minecraft's AbstractSoundInstance: only the members this mod uses.
package net.minecraft.client.resources.sounds;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected float f_119573_;

    protected float f_119574_;

    protected double f_119575_;

    protected double f_119576_;

    protected double f_119577_;

    protected boolean f_119578_;

    protected int f_119579_;

    protected boolean f_119582_;
}
