// Stand-in for Minecraft's Explosion: the blocks in its radius, Forge's Detonate event, then damage and block removal.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    /** getToBlow: the blocks the explosion is going to break. */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** Finds the blocks and entities in range, lets Detonate listeners change them, then applies it. */
    public void explode() {
        if (breaksBlocks) {
            int r = Mth.m_14167_(radius);
            BlockPos center = BlockPos.m_274561_(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (dx * dx + dy * dy + dz * dz <= radius * radius && !state.m_60795_() && state.m_60800_(level, pos) >= 0.0F) {
                            toBlow.add(pos);
                        }
                    }
                }
            }
        }
        double reach = radius * 2.0D;
        List<Entity> entities = level.m_45933_(source, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach));
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        // Damage falls linearly with distance, from 14 per block of radius at the centre to none at twice the radius.
        for (Entity entity : entities) {
            double closeness = 1.0D - Math.sqrt(entity.m_20275_(x, y, z)) / reach;
            if (closeness > 0.0D) {
                entity.m_6469_(level.m_269111_().m_269036_(source, source), (float) (closeness * radius * 14.0D));
            }
        }
        for (BlockPos pos : toBlow) {
            level.m_7471_(pos, false);
        }
    }
}
