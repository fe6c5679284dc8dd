/*
 * Renders FingerBearerEntity through GeckoLib with FingerBearerModel, drawn at 1.15 times the
 * model's size.
 */
package org.SELMEVIK.bindingvows.client.renderer;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.SELMEVIK.bindingvows.client.model.FingerBearerModel;
import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class FingerBearerRenderer extends GeoEntityRenderer<FingerBearerEntity> {
    public FingerBearerRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new FingerBearerModel());
        withScale(1.15f);
        this.f_114477_ = 1.0F;
    }
}
