// Stand-in for playerAnimator's IAnimation: a layer of player animation, ticked while active.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();

    default void tick() {
    }
}
