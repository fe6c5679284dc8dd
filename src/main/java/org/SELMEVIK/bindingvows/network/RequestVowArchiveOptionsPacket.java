/*
 * Has no fields; on arrival it builds its reply inside one queued server-thread task. That task
 * reads the sender's key and box counts, rolls new archive options, and sends all three back only
 * to that player.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

/**
 * Carries no data. Receiving it makes the server roll the sender's archive panels and answer with
 * a VowArchiveOptionsPacket.
 */
public class RequestVowArchiveOptionsPacket {
    /**
     * Nothing is written, so decode only creates a new empty instance.
     */
    public static void encode(RequestVowArchiveOptionsPacket msg, FriendlyByteBuf buf) { }

    public static RequestVowArchiveOptionsPacket decode(FriendlyByteBuf buf) {
        return new RequestVowArchiveOptionsPacket();
    }

    public static void handle(RequestVowArchiveOptionsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // With no sending player there is no one to roll for or reply to.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }
        // Java evaluates constructor arguments left to right, so the key and box counts are read
        // before rollVowArchiveOptions runs. PacketDistributor.PLAYER routes the reply only to the
        // requester.
        context.enqueueWork(() ->
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new VowArchiveOptionsPacket(ServerVowManager.getVowSelectionKeys(player),
                                ServerVowManager.getVowSelectionBoxes(player),
                                ServerVowManager.rollVowArchiveOptions(player))));
        context.setPacketHandled(true);
    }
}
