// Stand-in for Minecraft's JumpControl: makes a mob on the ground jump.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    private final Mob mob;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() {
        if (mob.m_20096_()) {
            mob.m_5997_(0.0D, 0.42D, 0.0D);
            mob.m_6853_(false);
        }
    }
}
