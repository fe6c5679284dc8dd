// Stand-in for Minecraft's ExperienceOrb: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

}
