/*
 * A client request that toggles one vow for the sending player. A known vow that is already
 * selected is removed, and a known vow that is not selected is selected. In every case the server
 * then sends the player's current selected vows and a VowActionResultPacket with the vow id,
 * result code and remaining ticks.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

public class SelectVowPacket {
    private final ResourceLocation vowId;

    public SelectVowPacket(ResourceLocation vowId) {
        this.vowId = vowId;
    }

    public static void encode(SelectVowPacket msg, FriendlyByteBuf buf) {
        buf.m_130085_(msg.vowId);
    }

    public static SelectVowPacket decode(FriendlyByteBuf buf) {
        return new SelectVowPacket(buf.m_130281_());
    }

    public static void handle(SelectVowPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            ServerVowManager.VowActionResult result;
            // The known-vow check comes first, so the selected and select-or-remove branches only
            // ever see ids that ServerVowManager recognises.
            if (!ServerVowManager.isKnownVow(msg.vowId)) {
                // An unknown id changes nothing and gets RESULT_INVALID with zero remaining ticks.
                result = new ServerVowManager.VowActionResult(VowActionResultPacket.RESULT_INVALID, 0L);
            } else if (ServerVowManager.isVowSelected(player, msg.vowId)) {
                // The vow is already selected, so this request counts as an unequip.
                result = ServerVowManager.removeVowWithResult(player, msg.vowId);
            } else {
                // The vow is not selected, so this request counts as an equip. Failures such as
                // limits or cooldowns come back inside the result object.
                result = ServerVowManager.selectVowWithResult(player, msg.vowId);
            }
            // The selection sync is sent even when the action failed, so the client gets the
            // server's list back. It is queued before the result packet.
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
            ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new VowActionResultPacket(msg.vowId, result.getResultCode(), result.getRemainingTicks()));
        });
        context.setPacketHandled(true);
    }
}
