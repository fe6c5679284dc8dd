package org.SELMEVIK.bindingvows.vow;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

import org.SELMEVIK.bindingvows.Config;

public final class ServerVowManager {
    private static final ResourceLocation LET_GO = ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    /**
     * Archive claim result codes. They share the result-code field with the other outcomes of a
     * claim.
     */
    public static final int VOW_ARCHIVE_RESULT_REWARD_FAILED = 4;
    public static final int VOW_ARCHIVE_RESULT_NO_BOXES = 5;
    public static final int VOW_ARCHIVE_RESULT_ALL_UNLOCKED = 6;
    public static final ResourceLocation VOW_ARCHIVE_ALL_UNLOCKED_MARKER = ResourceLocation.fromNamespaceAndPath("bindingvows", "__archive_all_unlocked");
    /**
     * These strings are keys into the player's persistent data. Renaming one leaves values already
     * saved under the old key unread.
     */
    private static final String VOW_EQUIP_TIME_KEY = "bindingvows:vow_equip_time";
    private static final String VOW_REEQUIP_COOLDOWN_PREFIX = "bindingvows:vow_requip_cd_";
    private static final String UNEQUIP_DEBUFF_ID_KEY = "bindingvows:unequip_debuff_id";
    private static final String UNEQUIP_DEBUFF_END_KEY = "bindingvows:unequip_debuff_end";
    private static final String UNEQUIP_DEBUFF_HEALTH_KEY = "bindingvows:unequip_debuff_health";
    private static final String UNEQUIP_DEBUFF_CE_MAX_KEY = "bindingvows:unequip_debuff_ce_max";
    private static final String UNEQUIP_DEBUFF_CE_REGEN_LAST_KEY = "bindingvows:unequip_debuff_ce_regen_last";
    private static final String UNEQUIP_DEBUFF_ABILITY_INIT_KEY = "bindingvows:unequip_debuff_ability_init";
    private static final String UNEQUIP_DEBUFF_ABILITY_CD_PREFIX = "bindingvows:unequip_debuff_cd_";
    private static final String UNEQUIP_DEBUFF_ABILITY_LAST_CE_KEY = "bindingvows:unequip_debuff_ability_last_ce";
    /**
     * Attribute modifiers are identified by UUID and saved with the player. Changing an id here
     * leaves modifiers already applied under the old id unmatched.
     */
    private static final UUID UNEQUIP_DEBUFF_HEALTH_MODIFIER_ID = UUID.fromString("8f0f2c44-2a5a-4c0b-9d2f-2f5f18e0c3a1");
    /**
     * Debuff kinds are distinct small integers. Their values must stay unique and stable.
     */
    private static final int DEBUFF_TECHNIQUE_DAMAGE = 1;
    private static final int DEBUFF_ATTACK_DAMAGE = 2;
    private static final int DEBUFF_BOTH_DAMAGE = 3;
    private static final int DEBUFF_DOUBLE_TECHNIQUE_COST = 4;
    private static final int DEBUFF_COOLDOWN_LONGER = 5;
    private static final int DEBUFF_MAX_HEALTH = 6;
    private static final int DEBUFF_NO_QUICKTIME = 7;
    private static final int DEBUFF_MAX_CE = 8;
    private static final int DEBUFF_CE_REGEN_SLOW = 9;
    private static final String FLOOR_WATER_DAMAGE_TICK_KEY = "bindingvows:floor_water_tick";
    private static final String LAST_GRIP_STACK_KEY = "bindingvows:last_grip_stack";
    private static final String LAST_GRIP_DEADLINE_KEY = "bindingvows:last_grip_deadline";
    private static final String LAST_GRIP_SLOT_KEY = "bindingvows:last_grip_slot";
    private static final String LAST_GRIP_PENDING_KEY = "bindingvows:last_grip_pending";
    private static final String LAST_GRIP_ACTIVE_KEY = "bindingvows:last_grip_active";
    private static final String TETHER_TARGET_KEY = "bindingvows:tether_target";
    private static final String TETHER_END_KEY = "bindingvows:tether_end";
    private static final String MERCY_READY_END_KEY = "bindingvows:mercy_ready_end";
    private static final String MERCY_MARK_TARGET_KEY = "bindingvows:mercy_mark_target";
    private static final String MERCY_MARK_END_KEY = "bindingvows:mercy_mark_end";
    private static final String MERCY_HEAL_COOLDOWN_KEY = "bindingvows:mercy_heal_cd";
    private static final String MERCY_HEALED_TOTAL_KEY = "bindingvows:mercy_healed_total";
    private static final String MERCY_BACKLASH_END_KEY = "bindingvows:mercy_backlash_end";
    private static final String PURE_INTERVAL_END_KEY = "bindingvows:pure_interval_end";
    private static final String PURE_INTERVAL_CHARGES_KEY = "bindingvows:pure_interval_charges";
    private static final String PURE_INTERVAL_IMMUNITY_END_KEY = "bindingvows:pure_interval_immunity_end";
    private static final String PURE_INTERVAL_DRAWBACK_END_KEY = "bindingvows:pure_interval_drawback_end";
    private static final String WRATH_STACKS_KEY = "bindingvows:wrath_stacks";
    private static final String WRATH_LAST_HIT_KEY = "bindingvows:wrath_last_hit";
    private static final String WRATH_GLOW_END_KEY = "bindingvows:wrath_glow_end";
    private static final String WRATH_RCT_WEAKEN_END_KEY = "bindingvows:wrath_rct_lock_end";
    private static final String PRIDE_MARK_TARGET_KEY = "bindingvows:pride_mark_target";
    private static final String PRIDE_MARK_END_KEY = "bindingvows:pride_mark_end";
    private static final String PRIDE_BROKEN_END_KEY = "bindingvows:pride_broken_end";
    private static final String GREED_TARGET_KEY = "bindingvows:greed_target";
    private static final String GREED_STACKS_KEY = "bindingvows:greed_stacks";
    private static final String GREED_STACK_END_KEY = "bindingvows:greed_stack_end";
    private static final String GREED_RECOIL_END_KEY = "bindingvows:greed_recoil_end";
    private static final String GREED_OUTPUT_END_KEY = "bindingvows:greed_output_end";
    private static final double MELEE_MASTERY_UPPERCUT_CAST_ID = 10.0D;
    /**
     * Cast ids are held as doubles, so this tolerance is the margin within which two ids count as
     * equal.
     */
    private static final double ABILITY_CAST_ID_EPSILON = 1.0E-6D;
    private static final String ENVY_CHAIN_TARGET_KEY = "bindingvows:envy_chain_target";
    private static final String ENVY_CHAIN_COUNT_KEY = "bindingvows:envy_chain_count";
    private static final String ENVY_CHAIN_END_KEY = "bindingvows:envy_chain_end";
    private static final String ENVY_MARK_TARGET_KEY = "bindingvows:envy_mark_target";
    private static final String ENVY_MARK_END_KEY = "bindingvows:envy_mark_end";
    private static final String ENVY_MARK_HITS_KEY = "bindingvows:envy_mark_hits";
    private static final String ENVY_HOLLOW_END_KEY = "bindingvows:envy_hollow_end";
    private static final String ENVY_OUTPUT_END_KEY = "bindingvows:envy_output_end";
    private static final String ENVY_COOLDOWN_DELAY_ICD_END_KEY = "bindingvows:envy_cooldown_delay_icd_end";
    private static final String ENVY_LAST_DELAYED_SLOT_KEY = "bindingvows:envy_last_delayed_slot";
    private static final String LUST_STACKS_KEY = "bindingvows:lust_stacks";
    private static final String LUST_LAST_GAIN_KEY = "bindingvows:lust_last_gain";
    private static final String LUST_LAST_HIT_KEY = "bindingvows:lust_last_hit";
    private static final String LUST_TARGET_KEY = "bindingvows:lust_target";
    private static final String LUST_RANGE_BREAK_START_KEY = "bindingvows:lust_range_break_start";
    private static final String LUST_COMEBACK_ATTACK_DEADLINE_KEY = "bindingvows:lust_comeback_attack_deadline";
    private static final String LUST_WITHDRAW_END_KEY = "bindingvows:lust_withdraw_end";
    private static final String GLUTTONY_METER_KEY = "bindingvows:gluttony_meter";
    private static final String SLOTH_CHARGE_KEY = "bindingvows:sloth_charge";
    private static final String SLOTH_TIER_KEY = "bindingvows:sloth_tier";
    private static final String SLOTH_RELEASE_END_KEY = "bindingvows:sloth_release_end";
    private static final String SLOTH_TIER2_OVERCHARGE_START_KEY = "bindingvows:sloth_tier2_overcharge_start";
    private static final String SLOTH_WAS_CROUCHING_KEY = "bindingvows:sloth_was_crouching";
    private static final String SLOTH_LETHARGY_END_KEY = "bindingvows:sloth_lethargy_end";
    private static final String SLOTH_QUICK_PENALTY_PENDING_KEY = "bindingvows:sloth_quick_penalty_pending";
    private static final String SIN_HUD_SYNC_GLUTTONY_KEY = "bindingvows:sin_hud_sync_gluttony";
    private static final String SIN_HUD_SYNC_WRATH_APEX_KEY = "bindingvows:sin_hud_sync_wrath_apex";
    private static final String SIN_HUD_SYNC_SLOTH_CHARGE_KEY = "bindingvows:sin_hud_sync_sloth_charge";
    private static final String SIN_HUD_SYNC_SLOTH_TIER_KEY = "bindingvows:sin_hud_sync_sloth_tier";
    private static final String SIN_HUD_SYNC_SLOTH_CHARGING_KEY = "bindingvows:sin_hud_sync_sloth_charging";
    private static final String VIBRO_SLAP_COOLDOWN_KEY_PREFIX = "bindingvows:vibro_slap_cd_";
    private static final String VIBRO_SLAP_LAST_CAST_ID_KEY = "bindingvows:vibro_slap_last_cast";
    private static final String VIBRO_SLAP_UNLOCK_TRACKING_INIT_KEY = "bindingvows:vibro_slap_unlock_tracking_init";
    private static final String VIBRO_SLAP_UNLOCK_COOLDOWN_KEY_PREFIX = "bindingvows:vibro_slap_unlock_cd_";
    private static final String LAST_CANONICAL_TECHNIQUE_KEY = "bindingvows:last_canonical_technique";
    /**
     * Each effect has its own modifier id, so each one can be removed without disturbing the
     * others.
     */
    private static final UUID VIBRO_SLAP_SWING_SPEED_MODIFIER_ID = UUID.fromString("c2f3c1f0-4f64-4c6e-8e22-2f1d5bd4a1d0");
    private static final UUID PRIDE_BROKEN_SPEED_MODIFIER_ID = UUID.fromString("65f6dbe6-f56e-4ad8-9121-bf5e041cdb16");
    private static final UUID ENVY_HOLLOW_SPEED_MODIFIER_ID = UUID.fromString("339749eb-671f-4d74-92a3-1cd8b5622de8");
    private static final UUID LUST_STACK_SPEED_MODIFIER_ID = UUID.fromString("a2468bc2-d5dc-4925-9f7d-cfcbc3f4ed66");
    private static final UUID LUST_STACK_ATTACK_SPEED_MODIFIER_ID = UUID.fromString("f4f7e2d7-3ec8-4afd-8e52-53f9e5303ba9");
    private static final UUID LUST_WITHDRAW_SPEED_MODIFIER_ID = UUID.fromString("8df16e6d-296a-4453-a7ab-58ac5fd0b6d7");
    private static final UUID LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID = UUID.fromString("a22b7e65-4778-4ed9-b6bf-5c4e85d71db4");
    private static final UUID GREED_ACTIVE_SPEED_MODIFIER_ID = UUID.fromString("950d4f15-336e-468e-933e-662f650fcb5f");
    private static final UUID GLUTTONY_OVERFED_SPEED_MODIFIER_ID = UUID.fromString("8d32b8ca-a756-4ea3-9e93-f24ddd3cb2df");
    private static final UUID SLOTH_LETHARGY_SPEED_MODIFIER_ID = UUID.fromString("41fc2378-f67d-4903-bd53-16eccdd4fe42");
    private static final double IDLE_DEATH_GAMBLE_CAST_ID = 43.0D;
    private static final double IDLE_DEATH_GAMBLE_MIN_CE = 1000.0D;
    private static final double IDLE_DEATH_GAMBLE_DEFAULT_SLOT = 6.0D;
    private static final String PRIDE_GLOW_PREV_TEAM_KEY = "bindingvows:pride_glow_prev_team";
    private static final String ENVY_GLOW_PREV_TEAM_KEY = "bindingvows:envy_glow_prev_team";
    private static final String WRATH_GLOW_PREV_TEAM_KEY = "bindingvows:wrath_glow_prev_team";
    private static final String GLOW_TEAM_PRIDE = "bindingvows_pride_glow_blue";
    private static final String GLOW_TEAM_ENVY = "bindingvows_envy_glow_green";
    private static final String GLOW_TEAM_WRATH = "bindingvows_wrath_glow_red";
    private static Capability<?> cursedfateCapability;
    private static boolean cursedfateLookupFailed = false;
    private static Capability<?> cursedSpeechCapability;
    private static boolean cursedSpeechLookupFailed = false;
    /**
     * One sequence per player UUID. A new entry under the same UUID replaces the old one.
     */
    private static final Map<UUID, StarRageSequenceState> STAR_RAGE_SEQUENCES = new HashMap<>();

