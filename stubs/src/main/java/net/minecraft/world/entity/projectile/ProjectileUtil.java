// Stand-in for Minecraft's ProjectileUtil: only the members this mod uses.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** getEntityHitResult: the nearest entity in the box, passing the filter, whose box the segment start..end enters. */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double nearest = maxDistSqr;
        Entity hit = null;
        Vec3 location = null;
        for (Entity entity : shooter.m_9236_().m_45933_(shooter, box)) {
            if (!filter.test(entity)) {
                continue;
            }
            AABB bounds = entity.m_20191_();
            Optional<Vec3> clip = bounds.m_82371_(start, end);
            if (bounds.m_82390_(start)) {
                if (nearest >= 0.0D) {
                    hit = entity;
                    location = clip.orElse(start);
                    nearest = 0.0D;
                }
            } else if (clip.isPresent()) {
                double distance = start.m_82557_(clip.get());
                if (distance < nearest || nearest == 0.0D) {
                    hit = entity;
                    location = clip.get();
                    nearest = distance;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, location);
    }
}
