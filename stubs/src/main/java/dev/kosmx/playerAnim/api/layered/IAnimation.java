// Stand-in for playerAnimator's IAnimation: a layer of player animation; the host does not tick or pose it.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
}
