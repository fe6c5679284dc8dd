// Stand-in for GeckoLib's DefaultedEntityGeoModel: only the members this mod uses.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class DefaultedEntityGeoModel<T extends Entity & GeoAnimatable> extends GeoModel<T> {
    public DefaultedEntityGeoModel(ResourceLocation assetSubpath, boolean turnsHead) {
    }

    public ResourceLocation getAnimationResource(T animatable) {
        return null;
    }

    public ResourceLocation getModelResource(T animatable) {
        return null;
    }

    public ResourceLocation getTextureResource(T animatable) {
        return null;
    }
}
