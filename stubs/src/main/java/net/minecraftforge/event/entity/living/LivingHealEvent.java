// Stand-in for Forge's LivingHealEvent: only the members this mod uses.
package net.minecraftforge.event.entity.living;

public class LivingHealEvent extends LivingEvent {
    public float getAmount() {
        return 0;
    }

    public void setAmount(float amount) {
    }
}
