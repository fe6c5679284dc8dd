// Stand-in for Minecraft's PathNavigation: where a mob is heading; it walks straight there, with no pathfinding.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity target;
    private double speed;
    private boolean canFloat;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** stop */
    public void m_26573_() {
        target = null;
    }

    /** moveTo(entity, speed) */
    public boolean m_5624_(Entity entity, double speed) {
        this.target = entity;
        this.speed = speed;
        return entity != null;
    }

    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    /** One step toward the target at the mob's speed; it stops within reach. */
    public void tick() {
        if (target == null || !target.m_6084_() || target.m_9236_() != mob.m_9236_()) {
            target = null;
            return;
        }
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.5D) {
            target = null;
            return;
        }
        double step = Math.min(distance - 1.0D, mob.m_21133_(Attributes.f_22279_) * speed);
        mob.m_6034_(mob.m_20185_() + dx / distance * step, mob.m_20186_(), mob.m_20189_() + dz / distance * step);
    }
}
