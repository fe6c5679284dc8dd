package org.SELMEVIK.bindingvows.vow;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.UnequipDebuffSyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;

public final class ServerVowManager {
    /**
     * A fixed id shared by the apply and remove calls, so both address the same speed modifier.
     */
    private static final UUID SPEED_DEMON_SPEED_MODIFIER_ID = UUID.fromString("a79e14c2-d33b-4b71-a490-4f7b690c6ced");

    private static final ResourceLocation LET_GO = ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    private static final ResourceLocation TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "tether");
    private static final ResourceLocation DUO_TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "duo_tether");
    private static final ResourceLocation OVERTIME = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime");
    private static final ResourceLocation OVERTIME_V2 = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");

    private static Capability<?> cursedfateCapability;
    private static boolean cursedfateLookupFailed = false;
    private static Capability<?> cursedSpeechCapability;
    private static boolean cursedSpeechLookupFailed = false;

    /**
     * Codes 1 (selected) and 2 (removed) count as success. Failures: 3 for the vow limit, 4 for a
     * reselect cooldown, 5 for the equip lock, 6 when a requirement is unmet or Let Go is barred,
     * 7 for already selected, not selected or a quick-time vow, 8 for the technique vow cap, 9 for
     * incompatibility. Only codes 4 and 5 carry remaining ticks.
     */
    public static final class VowActionResult {
        private final int resultCode;
        private final long remainingTicks;

        public VowActionResult(int resultCode, long remainingTicks) {
            this.resultCode = resultCode;
            this.remainingTicks = remainingTicks;
        }

        public int getResultCode() {
            return resultCode;
        }

        public long getRemainingTicks() {
            return remainingTicks;
        }

        public boolean isSuccess() {
            return resultCode == 1 || resultCode == 2;
        }
    }

    public static void syncUnequipDebuff(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        int debuffId = data.m_128451_("bindingvows:unequip_debuff_id");
        long end = data.m_128454_("bindingvows:unequip_debuff_end");
        double healthReduction = data.m_128459_("bindingvows:unequip_debuff_health");
        // Sent only to this player.
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new UnequipDebuffSyncPacket(debuffId, end, healthReduction)
        );
    }

    public static void copyVowData(ServerPlayer from, ServerPlayer to) {
        CompoundTag source = from.getPersistentData();
        CompoundTag target = to.getPersistentData();

        // Every key the source lacks is removed from the target, so stale values on the target
        // never survive the copy.
        if (source.m_128425_("bindingvows:last_canonical_technique", 8)) {
            target.m_128359_("bindingvows:last_canonical_technique", source.m_128461_("bindingvows:last_canonical_technique"));
        } else {
            target.m_128473_("bindingvows:last_canonical_technique");
        }

        if (source.m_128425_("bindingvows:duo_tether_cd_end", 4)) {
            target.m_128356_("bindingvows:duo_tether_cd_end", source.m_128454_("bindingvows:duo_tether_cd_end"));
        } else {
            target.m_128473_("bindingvows:duo_tether_cd_end");
        }
        // Only a true flag is copied; false or absent removes the key.
        if (source.m_128471_("bindingvows:duo_tether_tester_mode")) {
            target.m_128379_("bindingvows:duo_tether_tester_mode", true);
        } else {
            target.m_128473_("bindingvows:duo_tether_tester_mode");
        }

        if (source.m_128425_("bindingvows:selected_vows", 9)) {
            target.m_128365_("bindingvows:selected_vows", source.m_128437_("bindingvows:selected_vows", 8).m_6426_());
            copyQuickTimeCooldowns(source, target);
            copyQuickTimeSlots(source, target);
            copyVowCooldowns(source, target);
            copyEquipTimes(source, target);
            copyVowSelectionData(source, target);
            copyUnequipDebuffData(source, target);
            // Runtime tracking is reset on the target, never copied from the source.
            clearLastStandTracking(to);
            clearVitalSurgeTracking(to);
            clearBlockTracking(to);
            clearHonoredOneTracking(to);
            clearItsAGambleTracking(to);
            clearShrineTracking(to);
            clearOvertimeV2Tracking(to, false);
            clearNoKillClauseTracking(to);
            clearBloodPactTracking(to);
            clearVibroSlapTracking(to);
            clearTetherTracking(to);
            clearDuoTetherTracking(to, false);
            return;
        }

        // Older data stores a single vow under the legacy key.
        if (source.m_128425_("bindingvows:selected_vow", 8)) {
            target.m_128359_("bindingvows:selected_vow", source.m_128461_("bindingvows:selected_vow"));
        }
        copyQuickTimeCooldowns(source, target);
        copyQuickTimeSlots(source, target);
        copyVowCooldowns(source, target);
        copyEquipTimes(source, target);
        copyVowSelectionData(source, target);
        copyUnequipDebuffData(source, target);
        clearLastStandTracking(to);
        clearVitalSurgeTracking(to);
        clearBlockTracking(to);
        clearHonoredOneTracking(to);
        clearItsAGambleTracking(to);
        clearShrineTracking(to);
        clearOvertimeV2Tracking(to, false);
        clearNoKillClauseTracking(to);
        clearBloodPactTracking(to);
        clearVibroSlapTracking(to);
        clearTetherTracking(to);
        clearDuoTetherTracking(to, false);
    }

    public static VowActionResult selectVowWithResult(ServerPlayer player, ResourceLocation vowId) {
        if (VowDefinitions.isQuickTimeVow(vowId)) {
            return new VowActionResult(7, 0L);
        }
        boolean heavenlyRestrictionUser = isHeavenlyRestrictionTechniqueUser(player);
        if (heavenlyRestrictionUser && LET_GO.equals(vowId)) {
            return new VowActionResult(6, 0L);
        }
        if (!hasRequirementMet(player, vowId)) {
            return new VowActionResult(6, 0L);
        }
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        String vowString = vowId.toString();
        if (indexOfVow(list, vowString) >= 0) {
            return new VowActionResult(7, 0L);
        }
        // The duplicate check runs before the cooldown check, so a vow that is already selected
        // reports 7, not a cooldown.
        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, vowId);
        if (cooldownEnd > now) {
            // The cooldown is resent so the client shows the remaining time; the result carries
            // the positive difference.
            syncVowCooldown(player, vowId, cooldownEnd);
            return new VowActionResult(4, cooldownEnd - now);
        }
        boolean quickSlotsClearedForLetGo = false;
        // Let Go drops every other selected vow before being equipped.
        if (LET_GO.equals(vowId)) {
            if (list.size() > 0) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    ResourceLocation selected = ResourceLocation.m_135820_(list.m_128778_(i));
                    list.remove(i);
                    if (selected != null) {
                        removeEquipTime(data, selected);
                    }
                }
                data.m_128365_("bindingvows:selected_vows", list);
            }
            if (data.m_128425_("bindingvows:vow_equip_time", 10)) {
                data.m_128473_("bindingvows:vow_equip_time");
            }
            quickSlotsClearedForLetGo = clearAllQuickTimeSlots(data);
        }
        if (hasIncompatibleVowSelected(player, list, vowId)) {
            return new VowActionResult(9, 0L);
        }
        if (isTechniqueSelectionVow(vowId)
                && countSelectedTechniqueVows(list) >= Config.maxTechniqueVows) {
            return new VowActionResult(8, 0L);
        }
        VowDefinition pendingDefinition = VowDefinitions.get(vowId);
        // A Heavenly Restriction user may hold at most one vow from the Let Go section.
        if (heavenlyRestrictionUser
                && isHeavenlyRestrictionLetGoSectionVow(vowId, pendingDefinition)
                && countSelectedHeavenlyRestrictionLetGoVows(list) >= 1) {
            return new VowActionResult(3, 0L);
        }
        int maxVows = getEffectiveMaxVows(list, vowId);
        if (list.size() >= maxVows) {
            return new VowActionResult(3, 0L);
        }
        list.add(StringTag.m_129297_(vowString));
        data.m_128365_("bindingvows:selected_vows", list);
        CompoundTag equipTimes = data.m_128425_("bindingvows:vow_equip_time", 10)
                ? data.m_128469_("bindingvows:vow_equip_time") : new CompoundTag();
        // The equip time recorded here is what the removal lock in removeVowWithResult is measured
        // from.
        equipTimes.m_128356_(vowString, now);
        data.m_128365_("bindingvows:vow_equip_time", equipTimes);
        refreshVowEffects(player);
        // The || short-circuits: when Let Go has already cleared every quick slot,
        // sanitizeQuickTimeSlots is not called. The slots are synced in either case.
        if (quickSlotsClearedForLetGo || sanitizeQuickTimeSlots(player)) {
            syncQuickTimeSlots(player);
        }
        syncUnlockedVows(player);
        return new VowActionResult(1, 0L);
    }

    public static boolean selectVow(ServerPlayer player, ResourceLocation vowId) {
        return selectVowWithResult(player, vowId).isSuccess();
    }

    public static VowActionResult removeVowWithResult(ServerPlayer player, ResourceLocation vowId) {
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        int index = indexOfVow(list, vowId.toString());
        if (index < 0) {
            return new VowActionResult(7, 0L);
        }
        if (data.m_128425_("bindingvows:vow_equip_time", 10)) {
            CompoundTag equipTimes = data.m_128469_("bindingvows:vow_equip_time");
            long equippedAt = equipTimes.m_128454_(vowId.toString());
            long now = player.m_9236_().m_46467_();
            // An equip time of 0 (no entry) never locks. Example: a lock of 1200 ticks, equipped
            // at tick 1000, removed at tick 1500, returns code 5 with 700 ticks remaining.
            if (equippedAt > 0L && now - equippedAt < Config.vowEquipLockTicks) {
                long remaining = Config.vowEquipLockTicks - (now - equippedAt);
                return new VowActionResult(5, Math.max(0L, remaining));
            }
            equipTimes.m_128473_(vowId.toString());
            data.m_128365_("bindingvows:vow_equip_time", equipTimes);
        }
        list.remove(index);
        data.m_128365_("bindingvows:selected_vows", list);
        // The duo tether is broken before the effects are refreshed, and only when a partner key
        // is stored.
        if (DUO_TETHER.equals(vowId) && data.m_128403_("bindingvows:duo_tether_partner")) {
            LivingEntity partner = getDuoTetherPartnerEntity(player);
            breakDuoTetherWithEntity(player, partner, false);
        }
        if (TETHER.equals(vowId)) {
            clearTetherTracking(player);
        }
        refreshVowEffects(player);
        if (sanitizeQuickTimeSlots(player)) {
            syncQuickTimeSlots(player);
        }
        syncUnlockedVows(player);
        applyUnequipDebuff(player);
        long now = player.m_9236_().m_46467_();
        // The same config value serves as the removal lock and as the reselect cooldown, so a
        // removed vow cannot be selected again for that many ticks.
        long cooldownEnd = now + Config.vowEquipLockTicks;
        setVowCooldownEnd(player, vowId, cooldownEnd);
        syncVowCooldown(player, vowId, cooldownEnd);
        return new VowActionResult(2, 0L);
    }

    public static boolean removeVow(ServerPlayer player, ResourceLocation vowId) {
        return removeVowWithResult(player, vowId).isSuccess();
    }

    /**
     * Unlike single removal, this applies no unequip debuff and sets no reselect cooldown. It
     * returns the number of vows held before clearing, and still breaks tethers and clears quick
     * slots when that number is 0.
     */
    public static int dequipAllVows(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        int removed = list.size();
        if (removed > 0) {
            data.m_128365_("bindingvows:selected_vows", new ListTag());
        }
        if (data.m_128425_("bindingvows:vow_equip_time", 10)) {
            data.m_128473_("bindingvows:vow_equip_time");
        }
        if (data.m_128403_("bindingvows:duo_tether_partner")) {
            LivingEntity partner = getDuoTetherPartnerEntity(player);
            breakDuoTetherWithEntity(player, partner, false);
        }
        clearTetherTracking(player);
        boolean quickSlotsChanged = clearAllQuickTimeSlots(data);
        refreshVowEffects(player);
        if (quickSlotsChanged || sanitizeQuickTimeSlots(player)) {
            syncQuickTimeSlots(player);
        }
        syncUnlockedVows(player);
        return removed;
    }

    private static void applyUnequipDebuff(ServerPlayer player) {
        // Clearing first means a player carries at most one unequip debuff; with the penalty
        // disabled or a duration of 0 or less, this call only clears.
        clearUnequipDebuff(player);
        if (!Config.unequipApplyPenalty || Config.unequipDebuffDurationTicks <= 0) {
            return;
        }
        // Picks a debuff id from 1 to 9, uniformly.
        int debuff = 1 + player.m_217043_().m_188503_(9);
        long end = player.m_9236_().m_46467_() + Config.unequipDebuffDurationTicks;
        CompoundTag data = player.getPersistentData();
        data.m_128405_("bindingvows:unequip_debuff_id", debuff);
        data.m_128356_("bindingvows:unequip_debuff_end", end);
        // Debuff 6 lowers max health by a random number of hearts.
        if (debuff == 6) {
            // Clamping keeps min at least 1 and max no lower than min, so the random bound is
            // always positive.
            int minHearts = Math.max(1, Config.unequipHealthReductionMinHearts);
            int maxHearts = Math.max(minHearts, Config.unequipHealthReductionMaxHearts);
            // nextInt bound is max-min+1, so both ends are inclusive. Example: min 2 and max 4
            // give 2 to 4 hearts, stored as 4.0 to 8.0 health.
            int hearts = minHearts + player.m_217043_().m_188503_(maxHearts - minHearts + 1);
            data.m_128347_("bindingvows:unequip_debuff_health", hearts * 2.0);
            applyUnequipHealthDebuff(player);
        }
        player.m_213846_(Component.m_237113_("You have been afflicted with: " + getDebuffName(debuff)));
        syncUnequipDebuff(player);
    }

    private static ListTag getOrCreateVowList(CompoundTag data) {
        // Only a list tag (type 9) is accepted, read as string entries (type 8).
        if (data.m_128425_("bindingvows:selected_vows", 9)) {
            return data.m_128437_("bindingvows:selected_vows", 8);
        }
        ListTag list = new ListTag();
        // Migrate the legacy single-vow key into the list.
        if (data.m_128425_("bindingvows:selected_vow", 8)) {
            String legacy = data.m_128461_("bindingvows:selected_vow");
            // An empty legacy string is dropped instead of becoming an empty list entry.
            if (!legacy.isEmpty()) {
                list.add(StringTag.m_129297_(legacy));
            }
            data.m_128473_("bindingvows:selected_vow");
        }
        // The list is always written back, even when empty, so reading vows through this method
        // also removes the legacy key.
        data.m_128365_("bindingvows:selected_vows", list);
        return list;
    }

    private static int indexOfVow(ListTag list, String vowString) {
        for (int i = 0; i < list.size(); i++) {
            if (vowString.equals(list.m_128778_(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void pruneInvalidVows(ListTag list) {
        // Runs backwards so that removing an entry does not shift the indexes still to be checked.
        // It drops unparsable ids, undefined vows and vows disabled in config.
        for (int i = list.size() - 1; i >= 0; i--) {
            ResourceLocation vowId = ResourceLocation.m_135820_(list.m_128778_(i));
            if (vowId == null || VowDefinitions.get(vowId) == null || !Config.isVowEnabled(vowId)) {
                list.remove(i);
            }
        }
    }

    private static void removeAllVowEffects(ServerPlayer player) {
        removeMovementSpeedModifier(player, SPEED_DEMON_SPEED_MODIFIER_ID);
        // Removes every effect type any vow can grant, whatever applied it to the player.
        for (ResourceLocation effectId : VowDefinitions.getAllEffectIds()) {
            MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
            if (effect != null) {
                player.m_21195_(effect);
            }
        }
    }

    private static void applyEffectSpec(ServerPlayer player, VowDefinition.EffectSpec spec) {
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(spec.getEffectId());
        if (effect == null) {
            return;
        }
        // A duration of Integer.MAX_VALUE keeps the effect until removeAllVowEffects takes it off;
        // particles are always hidden.
        MobEffectInstance instance = new MobEffectInstance(
                effect,
                Integer.MAX_VALUE,
                spec.getAmplifier(),
                spec.isAmbient(),
                false,
                spec.showIcon()
        );
        player.m_7292_(instance);
    }

    private static void applyTimedEffect(ServerPlayer player, ResourceLocation effectId, int amplifier, int durationTicks) {
        applyTimedEffect((LivingEntity) player, effectId, amplifier, durationTicks);
    }

    private static void applyTimedEffect(LivingEntity entity, ResourceLocation effectId, int amplifier, int durationTicks) {
        if (entity == null || durationTicks <= 0) {
            return;
        }
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(effectId);
        if (effect == null) {
            return;
        }
        // Skip reapplying when an equal effect still has nearly the full duration.
        MobEffectInstance existing = entity.m_21124_(effect);
        // A different amplifier always replaces the effect. Example: with a duration of 40, an
        // existing effect at 36 ticks left is kept, while one at 34 is reapplied.
        if (existing != null && existing.m_19564_() == amplifier && existing.m_19557_() >= durationTicks - 5) {
            return;
        }
        MobEffectInstance instance = new MobEffectInstance(effect, durationTicks, amplifier, false, false, true);
        entity.m_7292_(instance);
    }

    private static void applySpeedDemonEffect(ServerPlayer player) {
        ensureMovementSpeedModifier(
                player,
                SPEED_DEMON_SPEED_MODIFIER_ID,
                "bindingvows_speed_demon_speed",
                Config.speedDemonSpeedMultiplier - 1.0D
        );
    }

    private static boolean hasCursedfateOvertimeBindingVow(ServerPlayer player) {
        return getCursedfateCurrentBindingVow(player) == 1;
    }

    private static int getCursedfateCurrentBindingVow(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return 0;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return 0;
        }
        // A one-element array lets the lambda write the result. The value stays 0 when the mod is
        // not loaded, the capability is not found, or the player lacks it.
        final int[] current = {0};
        player.getCapability(capability).ifPresent(vars ->
                current[0] = (int) Math.round(getDoubleField(vars, "CurrentBindingVow", 0.0D)));
        return current[0];
    }

    /**
     * Drops Overtime and Overtime V2 when the cursedfate binding vow value is 1. Unlike
     * removeVowWithResult, this applies no unequip debuff and no reselect cooldown. It returns
     * true only if something was actually removed.
     */
    private static boolean enforceCursedfateOvertimeCompatibility(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        if (!isVowSelected(player, OVERTIME) && !isVowSelected(player, OVERTIME_V2)) {
            return false;
        }
        if (!hasCursedfateOvertimeBindingVow(player)) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        boolean removed = removeSelectedVowWithoutPenalty(player, data, list, OVERTIME);
        // The compound assignment always makes the second call, so both Overtime variants are
        // removed even when the first one was found.
        removed |= removeSelectedVowWithoutPenalty(player, data, list, OVERTIME_V2);
        if (!removed) {
            return false;
        }
        data.m_128365_("bindingvows:selected_vows", list);
        clearOvertimeV2Tracking(player, true);
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new VowSelectionSyncPacket(getSelectedVows(player))
        );
        syncUnlockedVows(player);
        return true;
    }

    /**
     * Edits the list in place but never writes it back to the player data; the caller must store
     * the list afterwards, as enforceCursedfateOvertimeCompatibility does once after both
     * removals.
     */
    private static boolean removeSelectedVowWithoutPenalty(ServerPlayer player, CompoundTag data, ListTag list, ResourceLocation vowId) {
        int index = indexOfVow(list, vowId.toString());
        if (index < 0) {
            return false;
        }
        list.remove(index);
        removeEquipTime(data, vowId);
        if (OVERTIME_V2.equals(vowId)) {
            clearOvertimeV2Tracking(player, true);
        }
        return true;
    }

    private static Capability<?> getCursedfateCapability() {
        if (cursedfateLookupFailed) {
            return null;
        }
        if (cursedfateCapability != null) {
            return cursedfateCapability;
        }
        try {
            Class<?> variablesClass = Class.forName("cursedfate.network.CursedfateModVariables");
            Field capabilityField = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY");
            // If the field holds null, no exception is thrown and the failure flag stays false, so
            // the lookup is tried again on the next call.
            cursedfateCapability = (Capability<?>) capabilityField.get(null);
            return cursedfateCapability;
        } catch (Exception e) {
            // The failure is remembered for the life of the class, so the reflective lookup is not
            // retried every time after the class or field turns out to be missing.
            cursedfateLookupFailed = true;
            return null;
        }
    }

    private static Capability<?> getCursedSpeechCapability() {
        if (cursedSpeechLookupFailed) {
            return null;
        }
        if (cursedSpeechCapability != null) {
            return cursedSpeechCapability;
        }
        try {
            Class<?> variablesClass = Class.forName("me.stella.cursed_fate_and_speech.network.CursedFateAndSpeechModVariables");
            Field capabilityField = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY");
            cursedSpeechCapability = (Capability<?>) capabilityField.get(null);
            return cursedSpeechCapability;
        } catch (Exception e) {
            cursedSpeechLookupFailed = true;
            return null;
        }
    }

    /**
     * These helpers see only public fields and swallow every failure: setters do nothing, and
     * getters return the fallback.
     */
    private static void setDoubleField(Object vars, String fieldName, double value) {
        try {
            Field field = vars.getClass().getField(fieldName);
            field.setDouble(vars, value);
        } catch (Exception ignored) {
        }
    }

    private static double getDoubleField(Object vars, String fieldName, double fallback) {
        try {
            Field field = vars.getClass().getField(fieldName);
            return field.getDouble(vars);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static String getStringField(Object vars, String fieldName, String fallback) {
        try {
            Field field = vars.getClass().getField(fieldName);
            Object value = field.get(vars);
            // A null or non-String value also returns the fallback.
            if (!(value instanceof String s)) {
                return fallback;
            }
            return s;
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static boolean getBooleanField(Object vars, String fieldName, boolean fallback) {
        try {
            Field field = vars.getClass().getField(fieldName);
            return field.getBoolean(vars);
        } catch (Exception ignored) {
            return fallback;
        }
    }

    private static void setStringField(Object vars, String fieldName, String value) {
        try {
            Field field = vars.getClass().getField(fieldName);
            field.set(vars, value);
        } catch (Exception ignored) {
        }
    }

    private static void setBooleanField(Object vars, String fieldName, boolean value) {
        try {
            Field field = vars.getClass().getField(fieldName);
            field.setBoolean(vars, value);
        } catch (Exception ignored) {
        }
    }

    private static ItemStack getItemStackField(Object vars, String fieldName) {
        try {
            Field field = vars.getClass().getField(fieldName);
            Object value = field.get(vars);
            if (value instanceof ItemStack stack) {
                return stack;
            }
        } catch (Exception ignored) {
        }
        // Any failure or non-ItemStack value gives ItemStack.f_41583_, never null.
        return ItemStack.f_41583_;
    }

    private static void setItemStackField(Object vars, String fieldName, ItemStack value) {
        try {
            Field field = vars.getClass().getField(fieldName);
            // A null value is stored as ItemStack.f_41583_.
            field.set(vars, value == null ? ItemStack.f_41583_ : value.m_41777_());
        } catch (Exception ignored) {
        }
    }

    private static void syncCursedfateVars(Object vars, Entity player) {
        try {
            // Only a public syncPlayerVariables(Entity) method is found; any failure leaves the
            // variables unsynced.
            Method method = vars.getClass().getMethod("syncPlayerVariables", Entity.class);
            method.invoke(vars, player);
        } catch (Exception ignored) {
        }
    }

}
