/*
 * Syncs the Boss Raid damage HUD: an active flag and a list of name and percent entries, handed to
 * ClientRaidManager.setDamageHud on the queued work. The client receives the entries in the order
 * they were written.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientRaidManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client sync for Boss Raid damage HUD. */
public class RaidDamageHudPacket {
    private final boolean active;
    private final List<Entry> entries;

    public RaidDamageHudPacket(boolean active, List<Entry> entries) {
        this.active = active;
        this.entries = entries;
    }

    public static void encode(RaidDamageHudPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
        // The entry count is written first so decode knows how many name and float pairs follow; a
        // count of zero yields an empty list, not null.
        buf.m_130130_(msg.entries.size());
        for (Entry entry : msg.entries) {
            buf.m_130070_(entry.name());
            buf.writeFloat(entry.percent());
        }
    }

    public static RaidDamageHudPacket decode(FriendlyByteBuf buf) {
        boolean active = buf.readBoolean();
        int count = buf.m_130242_();
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Java evaluates constructor arguments left to right, so the name is read before the
            // float, matching encode.
            entries.add(new Entry(buf.m_130277_(), buf.readFloat()));
        }
        return new RaidDamageHudPacket(active, entries);
    }

    public static void handle(RaidDamageHudPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> ClientRaidManager.setDamageHud(msg.active, msg.entries));
        context.setPacketHandled(true);
    }

    public record Entry(String name, float percent) {}
}
