/*
 * Carries a dialogue choice from a client to the server: the npc's UUID and the chosen string,
 * passed with the sending player to BossRaidManager.handleDialogueChoice.
 */
package org.SELMEVIK.bindingvows.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.SELMEVIK.bindingvows.raid.BossRaidManager;

/** Client -> server dialogue choice. */
public class RaidDialogueChoicePacket {
    private final UUID npcId;
    private final String choice;

    public RaidDialogueChoicePacket(UUID npcId, String choice) {
        this.npcId = npcId;
        this.choice = choice;
    }

    public static void encode(RaidDialogueChoicePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.npcId);
        buf.m_130070_(msg.choice);
    }

    public static RaidDialogueChoicePacket decode(FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the UUID is read before the string, mirroring
        // encode.
        return new RaidDialogueChoicePacket(buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(RaidDialogueChoicePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // The sending player comes from context.getSender() inside the queued work, not from the
        // packet data.
        context.enqueueWork(() -> BossRaidManager.handleDialogueChoice(context.getSender(), msg.npcId, msg.choice));
        context.setPacketHandled(true);
    }
}
