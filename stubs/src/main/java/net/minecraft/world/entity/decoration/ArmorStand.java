// Stand-in for Minecraft's ArmorStand: only the members this mod uses.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public void m_31678_(boolean value) {
    }
}
