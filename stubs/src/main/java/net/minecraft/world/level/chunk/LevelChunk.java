// Stand-in for Minecraft's LevelChunk: only the members this mod uses.
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk implements ChunkAccess {
    public Map<Structure, StructureStart> m_6633_() {
        return null;
    }

    public ChunkPos m_7697_() {
        return null;
    }
}
