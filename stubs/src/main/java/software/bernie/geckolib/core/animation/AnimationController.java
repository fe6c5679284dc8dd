// Stand-in for GeckoLib's AnimationController: keeps the current animation and its state; the host never runs the handler and nothing is played.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected AnimationController.State animationState = State.STOPPED;
    protected RawAnimation currentRawAnimation;
    protected boolean needsAnimationReload;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationController.AnimationStateHandler<T> animationHandler) {
    }

    public AnimationController.State getAnimationState() {
        return animationState;
    }

    /** Starts an animation unless it is already the current one; an empty or null one stops. */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (needsAnimationReload || !animation.equals(currentRawAnimation)) {
            currentRawAnimation = animation;
            animationState = State.TRANSITIONING;
            needsAnimationReload = false;
        }
    }

    /** The next setAnimation restarts even the current animation. */
    public void forceAnimationReset() {
        needsAnimationReload = true;
    }

    public void stop() {
        animationState = State.STOPPED;
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING, TRANSITIONING, PAUSED, STOPPED;
    }
}
