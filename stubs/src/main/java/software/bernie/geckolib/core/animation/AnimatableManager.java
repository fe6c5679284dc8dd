// Stand-in for GeckoLib's AnimatableManager: only the members this mod uses.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    public static class ControllerRegistrar {
        public AnimatableManager.ControllerRegistrar add(AnimationController<?>... controllers) {
            return null;
        }
    }
}
