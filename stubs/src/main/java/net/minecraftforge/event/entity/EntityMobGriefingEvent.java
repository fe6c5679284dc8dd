// Stand-in for Forge's EntityMobGriefingEvent: only the members this mod uses.
package net.minecraftforge.event.entity;

public class EntityMobGriefingEvent extends EntityEvent {
}
