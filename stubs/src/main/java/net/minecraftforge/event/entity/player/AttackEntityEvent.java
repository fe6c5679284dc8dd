// Stand-in for Forge's AttackEntityEvent: only the members this mod uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;

public class AttackEntityEvent extends PlayerEvent {
    public Entity getTarget() {
        return null;
    }
}
