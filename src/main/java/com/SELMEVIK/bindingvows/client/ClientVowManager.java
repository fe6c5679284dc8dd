/*
 * Keeps a client-side cache of vow state in static fields: the vow list, selections, unlocks,
 * several cooldown tables, HUD timers, sin meters, archive reveal state and a queue of action
 * results. Each setter replaces its slice of state wholesale, usually by clearing and refilling a
 * collection, and the getters read it back. Time-based getters take the caller's current game time
 * and subtract it from the stored absolute end times. Unlock checks stay false until
 * setUnlockedVows has run at least once, and clearServerConfig puts the config fields back to
 * their defaults.
 */
package com.SELMEVIK.bindingvows.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.SELMEVIK.bindingvows.vow.BindingVow;
import org.SELMEVIK.bindingvows.vow.VowDefinition;
import org.SELMEVIK.bindingvows.vow.VowDefinitions;

public class ClientVowManager {
    /**
     * Filled once by the static initializer with one BindingVow per entry of
     * VowDefinitions.getAll(), in that order; the list is public and mutable, so other code can
     * change it.
     */
    public static final List<BindingVow> VOWS = new ArrayList<>();
    private static final Set<ResourceLocation> SELECTED_VOWS = new HashSet<>();
    private static final Set<ResourceLocation> UNLOCKED_VOWS = new HashSet<>();
    /**
     * Technique-specific vows that may be shown even when they are not unlocked; it also carries
     * the marker id checked by isHeavenlyRestrictionTechniqueUser.
     */
    private static final Set<ResourceLocation> VISIBLE_TECHNIQUE_VOWS = new HashSet<>();
    // Quick Time cooldowns (absolute game time when cooldown ends)
    private static final Map<ResourceLocation, Long> QUICK_TIME_COOLDOWNS = new HashMap<>();
    /**
     * Absolute game times at which each vow's cooldown ends; setVowCooldown removes the entry
     * instead of storing a value of zero or less.
     */
    private static final Map<ResourceLocation, Long> VOW_COOLDOWNS = new HashMap<>();
    /**
     * Stored exactly as received and handed back unchanged by getPassiveCooldownOverride;
     * clearServerConfig empties it along with the other config.
     */
    private static final Map<ResourceLocation, Long> PASSIVE_COOLDOWNS = new HashMap<>();

    /**
     * Holds immutable copies of description lines; a vow with an entry here shows those lines
     * instead of its definition's own.
     */
    private static final Map<ResourceLocation, List<String>> SERVER_DESCRIPTIONS = new HashMap<>();
    private static final Set<ResourceLocation> DISABLED_VOWS = new HashSet<>();
    /**
     * Default of 48000 ticks, also restored by clearServerConfig; the two literals must match for
     * a reset to give the startup value.
     */
    private static long serverEquipLockTicks = 48000L;

    public static void setServerConfig(
            Map<ResourceLocation, List<String>> descriptions,
            Set<ResourceLocation> disabled,
            long equipLockTicks) {
        SERVER_DESCRIPTIONS.clear();
        // List.copyOf keeps later changes to the caller's lists from reaching the cache, and it
        // throws NullPointerException on a null list or element.
        descriptions.forEach((id, lines) -> SERVER_DESCRIPTIONS.put(id, List.copyOf(lines)));
        DISABLED_VOWS.clear();
        DISABLED_VOWS.addAll(disabled);
        serverEquipLockTicks = equipLockTicks;
    }

    /** Returns the server-overridden description lines for a vow, falling back to the vow's own lines. */
    public static List<String> getDescriptionLines(
            VowDefinition definition) {
        // Any entry that is present wins, even an empty list, so an empty override hides the
        // definition's lines.
        return SERVER_DESCRIPTIONS.getOrDefault(definition.getId(), definition.getDescriptionLines());
    }

    /** Whether the vow is enabled on this server. */
    public static boolean isVowEnabled(ResourceLocation id) {
        // A vow counts as enabled unless it is listed, so every vow is enabled before any config
        // arrives or after a clear.
        return !DISABLED_VOWS.contains(id);
    }

