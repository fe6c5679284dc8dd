// Stand-in for Minecraft's LevelChunk: a loaded 16x16 column of a level, with the structure starts world generation put in it.
package net.minecraft.world.level.chunk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk implements ChunkAccess {
    private final ChunkPos pos;
    private final Map<Structure, StructureStart> starts = new HashMap<>();

    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
    }

    /** getAllStarts */
    public Map<Structure, StructureStart> m_6633_() {
        return Collections.unmodifiableMap(starts);
    }

    /** setStartForStructure: world generation records a structure that starts in this chunk. */
    public void setStartForStructure(Structure structure, StructureStart start) {
        starts.put(structure, start);
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return pos;
    }
}
