// Stand-in for Minecraft's AdvancementProgress: only the members this mod uses.
package net.minecraft.advancements;

public class AdvancementProgress {
    public boolean m_8193_() {
        return false;
    }

    public Iterable<String> m_8219_() {
        return null;
    }
}
