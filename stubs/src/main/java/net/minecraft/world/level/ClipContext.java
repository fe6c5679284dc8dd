// Stand-in for Minecraft's ClipContext: only the members this mod uses.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
    }

    public enum Block {
        COLLIDER, OUTLINE;
    }

    public enum Fluid {
        NONE;
    }
}
