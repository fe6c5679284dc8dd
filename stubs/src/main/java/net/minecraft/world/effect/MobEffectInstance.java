// Stand-in for Minecraft's MobEffectInstance: only the members this mod uses.
package net.minecraft.world.effect;

public class MobEffectInstance {
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
    }

    public MobEffect m_19544_() {
        return null;
    }

    public int m_19557_() {
        return 0;
    }

    public int m_19564_() {
        return 0;
    }
}