    /**
     * Holds only static state and helpers. It is never instantiated.
     */
    private ServerVowManager() {
    }

    public static boolean isKnownVow(ResourceLocation vowId) {
        return VowDefinitions.get(vowId) != null;
    }

    public static boolean isVowSelected(ServerPlayer player, ResourceLocation vowId) {
        // A vow disabled in the config reads as not selected even if its id is still stored in the
        // player's list.
        if (player == null || !Config.isVowEnabled(vowId)) {
            return false;
        }

        ListTag list = getOrCreateVowList(player.getPersistentData());
        // Entries are compared by the id's string form.
        return indexOfVow(list, vowId.toString()) >= 0;
    }

    public static boolean hasRequirementMet(ServerPlayer player, ResourceLocation vowId) {
        VowDefinition definition = VowDefinitions.get(vowId);
        if (definition == null) {
            return false;
        }
        if (!Config.isVowEnabled(vowId)) {
            return false;
        }
        // Unless the player is a Heavenly Restriction technique user, selecting Let Go narrows
        // what can be taken. Only quick-time vows, Let Go itself and vows that list Let Go as
        // required still pass.
        if (!isHeavenlyRestrictionTechniqueUser(player)
                && isVowSelected(player, LET_GO)
                && !VowDefinitions.isQuickTimeVow(vowId)
                && !isLetGoAllowedVow(vowId, definition)) {
            return false;
        }
        // Technique matching applies only while the config demands it. When it is off, a
        // technique-specific vow is open to any technique.
        if (Config.requireMatchingTechnique && !hasTechniqueRequirementMet(player, vowId)) {
            return false;
        }
        if (!hasRequiredVowsMet(player, vowId, definition)) {
            return false;
        }
        // Every check above still applies when unlocks are off. Only the advancement gate is
        // skipped.
        if (!Config.requireUnlocks) {
            return true;
        }

        // The advancement looked up carries the same id as the vow.
        ResourceLocation requiredAdvancement = definition.getId();
        MinecraftServer server = player.m_20194_();
        // With no server or no such advancement the vow counts as locked rather than raising an
        // error.
        if (server == null) {
            return false;
        }

        Advancement advancement = server.m_129889_().m_136041_(requiredAdvancement);
        if (advancement == null) {
            return false;
        }

        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        return progress.m_8193_();
    }

