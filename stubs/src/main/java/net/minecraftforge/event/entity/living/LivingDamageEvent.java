// Stand-in for Forge's LivingDamageEvent: only the members this mod uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;

public class LivingDamageEvent extends LivingEvent {
    public float getAmount() {
        return 0;
    }

    public DamageSource getSource() {
        return null;
    }

    public void setAmount(float amount) {
    }
}
