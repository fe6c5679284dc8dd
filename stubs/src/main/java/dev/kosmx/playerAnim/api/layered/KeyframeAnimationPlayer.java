// Stand-in for playerAnimator's KeyframeAnimationPlayer: only the members this mod uses.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
    }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        return null;
    }
}
