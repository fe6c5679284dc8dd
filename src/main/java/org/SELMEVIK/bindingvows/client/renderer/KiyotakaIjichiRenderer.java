/*
 * Draws KiyotakaIjichiEntity with the vanilla player model baked from ModelLayers.f_171162_, one
 * fixed skin texture and a slightly reduced size.
 */
package org.SELMEVIK.bindingvows.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;

public class KiyotakaIjichiRenderer extends MobRenderer<KiyotakaIjichiEntity, PlayerModel<KiyotakaIjichiEntity>> {
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "textures/entity/kiyotaka_ijichi.png");

    public KiyotakaIjichiRenderer(EntityRendererProvider.Context context) {
        // The false argument selects the non-slim arm layout of PlayerModel, and 0.45f is the
        // shadow radius passed to MobRenderer.
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.45f);
    }

    @Override
    protected void m_7546_(KiyotakaIjichiEntity entity, PoseStack poseStack, float partialTickTime) {
        // The pose stack is scaled by 0.94 on all three axes, so a model 2.0 units tall is drawn
        // 1.88 units tall.
        poseStack.m_85841_(0.94f, 0.94f, 0.94f);
    }

    @Override
    public ResourceLocation m_5478_(KiyotakaIjichiEntity entity) {
        // The texture is the same for every instance, whatever the entity's state.
        return TEXTURE;
    }
}
