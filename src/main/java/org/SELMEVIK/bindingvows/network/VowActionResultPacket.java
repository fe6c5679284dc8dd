/*
 * Carries the server's outcome of a vow request to the client: a vow id that may be null, one of
 * the result codes below and a remaining tick count. handle hands these to
 * ClientVowManager.pushActionResult on the main thread. SelectVowPacket sends one of these after
 * every toggle request.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * Result of a vow equip or unequip request, shown on the client.
 */
public class VowActionResultPacket {
    /**
     * The codes cross the network as plain ints from 1 to 9, so each number must keep the same
     * meaning on the server and the client.
     */
    public static final int RESULT_EQUIP_SUCCESS = 1;
    public static final int RESULT_UNEQUIP_SUCCESS = 2;
    public static final int RESULT_MAX_VOWS_REACHED = 3;
    public static final int RESULT_ON_COOLDOWN = 4;
    public static final int RESULT_UNEQUIP_LOCKED = 5;
    public static final int RESULT_REQUIREMENT_NOT_MET = 6;
    /**
     * SelectVowPacket sends this code for an unknown vow id, with 0 remaining ticks.
     */
    public static final int RESULT_INVALID = 7;
    public static final int RESULT_TECHNIQUE_VOW_LIMIT = 8;
    public static final int RESULT_INCOMPATIBLE_VOW = 9;

    private final ResourceLocation vowId;
    private final int resultCode;
    /**
     * Written as a fixed 8-byte long after the result code.
     */
    private final long remainingTicks;

    public VowActionResultPacket(ResourceLocation vowId, int resultCode, long remainingTicks) {
        this.vowId = vowId;
        this.resultCode = resultCode;
        this.remainingTicks = remainingTicks;
    }

    public static void encode(VowActionResultPacket msg, FriendlyByteBuf buf) {
        // A presence flag comes before the optional id, so a null vowId encodes as the single
        // boolean false.
        buf.writeBoolean(msg.vowId != null);
        if (msg.vowId != null) {
            buf.m_130085_(msg.vowId);
        }
        buf.m_130130_(msg.resultCode);
        buf.writeLong(msg.remainingTicks);
    }

    public static VowActionResultPacket decode(FriendlyByteBuf buf) {
        ResourceLocation vowId = buf.readBoolean() ? buf.m_130281_() : null;
        int resultCode = buf.m_130242_();
        long remainingTicks = buf.readLong();
        return new VowActionResultPacket(vowId, resultCode, remainingTicks);
    }

    public static void handle(VowActionResultPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.pushActionResult(msg.vowId, msg.resultCode, msg.remainingTicks));
        context.setPacketHandled(true);
    }
}
