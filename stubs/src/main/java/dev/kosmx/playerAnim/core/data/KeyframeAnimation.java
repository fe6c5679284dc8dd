// Stand-in for playerAnimator's KeyframeAnimation: only the members this mod uses.
package dev.kosmx.playerAnim.core.data;

public class KeyframeAnimation {
}
