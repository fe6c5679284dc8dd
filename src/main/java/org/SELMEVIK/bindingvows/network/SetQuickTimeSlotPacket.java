/*
 * A client request that puts a vow into a quick-time slot, or clears the slot when the id is null.
 * The id travels behind a presence flag so that null survives encode and decode. On the server,
 * ServerVowManager.setQuickTimeSlot applies the change, and when it reports no change the current
 * slots are synced back to the sender.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.SELMEVIK.bindingvows.vow.ServerVowManager;

public class SetQuickTimeSlotPacket {
    private final int slotIndex;
    private final ResourceLocation vowId;

    public SetQuickTimeSlotPacket(int slotIndex, ResourceLocation vowId) {
        this.slotIndex = slotIndex;
        this.vowId = vowId;
    }

    public static void encode(SetQuickTimeSlotPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.slotIndex);
        // A true flag means an id follows. decode reads the flag first and reads an id only when
        // the flag is set.
        buf.writeBoolean(msg.vowId != null);
        if (msg.vowId != null) {
            buf.m_130085_(msg.vowId);
        }
    }

    public static SetQuickTimeSlotPacket decode(FriendlyByteBuf buf) {
        int slot = buf.m_130242_();
        ResourceLocation vowId = buf.readBoolean() ? buf.m_130281_() : null;
        return new SetQuickTimeSlotPacket(slot, vowId);
    }

    public static void handle(SetQuickTimeSlotPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        ServerPlayer player = context.getSender();
        if (player == null) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            boolean changed = ServerVowManager.setQuickTimeSlot(player, msg.slotIndex, msg.vowId);
            // A refused or no-op request still sends the sender the server's slots. A changed slot
            // triggers no sync from this handler.
            if (!changed) {
                ServerVowManager.syncQuickTimeSlots(player);
            }
        });
        context.setPacketHandled(true);
    }
}
