// Stand-in for Forge's ChunkEvent: only the members this mod uses.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {
    public ChunkAccess getChunk() {
        return null;
    }

    public LevelAccessor getLevel() {
        return null;
    }

    public static class Load extends ChunkEvent {
    }
}
