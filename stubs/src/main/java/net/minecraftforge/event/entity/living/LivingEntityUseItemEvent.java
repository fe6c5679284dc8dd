// Stand-in for Forge's LivingEntityUseItemEvent: only the members this mod uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.item.ItemStack;

public class LivingEntityUseItemEvent extends LivingEvent {
    public ItemStack getItem() {
        return null;
    }

    public static class Finish extends LivingEntityUseItemEvent {
    }
}
