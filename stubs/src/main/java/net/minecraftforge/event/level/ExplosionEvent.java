// Stand-in for Forge's ExplosionEvent: only the members this mod uses.
package net.minecraftforge.event.level;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    public Level getLevel() {
        return null;
    }

    public static class Detonate extends ExplosionEvent {
        public List<BlockPos> getAffectedBlocks() {
            return null;
        }
    }
}
