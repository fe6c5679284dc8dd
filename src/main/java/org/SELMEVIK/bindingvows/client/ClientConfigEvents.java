/*
 * When the local player logs out, asks the client vow manager to clear its server configuration,
 * so state received on one connection is not carried into the next.
 */
package org.SELMEVIK.bindingvows.client;

import com.SELMEVIK.bindingvows.client.ClientVowManager;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "bindingvows", value = Dist.CLIENT)
public final class ClientConfigEvents {
    private ClientConfigEvents() {
    }

    @SubscribeEvent
    public static void onDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientVowManager.clearServerConfig();
    }
}