    /** The server's configured equip lock duration in ticks. */
    public static long getEquipLockTicks() {
        return serverEquipLockTicks;
    }

    /** Clears server-pushed config so stale values don't persist. */
    public static void clearServerConfig() {
        SERVER_DESCRIPTIONS.clear();
        DISABLED_VOWS.clear();
        // Passive cooldowns are set through setPassiveCooldowns but reset here too; selections,
        // unlocks and the other cooldown tables are left alone.
        PASSIVE_COOLDOWNS.clear();
        serverEquipLockTicks = 48000L;
    }

    // Client-side Quick Time slot assignments (3 slots)
    private static final ResourceLocation[] QUICK_TIME_SLOTS = new ResourceLocation[3];
    /**
     * Passed as the vow id to setQuickTimeCooldown, this routes the value to the single global end
     * time instead of the per-vow map.
     */
    public static final ResourceLocation GLOBAL_QUICK_TIME_COOLDOWN_ID = ResourceLocation.fromNamespaceAndPath("bindingvows", "quick_time_global");
    private static final ResourceLocation CURSED_ENERGY_SUPPLY_ID = ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    /**
     * This id is only looked up in VISIBLE_TECHNIQUE_VOWS and never checked against selections.
     */
    private static final ResourceLocation HEAVENLY_RESTRICTION_TECH_MARKER = ResourceLocation.fromNamespaceAndPath("bindingvows", "__heavenly_restriction_tech");
    private static long globalQuickTimeCooldownEnd = 0L;

    /**
     * Zero means no debuff; getUnequipDebuffRemainingTicks reports nothing for it whatever the end
     * time is.
     */
    private static int unequipDebuffId = 0;
    private static long unequipDebuffEndGameTime = 0L;
    private static double unequipDebuffHealthReduction = 0.0;
    /**
     * Becomes true on the first setUnlockedVows call and nothing shown here sets it back to false.
     */
    private static boolean hasUnlockData = false;

    private static boolean lastStandActive = false;
    private static long lastStandDeadlineGameTime = 0L;

    private static boolean overtimeV2CountdownActive = false;
    private static boolean overtimeV2Active = false;
    private static long overtimeV2DeadlineGameTime = 0L;
    /**
     * Kept at 1 or more by both the setter and the getter.
     */
    private static int overtimeV2TotalTicks = 1800;

    private static double gluttonyMeter = 0.0;
    private static double gluttonyMeterCap = 28.0;
    private static boolean wrathApexActive = false;

    private static int slothChargeTicks = 0;
    private static int slothChargeMaxTicks = 28;
    private static int slothTier = 0;
    private static boolean slothCharging = false;

    private static int vowSelectionKeys = 0;
    private static int vowSelectionBoxes = 0;
    private static final List<ResourceLocation> VOW_ARCHIVE_OPTIONS = new ArrayList<>();
    /**
     * -1 means no archive panel has been revealed; setVowArchiveOptions resets to it.
     */
    private static int vowArchiveRevealedPanel = -1;
    private static ResourceLocation vowArchiveRevealedVowId;
    private static int vowArchiveResultCode = 0;
    /**
     * Bounded queue of recent action results, trimmed to the newest 12 by pushActionResult.
     */
    private static final Deque<VowActionResult> ACTION_RESULTS = new ArrayDeque<>();

    static {
        for (VowDefinition definition : VowDefinitions.getAll()) {
            VOWS.add(new BindingVow(definition.getId(), definition.getName()));
        }
    }

    public static void setSelectedVows(List<ResourceLocation> selected) {
        SELECTED_VOWS.clear();
        SELECTED_VOWS.addAll(selected);
    }

    public static void setUnlockedVows(List<ResourceLocation> unlocked, List<ResourceLocation> visibleTechniqueVows) {
        UNLOCKED_VOWS.clear();
        UNLOCKED_VOWS.addAll(unlocked);
        VISIBLE_TECHNIQUE_VOWS.clear();
        VISIBLE_TECHNIQUE_VOWS.addAll(visibleTechniqueVows);
        hasUnlockData = true;
    }

