// Stand-in for Forge's AdvancementEvent: only the members this mod uses.
package net.minecraftforge.event.entity.player;

public class AdvancementEvent extends PlayerEvent {
}
