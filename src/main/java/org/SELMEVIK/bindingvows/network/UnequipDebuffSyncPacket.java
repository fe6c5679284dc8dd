/*
 * Sends the client the unequip debuff state, made up of a debuff id, an end game time and a health
 * reduction. handle stores these through ClientVowManager.setUnequipDebuff on the main thread.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class UnequipDebuffSyncPacket {
    private final int debuffId;
    private final long endGameTime;
    private final double healthReduction;

    public UnequipDebuffSyncPacket(int debuffId, long endGameTime, double healthReduction) {
        this.debuffId = debuffId;
        this.endGameTime = endGameTime;
        this.healthReduction = healthReduction;
    }

    public static void encode(UnequipDebuffSyncPacket msg, FriendlyByteBuf buf) {
        // Fixed-width writes: 4 bytes for the int, 8 for the long and 8 for the double, 20 bytes
        // in all. decode reads them in the same order.
        buf.writeInt(msg.debuffId);
        buf.writeLong(msg.endGameTime);
        buf.writeDouble(msg.healthReduction);
    }

    public static UnequipDebuffSyncPacket decode(FriendlyByteBuf buf) {
        int debuffId = buf.readInt();
        long end = buf.readLong();
        double reduction = buf.readDouble();
        return new UnequipDebuffSyncPacket(debuffId, end, reduction);
    }

    public static void handle(UnequipDebuffSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientVowManager.setUnequipDebuff(msg.debuffId, msg.endGameTime, msg.healthReduction));
        context.setPacketHandled(true);
    }
}
