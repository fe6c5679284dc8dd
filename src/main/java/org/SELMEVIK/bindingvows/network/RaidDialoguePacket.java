/*
 * Carries one line of NPC dialogue from the server to the client, together with the NPC's UUID,
 * the speaker name and a list of choices. encode writes the id, the speaker, the line, a choice
 * count and then, for each choice, its action followed by its label. decode reads these fields
 * back in exactly that order, so any change to one method needs the same change in the other.
 * handle passes the decoded values to ClientRaidManager.openDialogue.
 */
package org.SELMEVIK.bindingvows.network;

import com.SELMEVIK.bindingvows.client.ClientRaidManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class RaidDialoguePacket {
    /**
     * One selectable reply. On the wire, action always comes before label.
     */
    public record Choice(String action, String label) {}

    public final UUID npcId;
    public final String speaker;
    public final String line;
    public final List<Choice> choices;

    public RaidDialoguePacket(UUID npcId, String speaker, String line, List<Choice> choices) {
        this.npcId = npcId;
        this.speaker = speaker;
        this.line = line;
        this.choices = choices;
    }

    public static void encode(RaidDialoguePacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.npcId);
        buf.m_130070_(msg.speaker);
        buf.m_130070_(msg.line);
        // The count tells decode how many action/label pairs follow. A count of zero produces an
        // empty choice list.
        buf.m_130130_(msg.choices.size());
        for (Choice choice : msg.choices) {
            buf.m_130070_(choice.action());
            buf.m_130070_(choice.label());
        }
    }

    public static RaidDialoguePacket decode(FriendlyByteBuf buf) {
        UUID npcId = buf.m_130259_();
        String speaker = buf.m_130277_();
        String line = buf.m_130277_();
        int count = buf.m_130242_();
        List<Choice> choices = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            choices.add(new Choice(buf.m_130277_(), buf.m_130277_()));
        }
        return new RaidDialoguePacket(npcId, speaker, line, choices);
    }

    public static void handle(RaidDialoguePacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // enqueueWork runs openDialogue on the main thread rather than the network thread.
        context.enqueueWork(() -> ClientRaidManager.openDialogue(msg.npcId, msg.speaker, msg.line, msg.choices));
        context.setPacketHandled(true);
    }
}
