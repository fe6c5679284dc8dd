// Stand-in for Forge's AdvancementEvent: a player earned an advancement or made progress on one.
package net.minecraftforge.event.entity.player;

import net.minecraft.advancements.Advancement;
import net.minecraft.world.entity.player.Player;

public class AdvancementEvent extends PlayerEvent {
    /**
     * Forge offers getAdvancement; this stub has no getter for this or the criterion name.
     */
    private final Advancement advancement;

    public AdvancementEvent(Player player, Advancement advancement) {
        super(player);
        this.advancement = advancement;
    }

    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Player player, Advancement earned) {
            super(player, earned);
        }
    }

    public static class AdvancementProgressEvent extends AdvancementEvent {
        private final String criterionName;

        public AdvancementProgressEvent(Player player, Advancement progressed, String criterionName) {
            super(player, progressed);
            this.criterionName = criterionName;
        }

    }
}
