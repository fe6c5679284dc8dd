/*
 * Sends the client its key count, its box count and the list of vow options offered by the
 * archive. The constructor clamps both counts to zero or more and keeps an immutable copy of the
 * list, using an empty list when given null. handle stores all three values in ClientVowManager
 * within one main-thread task.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class VowArchiveOptionsPacket {
    private final int keyCount;
    private final int boxCount;
    private final List<ResourceLocation> options;

    public VowArchiveOptionsPacket(int keyCount, int boxCount, List<ResourceLocation> options) {
        // Negative counts become zero, for example -3 becomes 0, so encode never writes a negative
        // count.
        this.keyCount = Math.max(0, keyCount);
        this.boxCount = Math.max(0, boxCount);
        // List.copyOf throws NullPointerException on a null element. Later changes to the caller's
        // list do not reach this packet.
        this.options = options == null ? List.of() : List.copyOf(options);
    }

    public static void encode(VowArchiveOptionsPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.keyCount);
        buf.m_130130_(msg.boxCount);
        // The list size comes before the ids, so decode knows how many ResourceLocations to read.
        buf.m_130130_(msg.options.size());
        for (ResourceLocation option : msg.options) {
            buf.m_130085_(option);
        }
    }

    public static VowArchiveOptionsPacket decode(FriendlyByteBuf buf) {
        int keys = Math.max(0, buf.m_130242_());
        int boxes = Math.max(0, buf.m_130242_());
        // A negative size read from the buffer becomes 0. The list is then empty, and new
        // ArrayList with a negative capacity is never reached.
        int size = Math.max(0, buf.m_130242_());
        List<ResourceLocation> options = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            options.add(buf.m_130281_());
        }
        return new VowArchiveOptionsPacket(keys, boxes, options);
    }

    public static void handle(VowArchiveOptionsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ClientVowManager.setVowSelectionKeys(msg.keyCount);
            ClientVowManager.setVowSelectionBoxes(msg.boxCount);
            ClientVowManager.setVowArchiveOptions(msg.options);
        });
        context.setPacketHandled(true);
    }
}
