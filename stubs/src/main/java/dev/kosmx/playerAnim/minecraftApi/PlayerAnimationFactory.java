// Stand-in for playerAnimator's PlayerAnimationFactory: makes a player's animation layer; the holder records every registered factory.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    PlayerAnimationFactory.FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    /** The layer for one player, or null for none. */
    IAnimation invoke(AbstractClientPlayer player);

    class FactoryHolder {
        private final List<Registration> factories = new ArrayList<>();

        /** Each player created afterwards gets a layer from this factory under the id. */
        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            factories.add(new Registration(id, priority, factory));
        }

        /** The registered factories, in registration order. */
        public List<Registration> registrations() {
            return Collections.unmodifiableList(factories);
        }
    }

    record Registration(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
    }
}
