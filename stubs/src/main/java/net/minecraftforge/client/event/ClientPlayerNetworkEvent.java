// Stand-in for Forge's ClientPlayerNetworkEvent: the client player joining or leaving a server.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;

    protected ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    /** The player, or null when there is none. */
    public LocalPlayer getPlayer() {
        return player;
    }

    /** Posted when the client logs in. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    /** Posted when the client logs out. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() {
            this(null);
        }

        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
