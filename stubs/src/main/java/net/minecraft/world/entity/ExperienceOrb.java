// Stand-in for Minecraft's ExperienceOrb: experience lying in a level, worth a number of points.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.f_20570_, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    /** The experience points the orb gives. */
    public int value() {
        return value;
    }
}
