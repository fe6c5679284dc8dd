// Stand-in for Forge's EntityMobGriefingEvent: asks whether a mob may change the world; the host has no mob griefing, so it is never posted.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityMobGriefingEvent extends EntityEvent {
    public EntityMobGriefingEvent(Entity entity) {
        super(entity);
    }
}
