/*
 * Polls the mod's key bindings at the end of every client tick, on the client only, and turns
 * presses into either opening the vow screen or quick-time slot packets sent to the server.
 */
package org.SELMEVIK.bindingvows.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.SELMEVIK.bindingvows.ModKeybinds;
import org.SELMEVIK.bindingvows.gui.BindingVowScreen;
import org.SELMEVIK.bindingvows.network.ActivateQuickTimeSlotPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;

@Mod.EventBusSubscriber(modid = "bindingvows", value = Dist.CLIENT)
public final class ClientKeyEvents {
    /**
     * Holds only the static tick handler, so it is never instantiated.
     */
    private ClientKeyEvents() {
    }

    /**
     * The open-GUI key opens the Binding Vows screen when no other screen is open. The three
     * quick-time keys fire slots 0, 1 and 2 on the server.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Running only in the END phase handles keys once per tick; the check skips menus with no
        // local player and the time before the key bindings exist.
        if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null || ModKeybinds.OPEN_GUI_KEY == null) {
            return;
        }
        // The loop repeats while the key binding reports a press; while another screen is open,
        // the iterations open nothing.
        while (ModKeybinds.OPEN_GUI_KEY.m_90859_()) {
            if (minecraft.f_91080_ == null) {
                minecraft.m_91152_(new BindingVowScreen());
            }
        }
        // The slot indices are fixed at 0 to 2, one packet per reported press.
        for (int slot = 0; slot < 3; slot++) {
            while (ModKeybinds.getQuickTimeSlotKey(slot).m_90859_()) {
                ModNetworking.CHANNEL.sendToServer(new ActivateQuickTimeSlotPacket(slot));
            }
        }
    }
}
