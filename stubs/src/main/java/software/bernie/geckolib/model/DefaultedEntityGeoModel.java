// Stand-in for GeckoLib's DefaultedEntityGeoModel: an entity model whose files follow the default layout under geo/, textures/ and animations/ entity folders.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class DefaultedEntityGeoModel<T extends Entity & GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation modelPath;
    private final ResourceLocation texturePath;
    private final ResourceLocation animationsPath;
    /**
     * This flag is stored here but never read. When it is true, GeckoLib turns the model's head
     * bone to follow where the entity looks.
     */
    private final boolean turnsHead;

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath, boolean turnsHead) {
        String namespace = assetSubpath.m_135827_();
        String path = assetSubpath.m_135815_();
        this.modelPath = new ResourceLocation(namespace, "geo/entity/" + path + ".geo.json");
        this.texturePath = new ResourceLocation(namespace, "textures/entity/" + path + ".png");
        this.animationsPath = new ResourceLocation(namespace, "animations/entity/" + path + ".animation.json");
        this.turnsHead = turnsHead;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animationsPath;
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return modelPath;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texturePath;
    }
}
