// Stand-in for Minecraft's OwnableEntity: an entity with an owner, such as a tamed pet.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    /** getOwnerUUID */
    UUID m_21805_();

    /** getOwner */
    LivingEntity m_269323_();
}
