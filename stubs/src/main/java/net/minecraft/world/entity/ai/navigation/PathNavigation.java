// Stand-in for Minecraft's PathNavigation: only the members this mod uses.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;

public class PathNavigation {
    public void m_26573_() {
    }

    public boolean m_5624_(Entity entity, double speed) {
        return false;
    }

    public void m_7008_(boolean canFloat) {
    }
}
