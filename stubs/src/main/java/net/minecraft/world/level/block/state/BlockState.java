// Stand-in for Minecraft's BlockState: only the members this mod uses.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    public boolean m_155947_() {
        return false;
    }

    public boolean m_60713_(Block block) {
        return false;
    }

    public boolean m_60795_() {
        return false;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return 0;
    }

    public FluidState m_60819_() {
        return null;
    }
}
