package org.SELMEVIK.bindingvows.vow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.QuickTimeCooldownPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeSlotSyncPacket;
import org.SELMEVIK.bindingvows.network.VowConfigSyncPacket;
import org.SELMEVIK.bindingvows.network.VowCooldownSyncPacket;

public final class ServerVowManager {
    private static final ResourceLocation LET_GO = ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    private static final ResourceLocation HONORED_ONE = ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one");
    private static final ResourceLocation ITS_A_GAMBLE = ResourceLocation.fromNamespaceAndPath("bindingvows", "its_a_gamble");
    private static final ResourceLocation STAR_RAGE = ResourceLocation.fromNamespaceAndPath("bindingvows", "star_rage");
    private static final ResourceLocation LAST_STAND = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_stand");
    private static final ResourceLocation QUICK_TIME_GLOBAL_COOLDOWN_ID = ResourceLocation.fromNamespaceAndPath("bindingvows", "quick_time_global");
    // Single stored option signalling that every eligible vow is already unlocked.
    public static final ResourceLocation VOW_ARCHIVE_ALL_UNLOCKED_MARKER = ResourceLocation.fromNamespaceAndPath("bindingvows", "__archive_all_unlocked");

    /**
     * Outcome of one archive claim. resultCode is 0 on success, 1 with no keys, 5 with no boxes, 2
     * for a panel outside 0..2, 6 when the stored options are the all-unlocked marker, 3 when
     * fewer than three options are stored, and 4 for a missing reward or a failed grant.
     */
    public static final class VowArchiveClaimResult {
        private final int panelIndex;
        private final ResourceLocation vowId;
        private final int resultCode;
        private final int keyCount;
        private final int boxCount;

        public VowArchiveClaimResult(int panelIndex, ResourceLocation vowId, int resultCode, int keyCount, int boxCount) {
            this.panelIndex = panelIndex;
            this.vowId = vowId;
            this.resultCode = resultCode;
            // Counts are clamped so the client never receives a negative key or box total.
            this.keyCount = Math.max(0, keyCount);
            this.boxCount = Math.max(0, boxCount);
        }

        public int panelIndex() {
            return this.panelIndex;
        }

        public ResourceLocation vowId() {
            return this.vowId;
        }

        public int resultCode() {
            return this.resultCode;
        }

        public int keyCount() {
            return this.keyCount;
        }

        public int boxCount() {
            return this.boxCount;
        }
    }

