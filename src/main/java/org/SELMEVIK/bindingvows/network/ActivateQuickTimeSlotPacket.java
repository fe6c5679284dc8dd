/*
 * Carries one int slot index from client to server and, when it arrives, queues
 * ServerVowManager.activateQuickTimeSlot for the sending player on the server thread.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

/**
 * Client-to-server request to fire the vow in one quick-time slot. The server checks the index.
 */
public class ActivateQuickTimeSlotPacket {
    private final int slotIndex;

    public ActivateQuickTimeSlotPacket(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    public static void encode(ActivateQuickTimeSlotPacket msg, FriendlyByteBuf buf) {
        // decode must read back exactly the int form written here; otherwise the index arrives
        // garbled.
        buf.m_130130_(msg.slotIndex);
    }

    public static ActivateQuickTimeSlotPacket decode(FriendlyByteBuf buf) {
        return new ActivateQuickTimeSlotPacket(buf.m_130242_());
    }

    public static void handle(ActivateQuickTimeSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        // A null sender means the packet did not come from a server player's connection, so it is
        // marked handled and dropped.
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }
        // The handler runs on the network thread, so the activation is queued onto the main server
        // thread; the lambda captures the player resolved above.
        context.enqueueWork(() -> ServerVowManager.activateQuickTimeSlot(player, msg.slotIndex));
        context.setPacketHandled(true);
    }
}
