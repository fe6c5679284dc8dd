// Stand-in for Forge's BlockEvent: only the members this mod uses.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    public LevelAccessor getLevel() {
        return null;
    }

    public BlockPos getPos() {
        return null;
    }

    public static class BreakEvent extends BlockEvent {
        public Player getPlayer() {
            return null;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        public Entity getEntity() {
            return null;
        }
    }

    public static class FarmlandTrampleEvent extends BlockEvent {
    }

    public static class FluidPlaceBlockEvent extends BlockEvent {
    }
}
