/*
 * Registers client-only setup on the mod event bus: key mappings, the player animation layer, and
 * renderers for two custom entity types.
 */
package org.SELMEVIK.bindingvows;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import org.SELMEVIK.bindingvows.client.ClientPlayerAnimationManager;
import org.SELMEVIK.bindingvows.client.renderer.FingerBearerRenderer;
import org.SELMEVIK.bindingvows.client.renderer.KiyotakaIjichiRenderer;

/**
 * Dist.CLIENT limits these handlers to the client side.
 */
@Mod.EventBusSubscriber(modid = "bindingvows", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    
    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        ModKeybinds.register();
        // enqueueWork defers the animation layer registration to the main thread after the
        // parallel setup phase.
        event.enqueueWork(ClientPlayerAnimationManager::registerAnimationLayer);
    }
    
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // register() also runs here, before the four key mapping fields are handed to the event.
        ModKeybinds.register();
        event.register(ModKeybinds.OPEN_GUI_KEY);
        event.register(ModKeybinds.QUICK_TIME_SLOT_1_KEY);
        event.register(ModKeybinds.QUICK_TIME_SLOT_2_KEY);
        event.register(ModKeybinds.QUICK_TIME_SLOT_3_KEY);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each entity type is fetched from Bindingvows with get() and paired with its renderer
        // constructor.
        event.registerEntityRenderer(Bindingvows.FINGER_BEARER.get(), FingerBearerRenderer::new);
        event.registerEntityRenderer(Bindingvows.KIYOTAKA_IJICHI.get(), KiyotakaIjichiRenderer::new);
    }
}
