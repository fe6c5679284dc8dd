// Stand-in for Minecraft's OwnableEntity: only the members this mod uses.
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    default UUID m_21805_() {
        return null;
    }

    default LivingEntity m_269323_() {
        return null;
    }
}
