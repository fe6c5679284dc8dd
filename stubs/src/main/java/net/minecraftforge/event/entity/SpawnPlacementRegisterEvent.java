// Stand-in for Forge's SpawnPlacementRegisterEvent: mods give the natural spawn rule of their entity types.
package net.minecraftforge.event.entity;

import java.util.Map;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

public class SpawnPlacementRegisterEvent extends Event {
    /** One registered rule. */
    public record Placement(SpawnPlacements.Type type, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate) {
    }

    private final Map<EntityType<?>, Placement> placements;

    public SpawnPlacementRegisterEvent(Map<EntityType<?>, Placement> placements) {
        this.placements = placements;
    }

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // The operation is ignored and any earlier rule is replaced; Forge combines predicates by
        // OR or AND unless REPLACE.
        placements.put(entityType, new Placement(placementType, heightmap, predicate));
    }

    public enum Operation {
        OR, AND, REPLACE
    }
}
