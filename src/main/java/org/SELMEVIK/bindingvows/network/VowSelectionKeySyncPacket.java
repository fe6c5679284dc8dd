/*
 * Carries two counts to the client and hands them to the client vow manager as queued work. encode
 * writes the key count and then the box count, and decode must read them back in that same order.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class VowSelectionKeySyncPacket {
    private final int keyCount;
    private final int boxCount;

    public VowSelectionKeySyncPacket(int keyCount, int boxCount) {
        this.keyCount = keyCount;
        this.boxCount = boxCount;
    }

    public static void encode(VowSelectionKeySyncPacket msg, FriendlyByteBuf buf) {
        // Negative counts are written as zero, and decode clamps again, so a count that reaches
        // the handler is never below zero.
        buf.m_130130_(Math.max(0, msg.keyCount));
        buf.m_130130_(Math.max(0, msg.boxCount));
    }

    public static VowSelectionKeySyncPacket decode(FriendlyByteBuf buf) {
        return new VowSelectionKeySyncPacket(Math.max(0, buf.m_130242_()), Math.max(0, buf.m_130242_()));
    }

    public static void handle(VowSelectionKeySyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Both setters run inside enqueueWork rather than directly in handle, so they run as
        // queued work and not inside the packet handler call.
        context.enqueueWork(() -> {
            ClientVowManager.setVowSelectionKeys(msg.keyCount);
            ClientVowManager.setVowSelectionBoxes(msg.boxCount);
        });
        context.setPacketHandled(true);
    }
}
