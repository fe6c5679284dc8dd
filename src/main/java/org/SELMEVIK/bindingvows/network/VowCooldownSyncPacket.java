/*
 * Tells the client when one vow's cooldown ends, as a vow id plus an end game time. handle stores
 * these through ClientVowManager.setVowCooldown on the main thread.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

public class VowCooldownSyncPacket {
    private final ResourceLocation vowId;
    private final long cooldownEndGameTime;

    public VowCooldownSyncPacket(ResourceLocation vowId, long cooldownEndGameTime) {
        this.vowId = vowId;
        this.cooldownEndGameTime = cooldownEndGameTime;
    }

    public static void encode(VowCooldownSyncPacket msg, FriendlyByteBuf buf) {
        // No presence flag comes before the id, unlike VowActionResultPacket, so the vowId must
        // have a value when encoding.
        buf.m_130085_(msg.vowId);
        // Written as a fixed 8-byte long and read back with readLong.
        buf.writeLong(msg.cooldownEndGameTime);
    }

    public static VowCooldownSyncPacket decode(FriendlyByteBuf buf) {
        ResourceLocation vowId = buf.m_130281_();
        long end = buf.readLong();
        return new VowCooldownSyncPacket(vowId, end);
    }

    public static void handle(VowCooldownSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.setVowCooldown(msg.vowId, msg.cooldownEndGameTime));
        context.setPacketHandled(true);
    }
}
