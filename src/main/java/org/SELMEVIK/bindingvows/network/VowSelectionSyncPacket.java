/*
 * Sends a list of selected vow ids to the client. encode writes the list size followed by each id,
 * decode reads that size and then exactly that many ids into a new list, and handle passes the
 * list to the client vow manager as queued work. An empty list is sent as a size of zero with no
 * ids after it.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class VowSelectionSyncPacket {
    private final List<ResourceLocation> selected;

    public VowSelectionSyncPacket(List<ResourceLocation> selected) {
        // The list is kept by reference, so changes made to it before encoding change what is
        // sent.
        this.selected = selected;
    }

    public static void encode(VowSelectionSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.selected.size());
        for (ResourceLocation vowId : msg.selected) {
            buf.m_130085_(vowId);
        }
    }

    public static VowSelectionSyncPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<ResourceLocation> selected = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            selected.add(buf.m_130281_());
        }
        return new VowSelectionSyncPacket(selected);
    }

    public static void handle(VowSelectionSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.setSelectedVows(msg.selected));
        context.setPacketHandled(true);
    }
}
