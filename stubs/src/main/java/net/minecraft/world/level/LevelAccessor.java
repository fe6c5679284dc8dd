// Stand-in for Minecraft's LevelAccessor: a level whose blocks can be set.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends BlockGetter {
    /** setBlock (LevelWriter) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
