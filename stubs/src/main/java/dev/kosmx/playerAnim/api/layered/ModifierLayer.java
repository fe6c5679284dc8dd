// Stand-in for playerAnimator's ModifierLayer: only the members this mod uses.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    public ModifierLayer() {
    }

    public void setAnimation(T animation) {
    }
}
