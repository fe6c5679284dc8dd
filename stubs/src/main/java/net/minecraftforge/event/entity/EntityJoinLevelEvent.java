// Stand-in for Forge's EntityJoinLevelEvent: only the members this mod uses.
package net.minecraftforge.event.entity;

import net.minecraft.world.level.Level;

public class EntityJoinLevelEvent extends EntityEvent {
    public Level getLevel() {
        return null;
    }

    public boolean loadedFromDisk() {
        return false;
    }
}
