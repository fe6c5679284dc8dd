// Stand-in for Forge's PlayerEvent: only the members this mod uses.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public Player getEntity() {
        return null;
    }

    public static class Clone extends PlayerEvent {
        public Player getOriginal() {
            return null;
        }

        public boolean isWasDeath() {
            return false;
        }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
    }
}
