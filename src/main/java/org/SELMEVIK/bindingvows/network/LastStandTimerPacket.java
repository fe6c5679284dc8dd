/*
 * Carries a last stand active flag and its deadline game time to the client, where handle passes
 * them to ClientVowManager.setLastStandTimer. encode and decode must keep the same order, boolean
 * then long, or the fields are misread.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Sends last stand timer state to clients. */
public class LastStandTimerPacket {
    private final boolean active;
    private final long deadlineGameTime;

    public LastStandTimerPacket(boolean active, long deadlineGameTime) {
        this.active = active;
        this.deadlineGameTime = deadlineGameTime;
    }

    public static void encode(LastStandTimerPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        buf.writeLong(msg.deadlineGameTime);
    }

    public static LastStandTimerPacket decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        long deadline = buf.readLong();
        return new LastStandTimerPacket(active, deadline);
    }

    public static void handle(LastStandTimerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The update goes through enqueueWork so it runs on the main thread instead of the network
        // thread; the packet is marked handled immediately after queuing.
        context.enqueueWork(() -> ClientVowManager.setLastStandTimer(msg.active, msg.deadlineGameTime));
        context.setPacketHandled(true);
    }
}
