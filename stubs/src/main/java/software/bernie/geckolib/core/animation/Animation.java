// Stand-in for GeckoLib's Animation: only its loop types, used by RawAnimation stages.
package software.bernie.geckolib.core.animation;

public final class Animation {
    private Animation() {
    }

    /** How a stage plays: as the animation file says, once, once and hold the last frame, or looping. */
    public enum LoopType {
        DEFAULT, PLAY_ONCE, HOLD_ON_LAST_FRAME, LOOP;
    }
}
