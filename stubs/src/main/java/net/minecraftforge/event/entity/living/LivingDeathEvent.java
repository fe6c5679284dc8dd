// Stand-in for Forge's LivingDeathEvent: only the members this mod uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;

public class LivingDeathEvent extends LivingEvent {
    public DamageSource getSource() {
        return null;
    }
}
