// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to the server in this process.
package net.minecraft.client.multiplayer;

import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ClientPacketListener {
    private static ClientPacketListener current;
    private final ServerGamePacketListenerImpl serverConnection;

    public ClientPacketListener(ServerGamePacketListenerImpl serverConnection) {
        this.serverConnection = serverConnection;
    }

    /** The connection the client is using, or null when it is not connected. */
    public static ClientPacketListener current() {
        return current;
    }

    public static void setCurrent(ClientPacketListener connection) {
        current = connection;
    }

    /** The server's end: the player this client is. */
    public ServerGamePacketListenerImpl serverConnection() {
        return serverConnection;
    }
}
