// Stand-in for playerAnimator's IAnimation: only the members this mod uses.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
}
