// Stand-in for playerAnimator's PlayerAnimationAccess: each client player's animation layers, made once from the registered factories.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    /** The player's layers; the first call makes one layer per registered factory and keeps them. */
    public static PlayerAnimationAccess.PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    public static class PlayerAssociatedAnimationData {
        private final Map<ResourceLocation, IAnimation> layers = new HashMap<>();

        PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            for (PlayerAnimationFactory.Registration registration : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registrations()) {
                IAnimation layer = registration.factory().invoke(player);
                if (layer != null) {
                    layers.put(registration.id(), layer);
                }
            }
        }

        /** The layer under the id, or null. */
        public IAnimation get(ResourceLocation id) {
            return layers.get(id);
        }

        /** Puts or (with null) removes the layer under the id. */
        public void set(ResourceLocation id, IAnimation animation) {
            if (animation == null) {
                layers.remove(id);
            } else {
                layers.put(id, animation);
            }
        }
    }
}
