/*
 * Keeps client-side raid UI state in static fields: setDamageHud stores the HUD flag and a copy of
 * its entries, which the getters read back, while openDialogue passes the dialogue data to a new
 * RaidDialogueScreen.
 */
package com.SELMEVIK.bindingvows.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.SELMEVIK.bindingvows.gui.RaidDialogueScreen;
import org.SELMEVIK.bindingvows.network.RaidDamageHudPacket;
import org.SELMEVIK.bindingvows.network.RaidDialoguePacket;

public final class ClientRaidManager {
    private static boolean damageHudActive;
    private static List<RaidDamageHudPacket.Entry> damageHudEntries = new ArrayList<>();

    private ClientRaidManager() {
    }

    public static void openDialogue(UUID npcId, String speakerName, String line, List<RaidDialoguePacket.Choice> choices) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new RaidDialogueScreen(npcId, speakerName, line, choices));
    }

    public static void setDamageHud(boolean active, List<RaidDamageHudPacket.Entry> entries) {
        damageHudActive = active;
        // Copies the list so that later changes to the caller's list leave the HUD untouched; a
        // null list throws NullPointerException.
        damageHudEntries = new ArrayList<>(entries);
    }

    public static boolean isDamageHudActive() {
        return damageHudActive;
    }

    public static List<RaidDamageHudPacket.Entry> getDamageHudEntries() {
        // Returns the stored list itself, not a copy.
        return damageHudEntries;
    }
}
