// Stand-in for Minecraft's BlockState: the one state of a block, with the properties the mod reads.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final FluidState fluid;

    public BlockState(Block block, FluidState fluid) {
        this.block = block;
        this.fluid = fluid;
    }

    /** hasBlockEntity: none of the stand-in blocks has one. */
    public boolean m_155947_() {
        return false;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.destroySpeed();
    }

    public FluidState m_60819_() {
        return fluid;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
