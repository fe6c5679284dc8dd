// Stand-in for Minecraft's SoundEvents: only the members this mod uses.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final Holder.Reference<SoundEvent> f_11795_ = null;

    public static final SoundEvent f_11860_ = null;

    public static final SoundEvent f_11871_ = null;

    public static final SoundEvent f_11897_ = null;

    public static final SoundEvent f_11913_ = null;

    public static final SoundEvent f_12089_ = null;

    public static final Holder.Reference<SoundEvent> f_12209_ = null;

    public static final SoundEvent f_12286_ = null;

    public static final SoundEvent f_12317_ = null;

    public static final SoundEvent f_12376_ = null;

    public static final SoundEvent f_12418_ = null;

    public static final Holder.Reference<SoundEvent> f_12490_ = null;

    public static final SoundEvent f_12513_ = null;

    public static final SoundEvent f_144067_ = null;

    public static final SoundEvent f_215670_ = null;

    public static final SoundEvent f_215671_ = null;

    public static final SoundEvent f_215672_ = null;

    public static final SoundEvent f_215763_ = null;

    public static final SoundEvent f_215771_ = null;

    public static final SoundEvent f_215776_ = null;

    public static final SoundEvent f_215779_ = null;
}
