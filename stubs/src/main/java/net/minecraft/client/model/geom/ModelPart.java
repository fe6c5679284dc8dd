// Stand-in for Minecraft's ModelPart: a baked model part, remembering which layer it came from; no geometry.
package net.minecraft.client.model.geom;

public class ModelPart {
    private final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

}
