// Stand-in for Minecraft's Advancement: an id with its named criteria and which of them it requires.
package net.minecraft.advancements;

import java.util.List;
import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;
    private final List<List<String>> requirements;

    public Advancement(ResourceLocation id, List<String> criteria, List<List<String>> requirements) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
        this.requirements = requirements;
    }

    /** getCriteria */
    public List<String> m_138325_() {
        return criteria;
    }

    /** getRequirements: each group is met by any one of its criteria. */
    public List<List<String>> m_138329_() {
        return requirements;
    }

    @Override
    public String toString() {
        return "Advancement{" + id + "}";
    }
}