    /**
     * Same lookup as the unlock gate in hasRequirementMet, but null inputs also yield false.
     */
    private static boolean hasAdvancementUnlocked(ServerPlayer player, ResourceLocation advancementId) {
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
        return progress.m_8193_();
    }

    private static boolean hasTechniqueRequirementMet(ServerPlayer player, ResourceLocation vowId) {
        VowDefinition definition = VowDefinitions.get(vowId);
        if (definition == null) {
            return false;
        }

        // Vows not tied to a technique always pass. An unknown vow id never does.
        if (!definition.isTechniqueSpecific()) {
            return true;
        }

        if (!matchesRequiredTechnique(player, definition)) {
            return false;
        }

        return true;
    }

    private static boolean matchesRequiredTechnique(ServerPlayer player, VowDefinition definition) {
        // A missing definition is treated as having no technique requirement.
        if (definition == null || !definition.isTechniqueSpecific()) {
            return true;
        }

        String sampledTechnique = getCurrentTechniqueCanonicalId(player);
        boolean sampledNoTechniqueToken = isNoTechniqueToken(sampledTechnique);
        // An empty sample and an explicit no-technique token both count as having no technique.
        boolean sampledNone = sampledTechnique.isEmpty() || sampledNoTechniqueToken;
        String currentTechnique = sampledTechnique;
        // Fall back to the last known technique when none could be sampled
        if (sampledTechnique.isEmpty()) {
            currentTechnique = player.getPersistentData().m_128461_(LAST_CANONICAL_TECHNIQUE_KEY);
        }
        boolean requiresNoTechnique = false;
        for (String required : definition.getRequiredTechniques()) {
            String requiredCanonical = canonicalizeTechniqueId(required);
            // Entries that canonicalize to empty are ignored, not treated as a requirement.
            if (requiredCanonical.isEmpty()) {
                continue;
            }
            if (isNoTechniqueToken(requiredCanonical)) {
                requiresNoTechnique = true;
                continue;
            }
            // The current id also matches when it merely ends with the required id, so a longer id
            // sharing that tail passes. Here the current id may be the stored last technique
            // rather than the sampled one.
            if (currentTechnique.equals(requiredCanonical) || currentTechnique.endsWith(requiredCanonical)) {
                return true;
            }
        }
        // A "no technique" requirement is judged only on the live sample: an empty sample
        // satisfies it even when a real technique is stored as the last one. The stored fallback
        // only helps positive matches. If the definition lists no usable entries, this returns
        // false.
        return requiresNoTechnique && sampledNone;
    }

