/*
 * Supplies GeckoLib with fixed model, texture and animation resources for FingerBearerEntity. Each
 * getter ignores its argument and returns the same constant, so every finger bearer shares one
 * geometry, one skin and one animation set.
 */
package org.SELMEVIK.bindingvows.client.model;

import net.minecraft.resources.ResourceLocation;

import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class FingerBearerModel extends DefaultedEntityGeoModel<FingerBearerEntity> {
    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "geo/entity/finger_bearer.geo.json");
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "textures/entity/finger_bearer.png");
    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "animations/entity/finger_bearer.animation.json");

    public FingerBearerModel() {
        // The true argument enables head turning in the defaulted model. The three overrides below
        // return explicit paths instead of ones derived from this id.
        super(ResourceLocation.fromNamespaceAndPath("bindingvows", "finger_bearer"), true);
    }

    @Override
    public ResourceLocation getModelResource(FingerBearerEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(FingerBearerEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(FingerBearerEntity animatable) {
        return ANIMATION;
    }
}
