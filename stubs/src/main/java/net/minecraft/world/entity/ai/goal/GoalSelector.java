// Stand-in for Minecraft's GoalSelector: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
    public void m_25352_(int priority, Goal goal) {
    }
}
