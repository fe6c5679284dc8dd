/*
 * Syncs the Overtime V2 timer to the client: two flags, a deadline in game time and a tick total,
 * all passed to ClientVowManager.setOvertimeV2Timer on the queued work. Fields are written and
 * read in one fixed order: countdownActive, active, deadlineGameTime, totalTicks.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Overtime V2 timer sync. */
public class OvertimeV2TimerPacket {
    private final boolean countdownActive;
    private final boolean active;
    private final long deadlineGameTime;
    private final int totalTicks;

    public OvertimeV2TimerPacket(boolean countdownActive, boolean active, long deadlineGameTime, int totalTicks) {
        this.countdownActive = countdownActive;
        this.active = active;
        this.deadlineGameTime = deadlineGameTime;
        this.totalTicks = totalTicks;
    }

    public static void encode(OvertimeV2TimerPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.countdownActive);
        buf.writeBoolean(msg.active);
        buf.writeLong(msg.deadlineGameTime);
        // totalTicks is written with m_130130_ and must be read back with m_130242_, while the
        // deadline uses a fixed eight-byte long.
        buf.m_130130_(msg.totalTicks);
    }

    public static OvertimeV2TimerPacket decode(FriendlyByteBuf buf) {
        boolean countdownActive = buf.readBoolean();
        boolean active = buf.readBoolean();
        long deadline = buf.readLong();
        int totalTicks = buf.m_130242_();
        return new OvertimeV2TimerPacket(countdownActive, active, deadline, totalTicks);
    }

    public static void handle(OvertimeV2TimerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Both flags are forwarded unchanged, so the client receives whatever combination the
        // sender chose, including both true or both false.
        context.enqueueWork(() -> ClientVowManager.setOvertimeV2Timer(msg.countdownActive, msg.active, msg.deadlineGameTime, msg.totalTicks));
        context.setPacketHandled(true);
    }
}
