// Stand-in for Minecraft's StructureTemplate: a saved box of blocks (size, palette, blocks) placed into a level.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private Vec3i size = Vec3i.f_123288_;

    /** load: the size, the palette and the blocks of a structure file; unknown blocks become air. */
    public void load(CompoundTag tag) {
        ListTag sizeTag = tag.m_128437_("size", Tag.TAG_INT);
        size = sizeTag.size() == 3 ? new Vec3i(((IntTag) sizeTag.get(0)).m_7047_(), ((IntTag) sizeTag.get(1)).m_7047_(), ((IntTag) sizeTag.get(2)).m_7047_()) : Vec3i.f_123288_;
        ListTag palette = tag.m_128437_("palette", Tag.TAG_COMPOUND);
        ListTag blockList = tag.m_128437_("blocks", Tag.TAG_COMPOUND);
        blocks.clear();
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag info = blockList.m_128728_(i);
            ListTag pos = info.m_128437_("pos", Tag.TAG_INT);
            Block block = Blocks.byId(new ResourceLocation(palette.m_128728_(info.m_128451_("state")).m_128461_("Name")));
            blocks.put(new BlockPos(((IntTag) pos.get(0)).m_7047_(), ((IntTag) pos.get(1)).m_7047_(), ((IntTag) pos.get(2)).m_7047_()),
                    (block == null ? Blocks.f_50016_ : block).m_49966_());
        }
    }

    /** getSize */
    public Vec3i m_163801_() {
        return size;
    }

    /** placeInWorld: each block set at its offset from pos; false when the template has nothing to place. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty() || size.m_123341_() < 1 || size.m_123342_() < 1 || size.m_123343_() < 1) {
            return false;
        }
        blocks.forEach((offset, state) -> level.m_7731_(pos.m_121955_(offset), state, flags));
        return true;
    }
}