    public static boolean isSelected(ResourceLocation vowId) {
        return SELECTED_VOWS.contains(vowId);
    }

    public static Set<ResourceLocation> getSelectedVows() {
        // Returns an immutable snapshot, so callers cannot change the live selection set.
        return Set.copyOf(SELECTED_VOWS);
    }

    public static boolean isUnlocked(ResourceLocation vowId) {
        // Before any unlock data arrives, nothing counts as unlocked, not even a selected vow.
        if (!hasUnlockData) return false;
        return UNLOCKED_VOWS.contains(vowId);
    }

    public static boolean shouldDisplayTechniqueVow(ResourceLocation vowId) {
        if (!VowDefinitions.isTechniqueSpecificVow(vowId)) {
            return false;
        }
        // A selected technique vow is shown even when no unlock data has arrived yet.
        if (SELECTED_VOWS.contains(vowId)) {
            return true;
        }

        if (!hasUnlockData) {
            return false;
        }

        // Otherwise the vow needs unlock data and must be either marked visible or unlocked.
        return VISIBLE_TECHNIQUE_VOWS.contains(vowId) || UNLOCKED_VOWS.contains(vowId);
    }

    /**
     * True if the cursed energy supply vow is selected or visible, or if the marker id is in the
     * visible set.
     */
    public static boolean isHeavenlyRestrictionTechniqueUser() {
        if (SELECTED_VOWS.contains(CURSED_ENERGY_SUPPLY_ID)) {
            return true;
        }

        if (VISIBLE_TECHNIQUE_VOWS.contains(CURSED_ENERGY_SUPPLY_ID)) {
            return true;
        }

        return VISIBLE_TECHNIQUE_VOWS.contains(HEAVENLY_RESTRICTION_TECH_MARKER);
    }

    public static void setQuickTimeCooldown(ResourceLocation vowId, long cooldownEndGameTime) {
        if (GLOBAL_QUICK_TIME_COOLDOWN_ID.equals(vowId)) {
            globalQuickTimeCooldownEnd = cooldownEndGameTime;
            // The global end time is stored even when it is zero or negative; that simply yields
            // no remaining time, because the getter only counts end times later than now.
            return;
        }
        // An end time of zero or less clears the vow's entry instead of storing it.
        if (cooldownEndGameTime <= 0L) {
            QUICK_TIME_COOLDOWNS.remove(vowId);
        } else {
            QUICK_TIME_COOLDOWNS.put(vowId, cooldownEndGameTime);
        }
    }
    public static long getQuickTimeCooldownRemainingTicks(ResourceLocation vowId, long currentGameTime) {
        long end = QUICK_TIME_COOLDOWNS.getOrDefault(vowId, 0L);
        long perVow = end > currentGameTime ? (end - currentGameTime) : 0L;
        // Example: now 1000, per-vow end 1100, global end 1050 gives 100 and 50, so 100 ticks
        // remain.
        long global = globalQuickTimeCooldownEnd > currentGameTime ? (globalQuickTimeCooldownEnd - currentGameTime) : 0L;
        // Return the longer of the per-vow and global remaining cooldowns
        return Math.max(perVow, global);
    }
    public static void setVowCooldown(ResourceLocation vowId, long cooldownEndGameTime) {
        if (cooldownEndGameTime <= 0L) {
            VOW_COOLDOWNS.remove(vowId);
        } else {
            VOW_COOLDOWNS.put(vowId, cooldownEndGameTime);
        }
    }

    public static void setQuickTimeSlot(int slotIndex, ResourceLocation vowId) {
        // An index outside 0..2 is ignored without any error.
        if (slotIndex >= 0 && slotIndex < QUICK_TIME_SLOTS.length) {
            QUICK_TIME_SLOTS[slotIndex] = vowId;
        }
    }

    public static ResourceLocation getQuickTimeSlot(int slotIndex) {
        if (slotIndex >= 0 && slotIndex < QUICK_TIME_SLOTS.length) {
            return QUICK_TIME_SLOTS[slotIndex];
        }
        // Null is returned both for a bad index and for an empty slot.
        return null;
    }

