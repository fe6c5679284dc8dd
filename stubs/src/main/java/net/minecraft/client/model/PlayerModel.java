// Stand-in for Minecraft's PlayerModel: only the members this mod uses.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    public PlayerModel(ModelPart root, boolean slim) {
    }
}
