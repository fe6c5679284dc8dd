// Stand-in for Minecraft's AdvancementProgress: which criteria of one advancement a player has.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final Advancement advancement;
    private final Set<String> completed = new LinkedHashSet<>();

    public AdvancementProgress(Advancement advancement) {
        this.advancement = advancement;
    }

    /** isDone: every requirement group has a completed criterion. */
    public boolean m_8193_() {
        return advancement.m_138329_().stream().allMatch(group -> group.stream().anyMatch(completed::contains));
    }

    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>();
        for (String criterion : advancement.m_138325_()) {
            if (!completed.contains(criterion)) {
                remaining.add(criterion);
            }
        }
        return remaining;
    }

    /** grantProgress: false if unknown or already done. */
    public boolean m_8196_(String criterion) {
        return advancement.m_138325_().contains(criterion) && completed.add(criterion);
    }

}
