// Stand-in for Minecraft's AbstractSoundInstance: the settings of one sound playing; nothing is heard.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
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

    private final SoundEvent sound;
    private final SoundSource source;
    private final RandomSource random;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    @Override
    public ResourceLocation getLocation() {
        return sound == null ? null : sound.m_11660_();
    }

    @Override
    public SoundSource getSource() {
        return source;
    }

    @Override
    public boolean isLooping() {
        return f_119578_;
    }

    @Override
    public boolean isRelative() {
        return f_119582_;
    }

    @Override
    public int getDelay() {
        return f_119579_;
    }

    @Override
    public float getVolume() {
        return f_119573_;
    }

    @Override
    public float getPitch() {
        return f_119574_;
    }

    @Override
    public double getX() {
        return f_119575_;
    }

    @Override
    public double getY() {
        return f_119576_;
    }

    @Override
    public double getZ() {
        return f_119577_;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getLocation() + "]";
    }
}
