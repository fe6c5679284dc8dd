/*
 * Carries one vow ResourceLocation from client to server and queues
 * ServerVowManager.activateQuickTimeVow for the sender on the server thread.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

/**
 * Client-to-server request to fire one quick-time vow by id.
 */
public class ActivateQuickTimeVowPacket {
    private final ResourceLocation vowId;

    public ActivateQuickTimeVowPacket(ResourceLocation vowId) {
        this.vowId = vowId;
    }

    public static void encode(ActivateQuickTimeVowPacket msg, FriendlyByteBuf buf) {
        // The id is written and read back as a ResourceLocation, so decode must mirror this single
        // field.
        buf.m_130085_(msg.vowId);
    }

    public static ActivateQuickTimeVowPacket decode(FriendlyByteBuf buf) {
        return new ActivateQuickTimeVowPacket(buf.m_130281_());
    }

    public static void handle(ActivateQuickTimeVowPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // Without a sending player there is no one to act for; the packet is marked handled and
        // ignored.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }
        // The work runs on the main server thread, and the id reaches ServerVowManager exactly as
        // the client sent it.
        context.enqueueWork(() -> ServerVowManager.activateQuickTimeVow(player, msg.vowId));
        context.setPacketHandled(true);
    }
}
