// Stand-in for Forge's LivingDestroyBlockEvent: only the members this mod uses.
package net.minecraftforge.event.entity.living;

import net.minecraft.core.BlockPos;

public class LivingDestroyBlockEvent extends LivingEvent {
    public BlockPos getPos() {
        return null;
    }
}
