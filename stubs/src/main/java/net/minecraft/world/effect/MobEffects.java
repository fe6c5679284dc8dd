// Stand-in for Minecraft's MobEffects: only the members this mod uses.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19597_ = null;
}
