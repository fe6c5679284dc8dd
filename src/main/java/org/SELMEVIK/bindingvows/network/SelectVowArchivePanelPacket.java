/*
 * A client request to claim one vow archive panel by its index. On the server, handle passes the
 * index to ServerVowManager.claimVowArchivePanel. It then sends the sender a
 * VowArchiveRevealPacket built from the claim result and re-syncs their selection keys.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

public class SelectVowArchivePanelPacket {
    private final int panelIndex;

    public SelectVowArchivePanelPacket(int panelIndex) {
        this.panelIndex = panelIndex;
    }

    public static void encode(SelectVowArchivePanelPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.panelIndex);
    }

    public static SelectVowArchivePanelPacket decode(FriendlyByteBuf buf) {
        return new SelectVowArchivePanelPacket(buf.m_130242_());
    }

    public static void handle(SelectVowArchivePanelPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // A packet with no sending player is marked handled and ignored.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }
        context.enqueueWork(() -> {
            // The index is passed on unchanged. The claim, the reply and the key sync share one
            // main-thread task, so the reply always carries this claim's own result and the key
            // sync runs after it.
            ServerVowManager.VowArchiveClaimResult result = ServerVowManager.claimVowArchivePanel(player, msg.panelIndex);
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new VowArchiveRevealPacket(result.panelIndex(), result.vowId(), result.resultCode(),
                            result.keyCount(), result.boxCount()));
            ServerVowManager.syncVowSelectionKeys(player);
        });
        context.setPacketHandled(true);
    }
}