    private static boolean isReverseCursedTechniqueUnlocked(ServerPlayer player) {
        // Without the cursedfate mod loaded, this reports false before any capability lookup is
        // attempted.
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        // A one-element array lets the lambda write the result. It stays false when the player has
        // no such capability attached.
        final boolean[] unlocked = {false};
        player.getCapability(capability).ifPresent(vars -> {
            unlocked[0] = getBooleanField(vars, "RCTUnlocked", false);
        });
        return unlocked[0];
    }

    private static boolean isReverseCursedTechniqueActive(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        final boolean[] active = {false};
        player.getCapability(capability).ifPresent(vars -> {
            // RCT counts as active if its flag is set or any of the three numeric fields is
            // farther than 1e-6 from zero. Values that only differ from zero by rounding noise do
            // not count.
            active[0] = getBooleanField(vars, "RCT", false)
                    || Math.abs(getDoubleField(vars, "RCTVarient", 0.0D)) > 1.0E-6D
                    || Math.abs(getDoubleField(vars, "RCTNumber", 0.0D)) > 1.0E-6D
                    || Math.abs(getDoubleField(vars, "RCTMultiplier", 0.0D)) > 1.0E-6D;
        });
        return active[0];
    }

    private static boolean isNoTechniqueToken(String canonical) {
        if (canonical == null || canonical.isEmpty()) {
            return false;
        }
        // Compared against canonical ids, so only these exact three lowercase forms count. Null or
        // empty is never a token.
        return "none".equals(canonical)
                || "notechnique".equals(canonical)
                || "notech".equals(canonical);
    }

