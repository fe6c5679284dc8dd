// Stand-in for Minecraft's StructureStart: where one generated structure starts and the box its pieces fill.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

public class StructureStart {
    private final ChunkPos chunkPos;
    private final BoundingBox boundingBox;

    /** boundingBox: the box of the structure's pieces, null for a start without pieces. */
    public StructureStart(ChunkPos chunkPos, BoundingBox boundingBox) {
        this.chunkPos = chunkPos;
        this.boundingBox = boundingBox;
    }

    /** getChunkPos */
    public ChunkPos m_163625_() {
        return chunkPos;
    }

    /** getBoundingBox */
    public BoundingBox m_73601_() {
        return boundingBox;
    }

    /** isValid: the start has pieces. */
    public boolean m_73603_() {
        return boundingBox != null;
    }
}
