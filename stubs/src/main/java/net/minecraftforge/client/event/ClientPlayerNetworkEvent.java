// Stand-in for Forge's ClientPlayerNetworkEvent: the client player leaving a server.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted when the client logs out. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
