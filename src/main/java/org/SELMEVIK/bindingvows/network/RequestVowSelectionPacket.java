/*
 * An empty client request that makes the server resend the sender's whole vow state. The selected
 * vows go back as a VowSelectionSyncPacket, followed by the unlocked vows, quick-time cooldowns
 * and slots, vow cooldowns, unequip debuff, selection keys and GUI config through
 * ServerVowManager. Each sync is queued as its own main-thread task, in the order written.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

public class RequestVowSelectionPacket {
    /**
     * Nothing goes on the wire, and decode returns a new instance without reading anything.
     */
    public static void encode(RequestVowSelectionPacket msg, FriendlyByteBuf buf) { }

    public static RequestVowSelectionPacket decode(FriendlyByteBuf buf) {
        return new RequestVowSelectionPacket();
    }

    public static void handle(RequestVowSelectionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // A packet with no sending player is marked handled and dropped, because every sync below
        // needs that player.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() ->
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player))));
        context.enqueueWork(() -> ServerVowManager.syncUnlockedVows(player));
        context.enqueueWork(() -> ServerVowManager.syncQuickTimeCooldowns(player));
        context.enqueueWork(() -> ServerVowManager.syncQuickTimeSlots(player));
        context.enqueueWork(() -> ServerVowManager.syncVowCooldowns(player));
        context.enqueueWork(() -> ServerVowManager.syncUnequipDebuff(player));
        context.enqueueWork(() -> ServerVowManager.syncVowSelectionKeys(player));
        context.enqueueWork(() -> ServerVowManager.syncGuiConfig(player));
        context.setPacketHandled(true);
    }
}
