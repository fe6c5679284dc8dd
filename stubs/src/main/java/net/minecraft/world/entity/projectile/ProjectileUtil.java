// Stand-in for Minecraft's ProjectileUtil: only the members this mod uses.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /**
     * getEntityHitResult: of the entities in the box that pass the filter, the one the segment start..end
     * meets nearest to start, if its squared distance is below maxDistSqr; an entity around start is met at start.
     */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        EntityHitResult nearest = null;
        double best = maxDistSqr;
        for (Entity entity : shooter.m_9236_().m_45933_(shooter, box)) {
            AABB bounds = entity.m_20191_();
            Vec3 met = bounds.m_82390_(start) ? start : bounds.m_82371_(start, end).orElse(null);
            if (met != null && filter.test(entity) && start.m_82557_(met) < best) {
                nearest = new EntityHitResult(entity, met);
                best = start.m_82557_(met);
            }
        }
        return nearest;
    }
}
