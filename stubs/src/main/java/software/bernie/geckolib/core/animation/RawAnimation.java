// Stand-in for GeckoLib's RawAnimation: only the members this mod uses.
package software.bernie.geckolib.core.animation;

public class RawAnimation {
    public static RawAnimation begin() {
        return null;
    }

    public RawAnimation thenLoop(String animationName) {
        return null;
    }

    public RawAnimation thenPlay(String animationName) {
        return null;
    }
}
