// Stand-in for playerAnimator's PlayerAnimationAccess: only the members this mod uses.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationAccess {
    public static dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess.PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        return null;
    }

    public static class PlayerAssociatedAnimationData {
        public IAnimation get(ResourceLocation id) {
            return null;
        }
    }
}
