// Stand-in for Minecraft's StructureStart: only the members this mod uses.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    public ChunkPos m_163625_() {
        return null;
    }

    public BoundingBox m_73601_() {
        return null;
    }

    public boolean m_73603_() {
        return false;
    }
}
