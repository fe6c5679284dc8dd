// Stand-in for Minecraft's PlayerAdvancements: only the members this mod uses.
package net.minecraft.server;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;

public class PlayerAdvancements {
    public boolean m_135988_(Advancement advancement, String criterion) {
        return false;
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return null;
    }
}