    public static long getVowCooldownRemainingTicks(ResourceLocation vowId, long currentGameTime) {
        long end = VOW_COOLDOWNS.getOrDefault(vowId, 0L);
        // Example: end 1200 at now 1000 returns 200; a missing entry defaults to 0 and returns 0.
        if (end <= currentGameTime) {
            return 0L;
        }
        return end - currentGameTime;
    }
    public static void setPassiveCooldowns(Map<ResourceLocation, Long> cooldowns) {
        PASSIVE_COOLDOWNS.clear();
        PASSIVE_COOLDOWNS.putAll(cooldowns);
    }

    /**
     * Returns null, not zero, when the server sent no override for this vow.
     */
    public static Long getPassiveCooldownOverride(ResourceLocation vowId) {
        return PASSIVE_COOLDOWNS.get(vowId);
    }

    public static void setUnequipDebuff(int debuffId, long endGameTime, double healthReduction) {
        unequipDebuffId = debuffId;
        unequipDebuffEndGameTime = endGameTime;
        unequipDebuffHealthReduction = healthReduction;
    }

    public static long getUnequipDebuffRemainingTicks(long currentGameTime) {
        if (unequipDebuffId == 0) {
            return 0L;
        }

        if (unequipDebuffEndGameTime <= currentGameTime) {
            return 0L;
        }

        return unequipDebuffEndGameTime - currentGameTime;
    }

    public static String getUnequipDebuffDisplay(long currentGameTime) {
        long remaining = getUnequipDebuffRemainingTicks(currentGameTime);
        // Null signals that there is nothing to display, which also covers debuff id 0.
        if (remaining <= 0L) {
            return null;
        }

        return switch (unequipDebuffId) {
            case 1 -> "Reduced technique damage";
            case 2 -> "Reduced attack damage";
            case 3 -> "Reduced attack and technique damage";
            case 4 -> "Increased technique cost";
            case 5 -> "Longer technique cooldowns";
            // The reduction is halved and rounded to whole hearts: 5.0 becomes 2.5, which rounds
            // to 3 hearts.
            case 6 -> "Max health reduced (" + (int) Math.round(unequipDebuffHealthReduction / 2.0) + " hearts)";
            case 7 -> "Quick time vows disabled";
            case 8 -> "Max cursed energy reduced";
            case 9 -> "Cursed energy regen slowed";
            default -> "Unknown debuff";
        };
    }

    public static void setLastStandTimer(boolean active, long deadlineGameTime) {
        lastStandActive = active;
        lastStandDeadlineGameTime = deadlineGameTime;
    }

    public static long getLastStandRemainingTicks(long currentGameTime) {
        if (!lastStandActive) {
            return 0L;
        }
        // Clamped so that a deadline already in the past returns 0 rather than a negative count.
        return Math.max(0L, lastStandDeadlineGameTime - currentGameTime);
    }

    public static void setOvertimeV2Timer(boolean countdownActive, boolean active, long deadlineGameTime, int totalTicks) {
        overtimeV2CountdownActive = countdownActive;
        overtimeV2Active = active;
        overtimeV2DeadlineGameTime = deadlineGameTime;
        // Clamped to at least 1, so a zero or negative total is stored as 1.
        overtimeV2TotalTicks = Math.max(1, totalTicks);
    }

    public static boolean isOvertimeV2Active() {
        return overtimeV2Active;
    }

    public static long getOvertimeV2RemainingTicks(long currentGameTime) {
        // Only the countdown flag gates this value; overtimeV2Active is a separate flag and has no
        // effect here.
        if (!overtimeV2CountdownActive) {
            return 0L;
        }
        return Math.max(0L, overtimeV2DeadlineGameTime - currentGameTime);
    }

    public static int getOvertimeV2TotalTicks() {
        return Math.max(1, overtimeV2TotalTicks);
    }