    private static boolean hasRequiredVowsMet(ServerPlayer player, ResourceLocation vowId, VowDefinition definition) {
        if (definition == null || !definition.hasRequiredVows()) {
            return true;
        }

        ListTag list = getOrCreateVowList(player.getPersistentData());
        if (hasRequiredVowsInList(list, definition.getRequiredVows(), null)) {
            return true;
        }

        // For a Heavenly Restriction technique user taking a vow from the Let Go section, Let Go
        // is dropped from the prerequisites. All other required vows must still be in the list.
        if (isHeavenlyRestrictionTechniqueUser(player) && isHeavenlyRestrictionLetGoSectionVow(vowId, definition)) {
            List<ResourceLocation> requiredWithoutLetGo = new ArrayList<>();
            for (ResourceLocation required : definition.getRequiredVows()) {
                if (!LET_GO.equals(required)) {
                    requiredWithoutLetGo.add(required);
                }
            }
            return hasRequiredVowsInList(list, requiredWithoutLetGo, null);
        }

        return false;
    }

    private static boolean isLetGoAllowedVow(ResourceLocation vowId, VowDefinition definition) {
        if (LET_GO.equals(vowId)) {
            return true;
        }
        VowDefinition resolved = definition != null ? definition : VowDefinitions.get(vowId);
        // A null definition is looked up by id. An unknown id is never allowed.
        return resolved != null && resolved.getRequiredVows().contains(LET_GO);
    }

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
            // Only codes 1 and 2 count as success. Every other code, including the archive codes
            // above, is a failure.
            return resultCode == 1 || resultCode == 2;
        }
    }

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
            // Negative counts are clamped to zero, so callers never see a value below zero.
            this.keyCount = Math.max(0, keyCount);
            this.boxCount = Math.max(0, boxCount);
        }

        public int panelIndex() {
            return panelIndex;
        }

        public ResourceLocation vowId() {
            return vowId;
        }

        public int resultCode() {
            return resultCode;
        }

        public int keyCount() {
            return keyCount;
        }

        public int boxCount() {
            return boxCount;
        }
    }

    /**
     * Timeline of one Star Rage sequence, all in game ticks from its start. For a start at 1000:
     * silence at 1120, explosion at 1140, first explosion sound at 1148, explosion sounds until
     * 1260, damage from 1140 until 1140 plus the configured duration.
     */
    private static final class StarRageSequenceState {
        private final UUID ownerId;
        private final ResourceKey<Level> dimension;
        private final double x;
        private final double y;
        private final double z;
        private final long startGameTime;
        private final long silenceGameTime;
        private final long explodeGameTime;
        private final long explosionSoundEndGameTime;
        private final long damageEndGameTime;
        private long nextPulseGameTime;
        private boolean yukiSoundPlayed;
        private long nextExplosionSoundGameTime;
        private long nextDamageGameTime;
        private long nextBlockPullGameTime;
        private boolean exploded;
        private UUID fxAnchorId;
        private final List<UUID> pulledBlockIds;
        private final Map<UUID, Long> blastedBlockBreakGameTimes;

        private StarRageSequenceState(UUID ownerId, ResourceKey<Level> dimension, double x, double y, double z, long startGameTime) {
            this.ownerId = ownerId;
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.startGameTime = startGameTime;
            this.silenceGameTime = startGameTime + 120L;
            this.explodeGameTime = startGameTime + 140L;
            this.explosionSoundEndGameTime = this.explodeGameTime + 120L;
            // The duration is read from the config when the sequence is created. Later config
            // changes do not alter a running sequence. A duration of 0 makes the damage window end
            // at the explosion tick.
            this.damageEndGameTime = this.explodeGameTime + Config.starRageSequenceDamageDurationTicks;
            // Pulses and block pulls are due on the very first tick of the sequence.
            this.nextPulseGameTime = startGameTime;
            this.yukiSoundPlayed = false;
            this.nextExplosionSoundGameTime = this.explodeGameTime + 8L;
            // Damage is first due on the explosion tick itself, eight ticks before the first
            // explosion sound.
            this.nextDamageGameTime = this.explodeGameTime;
            this.nextBlockPullGameTime = startGameTime;
            this.exploded = false;
            this.fxAnchorId = null;
            this.pulledBlockIds = new ArrayList<>();
            this.blastedBlockBreakGameTimes = new HashMap<>();
        }

    }
}
