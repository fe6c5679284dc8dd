// Stand-in for Minecraft's JumpControl: only the members this mod uses.
package net.minecraft.world.entity.ai.control;

public class JumpControl {
    public void m_24901_() {
    }
}
