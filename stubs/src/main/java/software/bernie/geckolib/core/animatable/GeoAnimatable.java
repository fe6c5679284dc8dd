// Stand-in for GeckoLib's GeoAnimatable: only the members this mod uses.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    default AnimatableInstanceCache getAnimatableInstanceCache() {
        return null;
    }

    default void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        
    }
}
