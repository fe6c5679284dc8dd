/*
 * A snapshot of HUD values sent to the client: the gluttony meter and its cap, the wrath apex
 * flag, the sloth charge ticks, the maximum ticks, the tier and the charging flag. The wire layout
 * is fixed: two doubles, a boolean, three ints written with the same method, then a boolean, and
 * decode reads them in that same order. handle sets all seven values with one
 * ClientVowManager.setSinHudState call on the main thread. Adding a field means changing the
 * constructor, encode, decode and handle together.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SinHudSyncPacket {
    /**
     * Travels together with gluttonyMeterCap. No clamping happens here, so the values reach the
     * client exactly as given.
     */
    private final double gluttonyMeter;
    private final double gluttonyMeterCap;
    private final boolean wrathApexActive;
    /**
     * Travels together with slothChargeMaxTicks. This class does not check that it stays within
     * that maximum.
     */
    private final int slothChargeTicks;
    private final int slothChargeMaxTicks;
    private final int slothTier;
    private final boolean slothCharging;

    public SinHudSyncPacket(double gluttonyMeter, double gluttonyMeterCap, boolean wrathApexActive,
                            int slothChargeTicks, int slothChargeMaxTicks, int slothTier,
                            boolean slothCharging) {
        this.gluttonyMeter = gluttonyMeter;
        this.gluttonyMeterCap = gluttonyMeterCap;
        this.wrathApexActive = wrathApexActive;
        this.slothChargeTicks = slothChargeTicks;
        this.slothChargeMaxTicks = slothChargeMaxTicks;
        this.slothTier = slothTier;
        this.slothCharging = slothCharging;
    }

    public static void encode(SinHudSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeDouble(msg.gluttonyMeter);
        buf.writeDouble(msg.gluttonyMeterCap);
        buf.writeBoolean(msg.wrathApexActive);
        // These three ints use the same write method and are read back in the same order: charge
        // ticks, maximum ticks, tier.
        buf.m_130130_(msg.slothChargeTicks);
        buf.m_130130_(msg.slothChargeMaxTicks);
        buf.m_130130_(msg.slothTier);
        buf.writeBoolean(msg.slothCharging);
    }

    public static SinHudSyncPacket decode(FriendlyByteBuf buf) {
        double gluttonyMeter = buf.readDouble();
        double gluttonyMeterCap = buf.readDouble();
        boolean wrathApexActive = buf.readBoolean();
        int slothChargeTicks = buf.m_130242_();
        int slothChargeMaxTicks = buf.m_130242_();
        int slothTier = buf.m_130242_();
        boolean slothCharging = buf.readBoolean();
        return new SinHudSyncPacket(gluttonyMeter, gluttonyMeterCap, wrathApexActive,
                slothChargeTicks, slothChargeMaxTicks, slothTier, slothCharging);
    }

    public static void handle(SinHudSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // All seven values are handed over in a single call, not one setter per field.
        context.enqueueWork(() ->
                ClientVowManager.setSinHudState(msg.gluttonyMeter, msg.gluttonyMeterCap, msg.wrathApexActive,
                        msg.slothChargeTicks, msg.slothChargeMaxTicks, msg.slothTier, msg.slothCharging));
        context.setPacketHandled(true);
    }
}
