/*
 * Syncs one Quick Time vow cooldown, a vow id and the game time at which its cooldown ends, into
 * ClientVowManager.setQuickTimeCooldown. Each packet covers a single vow, so several vows need
 * several packets.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/** Quick Time per-vow timer-based cooldown sync. */
public class QuickTimeCooldownPacket {
    private final ResourceLocation vowId;
    private final long cooldownEndGameTime;

    public QuickTimeCooldownPacket(ResourceLocation vowId, long cooldownEndGameTime) {
        this.vowId = vowId;
        this.cooldownEndGameTime = cooldownEndGameTime;
    }

    public static void encode(QuickTimeCooldownPacket msg, FriendlyByteBuf buf) {
        // The id is written with no presence flag, so decode always reads an id first and then the
        // end time.
        buf.m_130085_(msg.vowId);
        buf.writeLong(msg.cooldownEndGameTime);
    }

    public static QuickTimeCooldownPacket decode(FriendlyByteBuf buf) {
        ResourceLocation vowId = buf.m_130281_();
        long end = buf.readLong();
        return new QuickTimeCooldownPacket(vowId, end);
    }

    public static void handle(QuickTimeCooldownPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.setQuickTimeCooldown(msg.vowId, msg.cooldownEndGameTime));
        context.setPacketHandled(true);
    }
}
