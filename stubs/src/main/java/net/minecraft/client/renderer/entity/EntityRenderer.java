// Stand-in for Minecraft's EntityRenderer: only the members this mod uses.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected float f_114477_;

    public ResourceLocation m_5478_(T entity) {
        return null;
    }
}
