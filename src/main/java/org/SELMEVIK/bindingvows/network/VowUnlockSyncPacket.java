/*
 * Sends the unlocked vow ids and the visible technique vow ids in one message and applies both to
 * the client vow manager in a single queued call. Each list is written as its size followed by its
 * ids, with the two lists back to back, so decode must read the whole unlocked list before it
 * reads the visible list's size.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class VowUnlockSyncPacket {
    private final List<ResourceLocation> unlocked;
    private final List<ResourceLocation> visibleTechniqueVows;

    public VowUnlockSyncPacket(List<ResourceLocation> unlocked, List<ResourceLocation> visibleTechniqueVows) {
        this.unlocked = unlocked;
        this.visibleTechniqueVows = visibleTechniqueVows;
    }

    public static void encode(VowUnlockSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.unlocked.size());
        for (ResourceLocation vowId : msg.unlocked) {
            buf.m_130085_(vowId);
        }
        // Nothing separates the two lists, so any field added or reordered here needs the same
        // change in decode, or the second size will be read from the wrong place.
        buf.m_130130_(msg.visibleTechniqueVows.size());
        for (ResourceLocation vowId : msg.visibleTechniqueVows) {
            buf.m_130085_(vowId);
        }
    }

    public static VowUnlockSyncPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<ResourceLocation> unlocked = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            unlocked.add(buf.m_130281_());
        }
        int visibleSize = buf.m_130242_();
        // A size of zero gives an empty list and reads no ids, leaving the buffer at the end of
        // this message.
        List<ResourceLocation> visibleTechniqueVows = new ArrayList<>(visibleSize);
        for (int i = 0; i < visibleSize; i++) {
            visibleTechniqueVows.add(buf.m_130281_());
        }
        return new VowUnlockSyncPacket(unlocked, visibleTechniqueVows);
    }

    public static void handle(VowUnlockSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.setUnlockedVows(msg.unlocked, msg.visibleTechniqueVows));
        context.setPacketHandled(true);
    }
}
