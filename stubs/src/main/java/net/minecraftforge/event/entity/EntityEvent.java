// Stand-in for Forge's EntityEvent: only the members this mod uses.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Event;

public class EntityEvent extends Event {
    public Entity getEntity() {
        return null;
    }
}