    public static void setSinHudState(double gluttonyMeterValue, double gluttonyMeterCapValue, boolean wrathApexActiveValue, int slothChargeValue, int slothChargeMaxValue, int slothTierValue, boolean slothChargingValue) {
        // Meter values are clamped independently: the meter is at least 0 and the cap at least 1,
        // but the meter is not limited by the cap, so 40 with a cap of 28 stays 40.
        gluttonyMeter = Math.max(0.0D, gluttonyMeterValue);
        gluttonyMeterCap = Math.max(1.0D, gluttonyMeterCapValue);
        wrathApexActive = wrathApexActiveValue;
        // Charge is at least 0 and max at least 1; charge is not clamped to max.
        slothChargeTicks = Math.max(0, slothChargeValue);
        slothChargeMaxTicks = Math.max(1, slothChargeMaxValue);
        slothTier = Math.max(0, slothTierValue);
        slothCharging = slothChargingValue;
    }

    public static double getGluttonyMeter() {
        return gluttonyMeter;
    }

    public static double getGluttonyMeterCap() {
        return gluttonyMeterCap;
    }

    public static boolean isWrathApexActive() {
        return wrathApexActive;
    }

    public static int getSlothChargeTicks() {
        return slothChargeTicks;
    }

    public static int getSlothChargeMaxTicks() {
        return slothChargeMaxTicks;
    }

    public static int getSlothTier() {
        return slothTier;
    }

    public static boolean isSlothCharging() {
        return slothCharging;
    }

    public static void setVowSelectionKeys(int amount) {
        vowSelectionKeys = Math.max(0, amount);
    }

    public static int getVowSelectionKeys() {
        return Math.max(0, vowSelectionKeys);
    }

    public static void setVowSelectionBoxes(int amount) {
        vowSelectionBoxes = Math.max(0, amount);
    }

    public static int getVowSelectionBoxes() {
        return Math.max(0, vowSelectionBoxes);
    }

    public static void setVowArchiveOptions(List<ResourceLocation> options) {
        // A null list is treated as empty, and any new options also clear the previous reveal
        // state.
        VOW_ARCHIVE_OPTIONS.clear();
        if (options != null) {
            VOW_ARCHIVE_OPTIONS.addAll(options);
        }
        vowArchiveRevealedPanel = -1;
        vowArchiveRevealedVowId = null;
        vowArchiveResultCode = 0;
    }

    public static List<ResourceLocation> getVowArchiveOptions() {
        return List.copyOf(VOW_ARCHIVE_OPTIONS);
    }

    public static void setVowArchiveRevealState(int panelIndex, ResourceLocation vowId, int resultCode) {
        // Stored as given, with no check that the panel index or vow id matches the current
        // options.
        vowArchiveRevealedPanel = panelIndex;
        vowArchiveRevealedVowId = vowId;
        vowArchiveResultCode = resultCode;
    }

    public static int getVowArchiveRevealedPanel() {
        return vowArchiveRevealedPanel;
    }

    public static ResourceLocation getVowArchiveRevealedVowId() {
        return vowArchiveRevealedVowId;
    }

    public static int getVowArchiveResultCode() {
        return vowArchiveResultCode;
    }

    public static void pushActionResult(ResourceLocation vowId, int resultCode, long remainingTicks) {
        // When a 13th result is added, the oldest one is dropped so the queue never holds more
        // than 12.
        ACTION_RESULTS.offerLast(new VowActionResult(vowId, resultCode, remainingTicks));
        while (ACTION_RESULTS.size() > 12) {
            ACTION_RESULTS.pollFirst();
        }
    }

    public static VowActionResult pollActionResult() {
        // Results come out oldest first; null when the queue is empty.
        return ACTION_RESULTS.pollFirst();
    }

    /**
     * Immutable record of one action result; the private constructor means only pushActionResult
     * creates instances.
     */
    public static final class VowActionResult {
        private final ResourceLocation vowId;
        private final int resultCode;
        private final long remainingTicks;

        private VowActionResult(ResourceLocation vowId, int resultCode, long remainingTicks) {
            this.vowId = vowId;
            this.resultCode = resultCode;
            this.remainingTicks = remainingTicks;
        }

        public ResourceLocation getVowId() {
            return vowId;
        }

        public int getResultCode() {
            return resultCode;
        }

        public long getRemainingTicks() {
            return remainingTicks;
        }
    }
}
