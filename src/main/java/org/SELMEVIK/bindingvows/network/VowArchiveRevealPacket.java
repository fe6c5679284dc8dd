/*
 * The server's reply to a panel claim: the panel index, the revealed vow id or null, a result
 * code, and the updated key and box counts. SelectVowArchivePanelPacket builds it from
 * ServerVowManager's claim result. handle updates the key and box counts first and then the reveal
 * state, all within one main-thread task.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class VowArchiveRevealPacket {
    private final int panelIndex;
    private final ResourceLocation vowId;
    private final int resultCode;
    private final int keyCount;
    private final int boxCount;

    public VowArchiveRevealPacket(int panelIndex, ResourceLocation vowId, int resultCode, int keyCount, int boxCount) {
        this.panelIndex = panelIndex;
        this.vowId = vowId;
        this.resultCode = resultCode;
        // Negative counts are clamped to zero here, as they are in VowArchiveOptionsPacket.
        this.keyCount = Math.max(0, keyCount);
        this.boxCount = Math.max(0, boxCount);
    }

    public static void encode(VowArchiveRevealPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.panelIndex);
        // A presence flag before the id lets a claim with no vow send null.
        buf.writeBoolean(msg.vowId != null);
        if (msg.vowId != null) {
            buf.m_130085_(msg.vowId);
        }
        buf.m_130130_(msg.resultCode);
        buf.m_130130_(msg.keyCount);
        buf.m_130130_(msg.boxCount);
    }

    public static VowArchiveRevealPacket decode(FriendlyByteBuf buf) {
        int panelIndex = buf.m_130242_();
        ResourceLocation vowId = buf.readBoolean() ? buf.m_130281_() : null;
        int resultCode = buf.m_130242_();
        // The counts are clamped again after reading, so negative values from the buffer also
        // become zero.
        int keyCount = Math.max(0, buf.m_130242_());
        int boxCount = Math.max(0, buf.m_130242_());
        return new VowArchiveRevealPacket(panelIndex, vowId, resultCode, keyCount, boxCount);
    }

    public static void handle(VowArchiveRevealPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            // The counts are set before setVowArchiveRevealState runs within the same task.
            ClientVowManager.setVowSelectionKeys(msg.keyCount);
            ClientVowManager.setVowSelectionBoxes(msg.boxCount);
            ClientVowManager.setVowArchiveRevealState(msg.panelIndex, msg.vowId, msg.resultCode);
        });
        context.setPacketHandled(true);
    }
}