    /**
     * Rolls three panels and persists them so a later claim can only pick from what was shown.
     * Returns an empty list and drops stored options when the player lacks a key or a box, or no
     * vow is eligible at all.
     */
    public static List<ResourceLocation> rollVowArchiveOptions(ServerPlayer player) {
        if (player == null) {
            return List.of();
        }
        if (ServerVowManager.getVowSelectionKeys(player) <= 0) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return List.of();
        }
        if (ServerVowManager.getVowSelectionBoxes(player) <= 0) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return List.of();
        }
        List<ResourceLocation> fullPool = ServerVowManager.getVowArchiveCandidatePool(player, false);
        if (fullPool.isEmpty()) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return List.of();
        }
        // The full pool only decides whether anything is eligible. This narrower pool decides
        // whether the player still has something new to win.
        List<ResourceLocation> candidates = ServerVowManager.getVowArchiveCandidatePool(player, true);
        if (candidates.isEmpty()) {
            // Storing the marker makes a later claim answer 6 instead of 3.
            List<ResourceLocation> marker = List.of(VOW_ARCHIVE_ALL_UNLOCKED_MARKER);
            ServerVowManager.storeVowArchiveOptions(player, marker);
            return marker;
        }
        ArrayList<ResourceLocation> rolled = new ArrayList<ResourceLocation>(3);
        while (rolled.size() < 3 && !candidates.isEmpty()) {
            int pick = player.m_217043_().m_188503_(candidates.size());
            // Removing each pick keeps the first pass free of duplicates.
            rolled.add(candidates.remove(pick));
        }
        // Too few unowned candidates: fill the remaining panels with repeats.
        while (rolled.size() < 3) {
            // Example: with two unowned candidates A and B, the third panel repeats A or B at
            // random.
            rolled.add(rolled.get(player.m_217043_().m_188503_(rolled.size())));
        }
        ServerVowManager.storeVowArchiveOptions(player, rolled);
        return List.copyOf(rolled);
    }

    /**
     * Checks keys before boxes, so a player with neither gets code 1. Every path that consumes a
     * key or a box also clears the stored options, so one roll pays out at most once.
     */
    public static VowArchiveClaimResult claimVowArchivePanel(ServerPlayer player, int panelIndex) {
        int currentKeys = ServerVowManager.getVowSelectionKeys(player);
        int currentBoxes = ServerVowManager.getVowSelectionBoxes(player);
        if (currentKeys <= 0) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, 1, 0, currentBoxes);
        }
        if (currentBoxes <= 0) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, 5, currentKeys, 0);
        }
        // An out-of-range panel leaves the stored options in place, so the player can retry with a
        // valid index.
        if (panelIndex < 0 || panelIndex >= 3) {
            return new VowArchiveClaimResult(panelIndex, null, 2, currentKeys, currentBoxes);
        }
        List<ResourceLocation> options = ServerVowManager.getStoredVowArchiveOptions(player);
        // This must come before the size check. Otherwise the one-entry marker list would be
        // reported as code 3.
        if (ServerVowManager.isVowArchiveAllUnlockedOptions(options)) {
            return new VowArchiveClaimResult(panelIndex, null, 6, currentKeys, currentBoxes);
        }
        if (options.size() < 3) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, 3, currentKeys, currentBoxes);
        }
        ResourceLocation reward = options.get(panelIndex);
        if (reward == null) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, 4, currentKeys, currentBoxes);
        }
        // The key is taken before the box, so only a failed box needs a refund.
        if (!ServerVowManager.consumeVowSelectionKey(player)) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, 1, 0, currentBoxes);
        }
        if (!ServerVowManager.consumeVowSelectionBox(player)) {
            // Refund the key consumed above.
            ServerVowManager.addVowSelectionKeys(player, 1);
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, 5, ServerVowManager.getVowSelectionKeys(player), 0);
        }
        ServerVowManager.clearStoredVowArchiveOptions(player);
        boolean granted = ServerVowManager.grantVowArchiveReward(player, reward);
        int remainingKeys = ServerVowManager.getVowSelectionKeys(player);
        int remainingBoxes = ServerVowManager.getVowSelectionBoxes(player);
        // Unlike the earlier code 4, this one carries the reward id, and the key and box stay
        // consumed.
        if (!granted) {
            return new VowArchiveClaimResult(panelIndex, reward, 4, remainingKeys, remainingBoxes);
        }
        return new VowArchiveClaimResult(panelIndex, reward, 0, remainingKeys, remainingBoxes);
    }

    /**
     * Eligibility is checked again here because config or technique may have changed since the
     * roll. An already-owned vow still counts as granted, which covers repeated panels.
     */
    private static boolean grantVowArchiveReward(ServerPlayer player, ResourceLocation vowId) {
        if (player == null || vowId == null) {
            return false;
        }
        VowDefinition definition = VowDefinitions.get(vowId);
        if (!ServerVowManager.isVowArchiveEligibleForPlayer(player, definition)) {
            return false;
        }
        boolean changed = ServerVowManager.grantAdvancement(player, vowId);
        ServerVowManager.syncUnlockedVows(player);
        return changed || ServerVowManager.hasAdvancementUnlocked(player, vowId);
    }

    /**
     * Entries that do not parse are dropped, so the result can be shorter than three and the claim
     * then reports code 3.
     */
    private static List<ResourceLocation> getStoredVowArchiveOptions(ServerPlayer player) {
        if (player == null) {
            return List.of();
        }
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:vow_archive_options", 9)) {
            return List.of();
        }
        ListTag list = data.m_128437_("bindingvows:vow_archive_options", 8);
        ArrayList<ResourceLocation> options = new ArrayList<ResourceLocation>(list.size());
        for (int i = 0; i < list.size(); ++i) {
            ResourceLocation id = ResourceLocation.m_135820_(list.m_128778_(i));
            if (id == null) continue;
            options.add(id);
        }
        return options;
    }

    /**
     * Null entries are skipped. An empty or null list removes the key rather than storing an empty
     * tag.
     */
    private static void storeVowArchiveOptions(ServerPlayer player, List<ResourceLocation> options) {
        if (player == null) {
            return;
        }
        if (options == null || options.isEmpty()) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return;
        }
        ListTag list = new ListTag();
        for (ResourceLocation option : options) {
            if (option == null) continue;
            list.add(StringTag.m_129297_(option.toString()));
        }
        player.getPersistentData().m_128365_("bindingvows:vow_archive_options", list);
    }

    private static void clearStoredVowArchiveOptions(ServerPlayer player) {
        if (player == null) {
            return;
        }
        player.getPersistentData().m_128473_("bindingvows:vow_archive_options");
    }

    private static List<ResourceLocation> getVowArchiveCandidatePool(ServerPlayer player, boolean unownedOnly) {
        ArrayList<ResourceLocation> pool = new ArrayList<ResourceLocation>();
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            // With unownedOnly set, vows whose advancement the player already has are left out.
            if (!ServerVowManager.isVowArchiveEligibleForPlayer(player, definition) || !Config.isVowEnabled(vowId) || unownedOnly && ServerVowManager.hasAdvancementUnlocked(player, vowId)) continue;
            pool.add(vowId);
        }
        return pool;
    }

    /**
     * LET_GO itself and technique-specific vows never enter the archive. A vow with requirements
     * qualifies only if LET_GO is among them, and then only for players who pass
     * shouldIncludeLetGoVowsInArchivePool. Its other requirements are not checked here.
     */
    private static boolean isVowArchiveEligibleForPlayer(ServerPlayer player, VowDefinition definition) {
        if (definition == null || !Config.isVowEnabled(definition.getId())) {
            return false;
        }
        ResourceLocation definitionId = definition.getId();
        if (definitionId == null) {
            return false;
        }
        if (LET_GO.equals(definitionId)) {
            return false;
        }
        if (definition.isTechniqueSpecific()) {
            return false;
        }
        if (!definition.hasRequiredVows()) {
            return true;
        }
        if (!definition.getRequiredVows().contains(LET_GO)) {
            return false;
        }
        return ServerVowManager.shouldIncludeLetGoVowsInArchivePool(player);
    }

    private static boolean shouldIncludeLetGoVowsInArchivePool(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        if (ServerVowManager.isHeavenlyRestrictionTechniqueUser(player)) {
            return true;
        }
        return ServerVowManager.isCurrentTechniqueNone(player);
    }

    /**
     * A technique sampled as empty is not taken as "none" by itself. The stored last technique
     * decides, and a missing stored value also counts as none.
     */
    private static boolean isCurrentTechniqueNone(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        String sampled = ServerVowManager.getCurrentTechniqueCanonicalId(player);
        if (ServerVowManager.isNoTechniqueToken(sampled)) {
            return true;
        }
        if (!sampled.isEmpty()) {
            return false;
        }
        // No technique sampled right now: fall back to the last known one.
        String previous = ServerVowManager.canonicalizeTechniqueId(player.getPersistentData().m_128461_("bindingvows:last_canonical_technique"));
        return previous.isEmpty() || ServerVowManager.isNoTechniqueToken(previous);
    }

    private static boolean isVowArchiveAllUnlockedOptions(List<ResourceLocation> options) {
        return options != null && options.size() == 1 && VOW_ARCHIVE_ALL_UNLOCKED_MARKER.equals(options.get(0));
    }

    /**
     * Negative configured cooldowns are sent as 0.
     */
    public static void syncGuiConfig(ServerPlayer player) {
        Map<ResourceLocation, Long> passiveCooldowns = new HashMap<>();
        passiveCooldowns.put(LAST_STAND, Math.max(0L, Config.lastStandCooldownTicks));
        passiveCooldowns.put(HONORED_ONE, Math.max(0L, Config.honoredOneCooldownTicks));
        passiveCooldowns.put(ITS_A_GAMBLE, Math.max(0L, Config.itsAGambleCooldownTicks));
        passiveCooldowns.put(STAR_RAGE, Math.max(0L, Config.starRageCooldownTicks));
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VowConfigSyncPacket(passiveCooldowns));
    }

    private static boolean isValidQuickTimeSlotIndex(int slotIndex) {
        return slotIndex >= 0 && slotIndex < 3;
    }

    private static String getQuickTimeSlotKey(int slotIndex) {
        return "bindingvows:qt_slot_" + slotIndex;
    }

    /**
     * Returns null for an out-of-range slot, an absent or unparsable value, or an id that is not a
     * quick-time vow. Requirements and duplicates are not checked here; sanitizeQuickTimeSlots
     * handles those.
     */
    private static ResourceLocation getQuickTimeSlotVow(ServerPlayer player, int slotIndex) {
        if (!ServerVowManager.isValidQuickTimeSlotIndex(slotIndex)) {
            return null;
        }
        String key = ServerVowManager.getQuickTimeSlotKey(slotIndex);
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_(key, 8)) {
            return null;
        }
        ResourceLocation vowId = ResourceLocation.m_135820_(data.m_128461_(key));
        if (vowId != null && VowDefinitions.isQuickTimeVow(vowId)) {
            return vowId;
        }
        return null;
    }

    // Removes slots holding invalid, unmet or duplicate quick-time vows.
    private static boolean sanitizeQuickTimeSlots(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        HashSet<String> seen = new HashSet<String>();
        boolean changed = false;
        // Slots are scanned in order, so for a duplicate the lowest slot keeps the vow. Duplicates
        // are matched on the raw stored text.
        for (int slot = 0; slot < 3; ++slot) {
            String key = ServerVowManager.getQuickTimeSlotKey(slot);
            if (!data.m_128425_(key, 8)) continue;
            String vowString = data.m_128461_(key);
            ResourceLocation vowId = ResourceLocation.m_135820_(vowString);
            if (vowId == null || !VowDefinitions.isQuickTimeVow(vowId) || !ServerVowManager.hasRequirementMet(player, vowId) || seen.contains(vowString)) {
                data.m_128473_(key);
                changed = true;
                continue;
            }
            seen.add(vowString);
        }
        return changed;
    }

    private static boolean clearAllQuickTimeSlots(CompoundTag data) {
        boolean changed = false;
        for (int slot = 0; slot < 3; ++slot) {
            String key = ServerVowManager.getQuickTimeSlotKey(slot);
            if (!data.m_128425_(key, 8)) continue;
            data.m_128473_(key);
            changed = true;
        }
        return changed;
    }

    private static long getQuickTimeCooldownEnd(ServerPlayer player, ResourceLocation vowId) {
        return player.getPersistentData().m_128454_("bindingvows:qt_cd_" + vowId);
    }

    private static void setQuickTimeCooldownEnd(ServerPlayer player, ResourceLocation vowId, long endGameTime) {
        player.getPersistentData().m_128356_("bindingvows:qt_cd_" + vowId, endGameTime);
    }

    private static long getVowCooldownEnd(ServerPlayer player, ResourceLocation vowId) {
        return player.getPersistentData().m_128454_("bindingvows:vow_requip_cd_" + vowId);
    }

    private static void setVowCooldownEnd(ServerPlayer player, ResourceLocation vowId, long endGameTime) {
        player.getPersistentData().m_128356_("bindingvows:vow_requip_cd_" + vowId, endGameTime);
    }

    private static void syncVowCooldown(ServerPlayer player, ResourceLocation vowId, long endGameTime) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VowCooldownSyncPacket(vowId, endGameTime));
    }

    private static long getQuickTimeGlobalCooldownEnd(ServerPlayer player) {
        return player.getPersistentData().m_128454_("bindingvows:qt_global_cd");
    }

    private static void setQuickTimeGlobalCooldownEnd(ServerPlayer player, long endGameTime) {
        player.getPersistentData().m_128356_("bindingvows:qt_global_cd", endGameTime);
    }

    private static void syncQuickTimeCooldown(ServerPlayer player, ResourceLocation vowId, long endGameTime) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new QuickTimeCooldownPacket(vowId, endGameTime));
    }

    private static void syncQuickTimeSlot(ServerPlayer player, int slotIndex, ResourceLocation vowId) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new QuickTimeSlotSyncPacket(slotIndex, vowId));
    }

    private static void syncQuickTimeGlobalCooldown(ServerPlayer player, long endGameTime) {
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new QuickTimeCooldownPacket(QUICK_TIME_GLOBAL_COOLDOWN_ID, endGameTime));
    }

    /**
     * Each unit rounds up, so any positive remainder never shows as zero. Example: 1201 ticks is
     * 61 s, shown as "2m". 3601 s is shown as "2h".
     */
    private static String formatCooldown(long remainingTicks) {
        int seconds = (int)Math.ceil(remainingTicks / 20.0);
        if (seconds >= 3600) {
            int hours = (int)Math.ceil(seconds / 3600.0);
            return hours + "h";
        }
        if (seconds >= 60) {
            int minutes = (int)Math.ceil(seconds / 60.0);
            return minutes + "m";
        }
        return seconds + "s";
    }

    /**
     * The target ends up mirroring the source. A key absent in the source is removed from the
     * target rather than left stale. Only vows currently registered as quick-time are carried
     * over.
     */
    private static void copyQuickTimeCooldowns(CompoundTag source, CompoundTag target) {
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            if (!VowDefinitions.isQuickTimeVow(vowId)) continue;
            String key = "bindingvows:qt_cd_" + vowId;
            if (source.m_128425_(key, 4)) {
                target.m_128356_(key, source.m_128454_(key));
                continue;
            }
            target.m_128473_(key);
        }
        if (source.m_128425_("bindingvows:qt_global_cd", 4)) {
            target.m_128356_("bindingvows:qt_global_cd", source.m_128454_("bindingvows:qt_global_cd"));
        } else {
            target.m_128473_("bindingvows:qt_global_cd");
        }
    }

    private static void copyQuickTimeSlots(CompoundTag source, CompoundTag target) {
        for (int slot = 0; slot < 3; ++slot) {
            String key = ServerVowManager.getQuickTimeSlotKey(slot);
            if (source.m_128425_(key, 8)) {
                target.m_128359_(key, source.m_128461_(key));
                continue;
            }
            target.m_128473_(key);
        }
    }

    private static void copyEquipTimes(CompoundTag source, CompoundTag target) {
        if (source.m_128425_("bindingvows:vow_equip_time", 10)) {
            target.m_128365_("bindingvows:vow_equip_time", source.m_128469_("bindingvows:vow_equip_time").m_6426_());
        } else {
            target.m_128473_("bindingvows:vow_equip_time");
        }
    }

    /**
     * Negative counts are clamped to 0. Rolled options are never carried over, so the target must
     * roll again.
     */
    private static void copyVowSelectionData(CompoundTag source, CompoundTag target) {
        if (source.m_128425_("bindingvows:vow_selection_keys", 3)) {
            target.m_128405_("bindingvows:vow_selection_keys", Math.max(0, source.m_128451_("bindingvows:vow_selection_keys")));
        } else {
            target.m_128473_("bindingvows:vow_selection_keys");
        }
        if (source.m_128425_("bindingvows:vow_selection_boxes", 3)) {
            target.m_128405_("bindingvows:vow_selection_boxes", Math.max(0, source.m_128451_("bindingvows:vow_selection_boxes")));
        } else {
            target.m_128473_("bindingvows:vow_selection_boxes");
        }
        target.m_128473_("bindingvows:vow_archive_options");
    }

    private static void copyUnequipDebuffData(CompoundTag source, CompoundTag target) {
        if (source.m_128425_("bindingvows:unequip_debuff_id", 3)) {
            target.m_128405_("bindingvows:unequip_debuff_id", source.m_128451_("bindingvows:unequip_debuff_id"));
        } else {
            target.m_128473_("bindingvows:unequip_debuff_id");
        }
        if (source.m_128425_("bindingvows:unequip_debuff_end", 4)) {
            target.m_128356_("bindingvows:unequip_debuff_end", source.m_128454_("bindingvows:unequip_debuff_end"));
        } else {
            target.m_128473_("bindingvows:unequip_debuff_end");
        }
        if (source.m_128425_("bindingvows:unequip_debuff_health", 6)) {
            target.m_128347_("bindingvows:unequip_debuff_health", source.m_128459_("bindingvows:unequip_debuff_health"));
        } else {
            target.m_128473_("bindingvows:unequip_debuff_health");
        }
        if (source.m_128425_("bindingvows:unequip_debuff_ce_max", 6)) {
            target.m_128347_("bindingvows:unequip_debuff_ce_max", source.m_128459_("bindingvows:unequip_debuff_ce_max"));
        } else {
            target.m_128473_("bindingvows:unequip_debuff_ce_max");
        }
        // The regen timestamp and ability tracking are reset rather than copied.
        target.m_128473_("bindingvows:unequip_debuff_ce_regen_last");
        ServerVowManager.clearUnequipAbilityTracking(target);
    }

    /**
     * Quick-time vows are skipped because their cooldowns live under the qt_cd_ keys copied by
     * copyQuickTimeCooldowns.
     */
    private static void copyVowCooldowns(CompoundTag source, CompoundTag target) {
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            if (VowDefinitions.isQuickTimeVow(vowId)) continue;
            String key = "bindingvows:vow_requip_cd_" + vowId;
            if (source.m_128425_(key, 4)) {
                target.m_128356_(key, source.m_128454_(key));
                continue;
            }
            target.m_128473_(key);
        }
    }

    /**
     * Sends one packet per non-quick-time vow, including vows with no stored cooldown.
     */
    public static void syncVowCooldowns(ServerPlayer player) {
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            if (VowDefinitions.isQuickTimeVow(vowId)) continue;
            ServerVowManager.syncVowCooldown(player, vowId, ServerVowManager.getVowCooldownEnd(player, vowId));
        }
    }

    /**
     * Besides cooldowns, this also drops equip times and duo tether tracking.
     */
    public static void resetAllCooldowns(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            if (VowDefinitions.isQuickTimeVow(vowId)) {
                data.m_128473_("bindingvows:qt_cd_" + vowId);
                continue;
            }
            data.m_128473_("bindingvows:vow_requip_cd_" + vowId);
        }
        data.m_128473_("bindingvows:qt_global_cd");
        data.m_128473_("bindingvows:vow_equip_time");
        ServerVowManager.clearDuoTetherTracking(player, true);
    }

    /**
     * Returns the number of criteria granted, not advancements. Example: two vows each with two
     * unmet criteria yield 4. Vows with no matching server advancement are skipped, and the client
     * is synced only when something changed.
     */
    public static int unlockAllVows(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return 0;
        }
        int awarded = 0;
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation advancementId = definition.getId();
            Advancement advancement = server.m_129889_().m_136041_(advancementId);
            if (advancement == null) continue;
            AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
            if (progress.m_8193_()) continue;
            for (String criterion : progress.m_8219_()) {
                if (!player.m_8960_().m_135988_(advancement, criterion)) continue;
                ++awarded;
            }
        }
        if (awarded > 0) {
            ServerVowManager.syncUnlockedVows(player);
        }
        return awarded;
    }

    private static boolean grantAdvancement(ServerPlayer player, ResourceLocation advancementId) {
        if (player == null || advancementId == null) {
            return false;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        Advancement advancement = server.m_129889_().m_136041_(advancementId);
        if (advancement == null) {
            return false;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        // This early exit returns false, so callers that need the owned state must check it
        // separately, as grantVowArchiveReward does.
        if (progress.m_8193_()) {
            return false;
        }
        boolean changed = false;
        for (String criterion : progress.m_8219_()) {
            if (!player.m_8960_().m_135988_(advancement, criterion)) continue;
            changed = true;
        }
        return changed;
    }
}
