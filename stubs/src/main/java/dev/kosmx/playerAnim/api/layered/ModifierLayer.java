// Stand-in for playerAnimator's ModifierLayer: a layer holding one replaceable animation.
package dev.kosmx.playerAnim.api.layered;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;

    public T getAnimation() {
        return animation;
    }

    /** Replaces the current animation; null empties the layer. */
    public void setAnimation(T animation) {
        this.animation = animation;
    }
}
