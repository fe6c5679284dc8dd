// Stand-in for Forge's NetworkEvent: only the members this mod uses.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            return null;
        }

        public ServerPlayer getSender() {
            return null;
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
