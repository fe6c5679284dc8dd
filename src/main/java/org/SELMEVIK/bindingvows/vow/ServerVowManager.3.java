package org.SELMEVIK.bindingvows.vow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;

/**
 * Server-side vow selection rules, enforcement and effects. State is kept in player persistent
 * data under "bindingvows:" keys.
 */
public final class ServerVowManager {
    // Vow IDs used for effects and special-case logic.
    private static final ResourceLocation GLASS_CANNON = ResourceLocation.fromNamespaceAndPath("bindingvows", "glass_cannon");
    private static final ResourceLocation FAST_HANDS = ResourceLocation.fromNamespaceAndPath("bindingvows", "fast_hands");
    private static final ResourceLocation SPEED_DEMON = ResourceLocation.fromNamespaceAndPath("bindingvows", "speed_demon");
    private static final ResourceLocation CURSED_ENERGY_SUPPLY =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    private static final ResourceLocation LET_GO = ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    private static final ResourceLocation FLAME_REGEN = ResourceLocation.fromNamespaceAndPath("bindingvows", "flame_regen");
    private static final ResourceLocation HONORED_ONE = ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one");
    private static final ResourceLocation ITS_A_GAMBLE = ResourceLocation.fromNamespaceAndPath("bindingvows", "its_a_gamble");
    private static final ResourceLocation SHRINE = ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine");
    private static final ResourceLocation FLOOR_IS_WATER =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "floor_is_water");
    private static final ResourceLocation LAST_GRIP = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_grip");
    private static final ResourceLocation BLOCK = ResourceLocation.fromNamespaceAndPath("bindingvows", "block");
    private static final ResourceLocation TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "tether");
    private static final ResourceLocation MERCY_ACCORD =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "mercy_accord");
    private static final ResourceLocation PURE_INTERVAL =
            ResourceLocation.fromNamespaceAndPath("bindingvows", "pure_interval");
    private static final ResourceLocation WRATH = ResourceLocation.fromNamespaceAndPath("bindingvows", "wrath");
    private static final ResourceLocation PRIDE = ResourceLocation.fromNamespaceAndPath("bindingvows", "pride");
    private static final ResourceLocation GREED = ResourceLocation.fromNamespaceAndPath("bindingvows", "greed");
    private static final ResourceLocation ENVY = ResourceLocation.fromNamespaceAndPath("bindingvows", "envy");
    private static final ResourceLocation DUO_TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "duo_tether");
    private static final ResourceLocation LAST_STAND = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_stand");

    private static final ResourceLocation VIBRO_SLAP = ResourceLocation.fromNamespaceAndPath("bindingvows", "vibro_slap");
    private static final ResourceLocation OVERTIME = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime");
    private static final ResourceLocation OVERTIME_V2 = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");

    /**
     * True when the player meets the Cursed Energy Supply technique requirement or
     * currently has the Heavenly Restriction technique.
     */
    private static boolean isHeavenlyRestrictionTechniqueUser(ServerPlayer player) {
        // A null player is never treated as a Heavenly Restriction user.
        if (player == null) {
            return false;
        }
        if (hasTechniqueRequirementMet(player, CURSED_ENERGY_SUPPLY)) {
            return true;
        }
        return isCurrentTechniqueHeavenlyRestriction(player);
    }

    private static boolean isCurrentTechniqueHeavenlyRestriction(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        String technique = getCurrentTechniqueCanonicalId(player);
        // With no live technique reading, the technique last stored by enforceVowRequirements is
        // used instead.
        if (technique == null || technique.isEmpty()) {
            CompoundTag data = player.getPersistentData();
            technique = canonicalizeTechniqueId(data.m_128461_("bindingvows:last_canonical_technique"));
        }
        if (technique == null || technique.isEmpty()) {
            return false;
        }
        if ("heavenlyrestriction".equals(technique)) {
            return true;
        }
        // Separators are already gone after canonicalizing, so this also matches ids with leading
        // text, such as "fooheavenlyrestriction".
        return technique.endsWith("heavenlyrestriction");
    }

    /** A vow other than let_go itself that is allowed in the Let Go section. */
    private static boolean isHeavenlyRestrictionLetGoSectionVow(ResourceLocation vowId, VowDefinition definition) {
        return vowId != null
                && !LET_GO.equals(vowId)
                && isLetGoAllowedVow(vowId, definition);
    }

    // True when every prerequisite vow is already in the selection list (or will be set by pendingVow).
    private static boolean hasRequiredVowsInList(ListTag selectedVows, List<ResourceLocation> requiredVows,
                                                 ResourceLocation pendingVow) {
        if (requiredVows == null || requiredVows.isEmpty()) {
            return true;
        }
        for (ResourceLocation requiredVow : requiredVows) {
            // Null entries are skipped. A prerequisite that is the vow being added counts as
            // present.
            if (requiredVow == null || requiredVow.equals(pendingVow)) {
                continue;
            }
            if (indexOfVow(selectedVows, requiredVow.toString()) < 0) {
                return false;
            }
        }
        return true;
    }

    // Technique-specific vows that are not quick-time vows.
    private static boolean isTechniqueSelectionVow(ResourceLocation vowId) {
        return vowId != null
                && !VowDefinitions.isQuickTimeVow(vowId)
                && VowDefinitions.isTechniqueSpecificVow(vowId);
    }

    /**
     * Counts quick-time-excluded technique vows in a stored list.
     */
    private static int countSelectedTechniqueVows(ListTag list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation selected = ResourceLocation.m_135820_(list.m_128778_(i));
            // Null ids are never counted, because isTechniqueSelectionVow rejects them.
            if (isTechniqueSelectionVow(selected)) {
                count++;
            }
        }
        return count;
    }

    private static int countSelectedHeavenlyRestrictionLetGoVows(ListTag list) {
        int count = 0;
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation selected = ResourceLocation.m_135820_(list.m_128778_(i));
            if (selected == null) {
                continue;
            }
            VowDefinition definition = VowDefinitions.get(selected);
            if (isHeavenlyRestrictionLetGoSectionVow(selected, definition)) {
                count++;
            }
        }
        return count;
    }

    // Reject exclusive vow pairs (Last Stand vs Honored One / Its a Gamble, Overtime vs Overtime V2).
    private static boolean hasIncompatibleVowSelected(ServerPlayer player, ListTag list, ResourceLocation vowId) {
        if (vowId == null) {
            return false;
        }
        if (LAST_STAND.equals(vowId)) {
            return indexOfVow(list, HONORED_ONE.toString()) >= 0
                    || indexOfVow(list, ITS_A_GAMBLE.toString()) >= 0;
        }
        if (HONORED_ONE.equals(vowId) || ITS_A_GAMBLE.equals(vowId)) {
            return indexOfVow(list, LAST_STAND.toString()) >= 0;
        }
        if (OVERTIME.equals(vowId)) {
            // An Overtime binding vow held in Cursedfate blocks both Overtime variants, whatever
            // the list holds.
            if (hasCursedfateOvertimeBindingVow(player)) {
                return true;
            }
            return indexOfVow(list, OVERTIME_V2.toString()) >= 0;
        }
        if (OVERTIME_V2.equals(vowId)) {
            if (hasCursedfateOvertimeBindingVow(player)) {
                return true;
            }
            return indexOfVow(list, OVERTIME.toString()) >= 0;
        }
        return false;
    }

    // True when let_go is selected or being added in the current list update.
    private static boolean isLetGoSelectedOrPending(ListTag list, ResourceLocation pendingVowId) {
        return LET_GO.equals(pendingVowId) || indexOfVow(list, LET_GO.toString()) >= 0;
    }

    // Max vow slots used for validation (let_go expands capacity when active).
    private static int getEffectiveMaxVows(ListTag list, ResourceLocation pendingVowId) {
        // The limit is never below 1, and let_go can only raise it. With maxVows 3 and
        // letGoSelectableVows 5 the limit is 5; with maxVows 0 and no let_go it is 1.
        int maxVows = Math.max(1, Config.maxVows);
        if (isLetGoSelectedOrPending(list, pendingVowId)) {
            maxVows = Math.max(maxVows, Config.letGoSelectableVows);
        }
        return maxVows;
    }

    private static void removeEquipTime(CompoundTag data, ResourceLocation vowId) {
        // 10 is the compound tag type id.
        if (vowId == null || !data.m_128425_("bindingvows:vow_equip_time", 10)) {
            return;
        }
        CompoundTag equipTimes = data.m_128469_("bindingvows:vow_equip_time");
        equipTimes.m_128473_(vowId.toString());
        data.m_128365_("bindingvows:vow_equip_time", equipTimes);
    }

    // Vibro Slap only applies under Boogie Woogie.
    private static boolean isBoogieTechniqueActive(ServerPlayer player) {
        return hasTechniqueRequirementMet(player, VIBRO_SLAP);
    }

    // Read current cursed technique id (Cursedfate, then Cursed Speech fallback).
    private static String getCurrentTechniqueCanonicalId(ServerPlayer player) {
        String technique = "";
        if (ModList.get().isLoaded("cursedfate")) {
            Capability<?> capability = getCursedfateCapability();
            if (capability != null) {
                // A one-element array is used because the lambda can only capture effectively
                // final locals.
                final String[] cursedfateTechnique = {""};
                player.getCapability(capability).ifPresent(vars ->
                        cursedfateTechnique[0] = getStringField(vars, "Technique", ""));
                technique = cursedfateTechnique[0];
            }
        }

        // The check is on the canonical form, so a value of only whitespace or punctuation also
        // falls through to the Cursed Speech reading.
        if (canonicalizeTechniqueId(technique).isEmpty()) {
            technique = getCursedSpeechTechnique(player);
        }

        return canonicalizeTechniqueId(technique);
    }

    private static String getCursedSpeechTechnique(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursed_fate_and_speech")) {
            return "";
        }

        Capability<?> capability = getCursedSpeechCapability();
        if (capability == null) {
            return "";
        }

        final String[] technique = {""};
        player.getCapability(capability).ifPresent(vars -> {
            String mirrored = getStringField(vars, "CursedfateTechnique", "");
            // A non-blank mirrored Cursedfate technique wins over NewTechnique.
            if (!mirrored.isBlank()) {
                technique[0] = mirrored;
                return;
            }
            technique[0] = getStringField(vars, "NewTechnique", "");
        });
        return technique[0];
    }

    // Normalize technique ids for cross-mod comparison.
    private static String canonicalizeTechniqueId(String value) {
        if (value == null) {
            return "";
        }

        String cleaned = value.trim().toLowerCase(Locale.ROOT);
        if (cleaned.isEmpty()) {
            return "";
        }

        // Only the segment after the last ':', '/', '\' or '.' is kept, and only when something
        // follows that separator. After that, every non-alphanumeric character is dropped.
        // "cursedfate:Heavenly_Restriction" becomes "heavenlyrestriction", while "mod.tech." keeps
        // the whole string and becomes "modtech".
        int split = Math.max(
                Math.max(cleaned.lastIndexOf(':'), cleaned.lastIndexOf('/')),
                Math.max(cleaned.lastIndexOf('\\'), cleaned.lastIndexOf('.')));
        if (split >= 0 && split + 1 < cleaned.length()) {
            cleaned = cleaned.substring(split + 1);
        }

        StringBuilder canonical = new StringBuilder(cleaned.length());
        for (int i = 0; i < cleaned.length(); i++) {
            char c = cleaned.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                canonical.append(c);
            }
        }

        return canonical.toString();
    }

    // Read selected vows from persistent NBT.
    public static List<ResourceLocation> getSelectedVows(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        List<ResourceLocation> selected = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation vowId = ResourceLocation.m_135820_(list.m_128778_(i));
            if (vowId != null) {
                selected.add(vowId);
            }
        }
        return selected;
    }

    // Remove vows that fail requirement, Let Go or technique-limit checks.
    public static boolean enforceVowRequirements(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        String sampledTechnique = getCurrentTechniqueCanonicalId(player);
        String previousTechnique = data.m_128461_("bindingvows:last_canonical_technique");
        String currentTechnique = sampledTechnique;
        if (currentTechnique.isEmpty() && !previousTechnique.isEmpty()) {
            // An empty reading keeps the previously stored technique.
            currentTechnique = previousTechnique;
        }
        // Both empty counts as unchanged. Once a technique has been stored, an empty reading can
        // never overwrite it.
        boolean techniqueChanged = !currentTechnique.equals(previousTechnique);
        if (techniqueChanged) {
            data.m_128359_("bindingvows:last_canonical_technique", currentTechnique);
        }
        boolean changed = false;
        // This is read once before the loop, so Let Go filtering stays on for the whole pass even
        // if let_go itself is removed by the requirement check.
        boolean letGoMode = indexOfVow(list, LET_GO.toString()) >= 0;
        int techniqueVowCount = 0;

        // Walking backwards lets entries be removed without skipping unvisited indices. Technique
        // vows are counted from the end, so the ones nearest the end survive the limit. With a
        // limit of 1 and technique vows at index 0 and 2, index 0 is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            ResourceLocation vowId = ResourceLocation.m_135820_(list.m_128778_(i));
            if (vowId == null) {
                list.remove(i);
                changed = true;
                continue;
            }
            if (!hasRequirementMet(player, vowId)) {
                list.remove(i);
                changed = true;
                removeEquipTime(data, vowId);
                continue;
            }
            if (letGoMode && !VowDefinitions.isQuickTimeVow(vowId) && !isLetGoAllowedVow(vowId, null)) {
                list.remove(i);
                changed = true;
                removeEquipTime(data, vowId);
                continue;
            }
            // Technique vows beyond the configured limit are removed.
            if (isTechniqueSelectionVow(vowId)) {
                techniqueVowCount++;
                if (techniqueVowCount > Config.maxTechniqueVows) {
                    list.remove(i);
                    changed = true;
                    removeEquipTime(data, vowId);
                }
            }
        }

        // The list is written back only when an entry was removed. Quick-time slots are checked
        // separately below.
        if (changed) {
            data.m_128365_("bindingvows:selected_vows", list);
        }

        if (sanitizeQuickTimeSlots(player)) {
            changed = true;
        }

        // The result is also true when only the stored technique changed and no vow was removed.
        return changed || techniqueChanged;
    }

    // Apply global config to a player (effects, tracking, sync).
    public static void applyConfiguration(ServerPlayer player) {
        // Requirements are enforced first, so effects and every sync below see the pruned list.
        enforceVowRequirements(player);
        removeItsAGambleAttackSpeedModifier(player);
        if (!Config.unequipApplyPenalty) {
            clearUnequipDebuff(player);
        }

        // Clear per-vow trackers when disabled at runtime.
        if (!Config.isVowEnabled(HONORED_ONE)) {
            clearHonoredOneTracking(player);
        }
        if (!Config.isVowEnabled(ITS_A_GAMBLE)) {
            clearItsAGambleTracking(player);
            player.getPersistentData().m_128473_("bindingvows:its_a_gamble_domain_invuln_end");
        }
        if (!Config.isVowEnabled(LAST_STAND)) {
            clearLastStandTracking(player);
            syncLastStandTimer(player, false, 0L);
        }
        if (!Config.isVowEnabled(LAST_GRIP)) {
            clearLastGripTracking(player);
        }
        if (!Config.isVowEnabled(BLOCK)) {
            clearBlockTracking(player);
        }
        if (!Config.isVowEnabled(SHRINE)) {
            clearShrineTracking(player);
        }
        if (!Config.isVowEnabled(TETHER)) {
            clearTetherTracking(player);
        }
        if (!Config.isVowEnabled(DUO_TETHER)) {
            // The partner is looked up before the player's own tracking is cleared at the end of
            // this block. A non-player partner only loses its mob-partner key.
            LivingEntity partner = getDuoTetherPartnerEntity(player);
            if (partner instanceof ServerPlayer serverPartner) {
                clearDuoTetherTracking(serverPartner, false);
            } else if (partner != null) {
                partner.getPersistentData().m_128473_("bindingvows:duo_tether_mob_partner");
            }
            clearDuoTetherTracking(player, false);
        }
        if (!Config.isVowEnabled(CURSED_ENERGY_SUPPLY)) {
            clearCursedEnergySupplyTracking(player);
        }

        CompoundTag data = player.getPersistentData();
        if (!Config.isVowEnabled(MERCY_ACCORD)) {
            data.m_128473_("bindingvows:mercy_ready_end");
            data.m_128473_("bindingvows:mercy_mark_end");
            data.m_128473_("bindingvows:mercy_backlash_end");
        }
        if (!Config.isVowEnabled(PURE_INTERVAL)) {
            data.m_128473_("bindingvows:pure_interval_end");
            data.m_128473_("bindingvows:pure_interval_charges");
            data.m_128473_("bindingvows:pure_interval_immunity_end");
            data.m_128473_("bindingvows:pure_interval_drawback_end");
        }
        if (!Config.isVowEnabled(WRATH)) {
            data.m_128473_("bindingvows:wrath_rct_lock_end");
        }
        if (!Config.isVowEnabled(PRIDE)) {
            data.m_128473_("bindingvows:pride_broken_end");
        }
        if (!Config.isVowEnabled(GREED)) {
            data.m_128473_("bindingvows:greed_output_end");
            data.m_128473_("bindingvows:greed_recoil_end");
        }
        if (!Config.isVowEnabled(ENVY)) {
            data.m_128473_("bindingvows:envy_output_end");
            data.m_128473_("bindingvows:envy_hollow_end");
        }

        // Refresh passive effects and sync all client-facing state.
        refreshVowEffects(player);
        applyLetGoCombatEffects(player);
        syncUnlockedVows(player);
        syncQuickTimeSlots(player);
        syncQuickTimeCooldowns(player);
        syncVowCooldowns(player);
        syncGuiConfig(player);
        // The selection packet is built last, from the list as it stands after enforcement and
        // pruning.
        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new VowSelectionSyncPacket(getSelectedVows(player))
        );
    }

    // Recompute passive vow effects from the selected list.
    public static void refreshVowEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ListTag list = getOrCreateVowList(data);
        // The pruned list is written back before any effect is applied, so stored data and applied
        // effects match.
        pruneInvalidVows(list);
        data.m_128365_("bindingvows:selected_vows", list);
        // Remove first so we can apply a clean set of active vow effects.
        removeAllVowEffects(player);
        removeVibroSlapModifiers(player);

        boolean vibroSlapSelected = false;
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation vowId = ResourceLocation.m_135820_(list.m_128778_(i));
            if (vowId == null) {
                continue;
            }
            VowDefinition definition = VowDefinitions.get(vowId);
            if (definition == null || !Config.isVowEnabled(vowId)) {
                continue;
            }
            // Speed Demon uses its own effect method instead of effect specs. Glass Cannon applies
            // no effect here. Vibro Slap is only noted here and resolved after the loop with a
            // single Boogie check.
            if (SPEED_DEMON.equals(vowId)) {
                applySpeedDemonEffect(player);
                continue;
            }
            if (GLASS_CANNON.equals(vowId)) {
                continue;
            }
            if (VIBRO_SLAP.equals(vowId)) {
                vibroSlapSelected = true;
                continue;
            }
            for (VowDefinition.EffectSpec spec : definition.getEffects()) {
                // These checks do not depend on the spec, so a disabled option skips every effect
                // of that vow.
                if (FLOOR_IS_WATER.equals(vowId) && !Config.floorIsWaterFireResistance) {
                    continue;
                }
                if (FLAME_REGEN.equals(vowId) && !Config.flameRegenFireResistance) {
                    continue;
                }
                applyEffectSpec(player, spec);
            }
        }

        // The else branch also runs when Vibro Slap is not selected, clearing any leftover
        // modifiers and tracking.
        if (vibroSlapSelected && isBoogieTechniqueActive(player)) {
            ensureVibroSlapModifiers(player);
        } else {
            clearVibroSlapTracking(player);
        }
        // Overtime compatibility is enforced after effects are rebuilt.
        enforceCursedfateOvertimeCompatibility(player);
    }

    // Fast Hands: scale new ability cooldowns by the configured multiplier and apply an extra cursed-energy cost.
    public static void applyFastHandsEffects(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        if (!isVowSelected(player, FAST_HANDS)) {
            clearFastHandsTracking(player);
            return;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        LazyOptional<?> optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            boolean abilityUsed = false;
            // Cooldown fields abilitycooldown1 through abilitycooldown22 are scanned.
            for (int i = 1; i <= 22; i++) {
                String fieldName = "abilitycooldown" + i;
                double current = getDoubleField(vars, fieldName, 0.0);
                double previous = data.m_128459_("bindingvows:fast_hands_cd_" + i);
                // A cooldown counts as started only when it rises above the value stored on the
                // previous pass. A falling or unchanged cooldown is left alone.
                if (current > previous + 1.0e-6) {
                    double adjusted = current * Config.fastHandsCooldownMultiplier;
                    // Only shortening is applied, so a multiplier of 1.0 or more never lengthens a
                    // cooldown. The ability still counts as used for the energy surcharge.
                    if (adjusted < current) {
                        setDoubleField(vars, fieldName, adjusted);
                        current = adjusted;
                    }
                    abilityUsed = true;
                }
                // The baseline is stored for every slot each pass, including slots that were not
                // scaled.
                data.m_128347_("bindingvows:fast_hands_cd_" + i, current);
            }

            double energy = getDoubleField(vars, "CursedEnegry", 0.0);
            double lastEnergy = data.m_128459_("bindingvows:fast_hands_last_ce");
            // A stored value of 0 or less is treated as no baseline yet, which gives a delta of 0
            // on the first pass. It also means no surcharge follows a tick that ended at 0 energy.
            if (lastEnergy <= 0.0) {
                lastEnergy = energy;
            }
            if (abilityUsed) {
                // With lastEnergy 100, energy 80 and an extra-cost multiplier of 0.5, the delta is
                // 20, the surcharge is 10 and the new energy is 70. The result is clamped at 0.
                double delta = lastEnergy - energy;
                if (delta > 0.0) {
                    double extraCost = delta * Config.fastHandsExtraCostMultiplier;
                    double newEnergy = Math.max(0.0, energy - extraCost);
                    if (newEnergy != energy) {
                        setDoubleField(vars, "CursedEnegry", newEnergy);
                        energy = newEnergy;
                    }
                }
            }
            // The stored baseline is taken after the surcharge, so the surcharge is not counted as
            // ability spending on the next pass.
            data.m_128347_("bindingvows:fast_hands_last_ce", energy);

            // Cursedfate variables are synced to clients only after a detected ability use.
            if (abilityUsed) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    // Vibro Slap: adjust Boogie Woogie ability cooldowns by category and keep the Vibro Slap modifiers applied.
    public static void applyVibroSlapEffects(ServerPlayer player) {
        if (!isVowSelected(player, VIBRO_SLAP) || !isBoogieTechniqueActive(player)) {
            clearVibroSlapTracking(player);
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            clearVibroSlapTracking(player);
            return;
        }

        ensureVibroSlapModifiers(player);
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        LazyOptional<?> optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double castId = getDoubleField(vars, "AbilityToCast", 0.0);
            double lastCastId = data.m_128459_("bindingvows:vibro_slap_last_cast");
            // Taking the smaller of this tick's and last tick's multiplier still applies the
            // category rate when a cooldown only rises on the tick after AbilityToCast has
            // changed.
            double cooldownMultiplier = Math.min(
                    getVibroSlapCooldownMultiplier(castId),
                    getVibroSlapCooldownMultiplier(lastCastId));
            // A multiplier of 1.0 means the cast is in no tracked category. The threshold avoids
            // an exact float comparison, and a configured multiplier of 1.0 or more also counts as
            // untracked.
            boolean trackedCast = cooldownMultiplier < 0.999999;
            boolean dirty = false;

            for (int i = 1; i <= 22; i++) {
                String fieldName = "abilitycooldown" + i;
                double current = getDoubleField(vars, fieldName, 0.0);
                double previous = data.m_128459_("bindingvows:vibro_slap_cd_" + i);
                // A rise of more than 1e-6 over the stored value marks a newly started cooldown.
                // Normal countdown and float noise never trigger scaling.
                if (current > previous + 1.0e-6 && trackedCast) {
                    double adjusted = current * cooldownMultiplier;
                    if (adjusted < current) {
                        setDoubleField(vars, fieldName, adjusted);
                        current = adjusted;
                        dirty = true;
                    }
                }
                // The stored baseline is the adjusted value, so the next tick compares against it
                // and never scales the same cooldown twice.
                data.m_128347_("bindingvows:vibro_slap_cd_" + i, current);
            }
            // The cast id is stored for the next pass's multiplier choice.
            data.m_128347_("bindingvows:vibro_slap_last_cast", castId);

            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    /**
     * Casts in neither category get a multiplier of 1.0, which leaves cooldowns unchanged.
     */
    private static double getVibroSlapCooldownMultiplier(double castId) {
        if (isVibroSlapMajorCastId(castId)) {
            return Config.vibroSlapMajorCooldownMultiplier;
        }
        if (isVibroSlapSupportCastId(castId)) {
            return Config.vibroSlapSupportCooldownMultiplier;
        }
        return 1.0;
    }

    // Boogie Woogie AbilityToCast IDs that should use the major ability cooldown category.
    private static boolean isVibroSlapMajorCastId(double castId) {
        // The 0.001 tolerance matches whole cast ids stored as doubles.
        return Math.abs(castId - 32.0) < 0.001
                || Math.abs(castId - 33.0) < 0.001
                || Math.abs(castId - 34.0) < 0.001
                || Math.abs(castId - 35.0) < 0.001;
    }

}
