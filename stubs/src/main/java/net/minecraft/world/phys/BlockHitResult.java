// Stand-in for Minecraft's BlockHitResult: only the members this mod uses.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    public HitResult.Type m_6662_() {
        return null;
    }

    public Direction m_82434_() {
        return null;
    }
}
