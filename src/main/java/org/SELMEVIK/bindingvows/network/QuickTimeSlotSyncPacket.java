/*
 * Tells the client which vow id occupies one Quick Time slot, or that the slot holds none, through
 * ClientVowManager.setQuickTimeSlot.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Quick Time slot sync. */
public class QuickTimeSlotSyncPacket {
    private final int slotIndex;
    private final ResourceLocation vowId;

    public QuickTimeSlotSyncPacket(int slotIndex, ResourceLocation vowId) {
        this.slotIndex = slotIndex;
        this.vowId = vowId;
    }

    public static void encode(QuickTimeSlotSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.slotIndex);
        // A presence boolean precedes the id so a null vowId can be sent: slot 2 with no vow
        // encodes the slot, then false, and nothing more, and decode turns that back into slot 2
        // with null.
        buf.writeBoolean(msg.vowId != null);
        if (msg.vowId != null) {
            buf.m_130085_(msg.vowId);
        }
    }

    public static QuickTimeSlotSyncPacket decode(FriendlyByteBuf buf) {
        int slot = buf.m_130242_();
        ResourceLocation vowId = buf.readBoolean() ? buf.m_130281_() : null;
        return new QuickTimeSlotSyncPacket(slot, vowId);
    }

    public static void handle(QuickTimeSlotSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.setQuickTimeSlot(msg.slotIndex, msg.vowId));
        context.setPacketHandled(true);
    }
}
