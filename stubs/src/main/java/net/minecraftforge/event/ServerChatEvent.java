// Stand-in for Forge's ServerChatEvent: only the members this mod uses.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ServerChatEvent extends Event {
    public ServerPlayer getPlayer() {
        return null;
    }

    public String getRawText() {
        return null;
    }

    public void setMessage(Component message) {
    }
}
