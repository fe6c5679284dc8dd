// Stand-in for Minecraft's LookControl: turns a mob's head toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity, maxYaw, maxPitch): faces the entity's eyes at once. */
    public void m_24960_(Entity entity, float deltaYaw, float deltaPitch) {
        mob.m_7618_(EntityAnchorArgument.Anchor.EYES, entity.m_146892_());
    }
}
