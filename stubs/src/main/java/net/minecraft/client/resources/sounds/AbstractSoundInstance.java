// Stand-in for Minecraft's AbstractSoundInstance: the settings of one sound playing; nothing is heard.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** volume */
    protected float f_119573_ = 1.0F;

    /** pitch */
    protected float f_119574_ = 1.0F;

    /** x */
    protected double f_119575_;

    /** y */
    protected double f_119576_;

    /** z */
    protected double f_119577_;

    /** looping */
    protected boolean f_119578_;

    /** delay */
    protected int f_119579_;

    /** relative */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
    }
}
