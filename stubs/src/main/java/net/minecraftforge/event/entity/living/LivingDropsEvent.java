// Stand-in for Forge's LivingDropsEvent: only the members this mod uses.
package net.minecraftforge.event.entity.living;

import java.util.Collection;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;

public class LivingDropsEvent extends LivingEvent {
    public Collection<ItemEntity> getDrops() {
        return null;
    }

    public DamageSource getSource() {
        return null;
    }
}
