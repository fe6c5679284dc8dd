/*
 * Plays a block animation on client-side players through the player-animation library.
 * registerAnimationLayer must run first: it registers a factory that creates an empty
 * ModifierLayer under BLOCK_LAYER_ID at priority 700 in each player's animation data.
 * playBlockAnimation later resolves an entity id to a player, finds that layer and puts a new
 * player for the animation stored under BLOCK_ANIMATION_ID into it.
 */
package org.SELMEVIK.bindingvows.client;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public final class ClientPlayerAnimationManager {
    private static final ResourceLocation BLOCK_LAYER_ID =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "block_layer");
    private static final ResourceLocation BLOCK_ANIMATION_ID =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "block");

    /**
     * This is set before the factory is registered, so repeat calls to registerAnimationLayer
     * register it at most once.
     */
    private static boolean registered;

    private ClientPlayerAnimationManager() {
    }

    public static void registerAnimationLayer() {
        if (registered) {
            return;
        }

        registered = true;
        PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registerFactory(
                BLOCK_LAYER_ID,
                700,
                player -> new ModifierLayer<>()
        );
    }

    @SuppressWarnings("unchecked")
    public static void playBlockAnimation(int entityId) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The method returns quietly when f_91073_ is null, because f_91073_ is needed below to
        // resolve the entity id.
        if (minecraft.f_91073_ == null) {
            return;
        }

        Entity entity = minecraft.f_91073_.m_6815_(entityId);
        // Unknown ids and ids of non-player entities are ignored.
        if (!(entity instanceof AbstractClientPlayer player)) {
            return;
        }

        var animationStack = PlayerAnimationAccess.getPlayerAssociatedData(player);
        IAnimation existing = animationStack.get(BLOCK_LAYER_ID);
        // If nothing of type ModifierLayer is stored under BLOCK_LAYER_ID, for example because
        // registerAnimationLayer never ran, the call does nothing.
        if (!(existing instanceof ModifierLayer<?> rawLayer)) {
            return;
        }

        KeyframeAnimation animation = PlayerAnimationRegistry.getAnimation(BLOCK_ANIMATION_ID);
        // A null result means no animation is loaded under that id, so the layer is left
        // unchanged.
        if (animation == null) {
            return;
        }

        // The cast only narrows the generic type. Each call builds a new KeyframeAnimationPlayer
        // and hands it to setAnimation, so repeated blocks replace the current animation with a
        // new one.
        ModifierLayer<KeyframeAnimationPlayer> layer = (ModifierLayer<KeyframeAnimationPlayer>) rawLayer;
        KeyframeAnimationPlayer playerAnimation = new KeyframeAnimationPlayer(animation)
                .setFirstPersonMode(FirstPersonMode.THIRD_PERSON_MODEL);
        layer.setAnimation(playerAnimation);
    }

}
