/*
 * Spawns one named Finger Bearer boss for each finger_bearer_arena structure when a server chunk
 * loads. onChunkLoad finds the arena's structure start, acts only in the start's own chunk, and
 * checks ArenaSpawnData, a per-level saved set of long keys, to skip arenas already handled.
 * findCenterSpawnPos picks a point inside the structure's box, and hasArenaBossNearby prevents a
 * duplicate near an existing boss.
 */
package org.SELMEVIK.bindingvows.compat;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.SELMEVIK.bindingvows.Bindingvows;
import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;

@Mod.EventBusSubscriber(modid = "bindingvows")
public final class FingerBearerArenaStructureController {
    private static final ResourceLocation ARENA_STRUCTURE_ID =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "finger_bearer_arena");
    private static final String ARENA_SPAWN_DATA_ID = "bindingvows_finger_bearer_arena_spawned";
    private static final int EXISTING_BOSS_CHECK_RADIUS = 24;
    private static final int BOSS_SPAWN_Y_OFFSET = -2;

    private FingerBearerArenaStructureController() {
    }

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getChunk() instanceof LevelChunk chunk)) {
            return;
        }
        Map<Structure, StructureStart> starts = chunk.m_6633_();
        if (starts == null || starts.isEmpty()) {
            return;
        }

        // If the arena ID is missing from the level's structure registry, the handler does
        // nothing.
        Structure arenaStructure = level.m_9598_()
                .m_175515_(Registries.f_256944_)
                .m_7745_(ARENA_STRUCTURE_ID);
        if (arenaStructure == null) {
            return;
        }

        StructureStart start = getStructureStart(starts, arenaStructure);
        // A start that fails m_73603_ is treated like no start.
        if (start == null || !start.m_73603_()) {
            return;
        }

        ChunkPos startChunkPos = start.m_163625_();
        // Several chunks may hold the same start, but only the chunk at startChunkPos goes on, so
        // each arena is handled from one chunk.
        if (startChunkPos == null || !chunk.m_7697_().equals(startChunkPos)) {
            return;
        }

        // This long, derived from the start chunk position, identifies the arena in ArenaSpawnData
        // across reloads.
        long structureKey = startChunkPos.m_45588_();
        ArenaSpawnData data = ArenaSpawnData.get(level);
        if (data.hasSpawned(structureKey)) {
            return;
        }

        BoundingBox box = start.m_73601_();
        BlockPos spawnPos = findCenterSpawnPos(level, box);
        if (spawnPos == null) {
            return;
        }

        // A living tagged boss in range already covers this arena, so the key is recorded and no
        // second boss is added.
        if (hasArenaBossNearby(level, spawnPos)) {
            data.markSpawned(structureKey);
            return;
        }

        // If the entity type is absent, nothing is recorded, so a later load can try again.
        EntityType<FingerBearerEntity> type = Bindingvows.FINGER_BEARER.isPresent()
                ? Bindingvows.FINGER_BEARER.get()
                : null;
        if (type == null) {
            return;
        }

        FingerBearerEntity boss = type.m_20615_(level);
        if (boss == null) {
            return;
        }

        // Adding 0.5 to x and z centres the boss on the block, e.g. block (10, 70, -5) gives
        // (10.5, 70, -4.5).
        boss.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, boss.m_146908_(), boss.m_146909_());
        // hasArenaBossNearby filters on this flag, so entities without it never block a spawn.
        boss.getPersistentData().m_128379_("bindingvows:finger_bearer_boss", true);
        boss.m_21530_();
        if (!boss.m_8077_()) {
            boss.m_6593_(Component.m_237113_("Finger Bearer")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
        level.m_7967_(boss);
        // The key is marked only after the entity is added, so the early returns above leave the
        // arena eligible later.
        data.markSpawned(structureKey);
    }

    private static StructureStart getStructureStart(Map<Structure, StructureStart> starts, Structure structure) {
        if (starts == null || starts.isEmpty() || structure == null) {
            return null;
        }
        return starts.get(structure);
    }

    private static boolean hasArenaBossNearby(ServerLevel level, BlockPos center) {
        // Only living FingerBearerEntity instances with the boss flag inside this box count.
        AABB bounds = new AABB(center).m_82400_(EXISTING_BOSS_CHECK_RADIUS);
        return !level.m_6443_(
                FingerBearerEntity.class,
                bounds,
                entity -> entity != null
                        && entity.m_6084_()
                        && entity.getPersistentData().m_128471_("bindingvows:finger_bearer_boss")
        ).isEmpty();
    }

    private static BlockPos findCenterSpawnPos(ServerLevel level, BoundingBox box) {
        int x = (box.m_162395_() + box.m_162399_()) / 2;
        int z = (box.m_162398_() + box.m_162401_()) / 2;
        // The Y window keeps margins from the level limits and the box edges; a box too thin for
        // any window yields null and no spawn.
        int minY = Math.max(level.m_141937_() + 2, box.m_162396_() + 1);
        int maxY = Math.min(level.m_151558_() - 3, box.m_162400_() - 1);
        if (maxY < minY) {
            return null;
        }
        int y = (minY + maxY) / 2;
        // The midpoint is lowered by BOSS_SPAWN_Y_OFFSET and clamped into the window, e.g. window
        // 64 to 80 gives 72 then 70, while 64 to 65 gives 64, then 62, clamped back to 64.
        int adjustedY = Math.max(minY, Math.min(maxY, y + BOSS_SPAWN_Y_OFFSET));
        return new BlockPos(x, adjustedY, z);
    }

    private static final class ArenaSpawnData extends SavedData {
        private static final String SPAWNED_KEY = "spawned";
        private final Set<Long> spawnedStructureKeys = new HashSet<>();

        private ArenaSpawnData() {
        }

        private static ArenaSpawnData get(ServerLevel level) {
            // Reads the set saved under ARENA_SPAWN_DATA_ID through the level's data storage,
            // using load and the empty constructor.
            return level.m_8895_().m_164861_(ArenaSpawnData::load, ArenaSpawnData::new, ARENA_SPAWN_DATA_ID);
        }

        private static ArenaSpawnData load(CompoundTag tag) {
            ArenaSpawnData data = new ArenaSpawnData();
            // 4 is the NBT type id of long tags
            ListTag list = tag.m_128437_(SPAWNED_KEY, 4);
            for (int i = 0; i < list.size(); i++) {
                data.spawnedStructureKeys.add(((LongTag) list.get(i)).m_7046_());
            }
            return data;
        }

        private boolean hasSpawned(long key) {
            return spawnedStructureKeys.contains(key);
        }

        private void markSpawned(long key) {
            // Set.add returns false for a known key, so m_77762_ runs only when the set changes.
            if (spawnedStructureKeys.add(key)) {
                m_77762_();
            }
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            // Each key becomes a LongTag, the tag type load asks for.
            ListTag list = new ListTag();
            for (long key : spawnedStructureKeys) {
                list.add(LongTag.m_128882_(key));
            }
            tag.m_128365_(SPAWNED_KEY, list);
            return tag;
        }
    }
}
