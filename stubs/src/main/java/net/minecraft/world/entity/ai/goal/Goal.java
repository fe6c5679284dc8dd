// Stand-in for Minecraft's Goal: only the members this mod uses.
package net.minecraft.world.entity.ai.goal;

public abstract class Goal {
}
