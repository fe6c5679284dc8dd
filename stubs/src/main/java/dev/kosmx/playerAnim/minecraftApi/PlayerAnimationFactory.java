// Stand-in for playerAnimator's PlayerAnimationFactory: only the members this mod uses.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    public static final PlayerAnimationFactory.FactoryHolder ANIMATION_DATA_FACTORY = null;

    IAnimation invoke(AbstractClientPlayer player);

    public static class FactoryHolder {
        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
        }
    }
}
