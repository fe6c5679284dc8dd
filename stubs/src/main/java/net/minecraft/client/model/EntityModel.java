// Stand-in for Minecraft's EntityModel: only the members this mod uses.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public class EntityModel<T extends Entity> {
}
