// Stand-in for Forge's SimpleChannel: packets by id, encoded to bytes and decoded on the other side in this process.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<MSG>(int id, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                              BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Map<Integer, Codec<?>> byId = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byId.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType.getName() + " or index " + index + " already registered on " + name);
        }
        Codec<MSG> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer);
        byId.put(index, codec);
        byType.put(messageType, codec);
    }

    @SuppressWarnings("unchecked")
    private <MSG> Codec<MSG> codec(MSG message) {
        Codec<MSG> codec = (Codec<MSG>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        return codec;
    }

    /** Encodes the message with its id, then reads the id back and decodes it, as the receiving side does. */
    @SuppressWarnings("unchecked")
    private <MSG> Codec<MSG> transmit(MSG message, Object[] decoded) {
        Codec<MSG> codec = codec(message);
        // Messages never leave this process: they are encoded and decoded in place. Forge instead
        // writes them to the player's network connection.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(codec.id());
        codec.encoder().accept(message, buf);
        Codec<MSG> received = (Codec<MSG>) byId.get(buf.m_130242_());
        decoded[0] = received.decoder().apply(buf);
        return received;
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        for (ServerPlayer player : target.players()) {
            Object[] decoded = new Object[1];
            Codec<MSG> codec = transmit(message, decoded);
            @SuppressWarnings("unchecked")
            MSG copy = (MSG) decoded[0];
            if (player.f_8906_ != null) {
                player.f_8906_.deliver(copy, () -> {
                    NetworkEvent.Context context = new NetworkEvent.Context(null);
                    codec.handler().accept(copy, () -> context);
                });
            }
        }
    }

    public <MSG> void sendToServer(MSG message) {
        ClientPacketListener connection = ClientPacketListener.current();
        if (connection == null) {
            throw new IllegalStateException("The client is not connected to a server");
        }
        Object[] decoded = new Object[1];
        Codec<MSG> codec = transmit(message, decoded);
        @SuppressWarnings("unchecked")
        MSG copy = (MSG) decoded[0];
        NetworkEvent.Context context = new NetworkEvent.Context(connection.serverConnection().f_9743_);
        // The server-side handler runs at once on the calling thread. Forge instead sends the
        // packet over the connection, and its handler runs later on the server's network thread.
        codec.handler().accept(copy, () -> context);
    }
}
