// Stand-in for Minecraft's AreaEffectCloud: only the members this mod uses.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
public class AreaEffectCloud extends Entity {
    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    /**
     * Each setter here discards its value, whereas Minecraft's stores it.
     */
    public void m_19712_(float radius) {
    }

    public void m_19732_(float radiusOnUse) {
    }

    public void m_19734_(int duration) {
    }

    public void m_19738_(float radiusPerTick) {
    }

    public void m_19740_(int waitTime) {
    }
}
