package org.SELMEVIK.bindingvows.vow;
import java.util.UUID;
import java.util.regex.Pattern;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import org.joml.Vector3f;

// Manages server-side vows: vow identifiers, persistence keys, modifier IDs, particle styles and patterns.
public final class ServerVowManager {
    /**
     * Stored-data keys. Changing a string means values already saved under the old key are no
     * longer found. Every key carries the "bindingvows:" prefix, which keeps it apart from other
     * mods' entries in the same data.
     */
    public static final String PLAYER_VOWS_KEY = "bindingvows:selected_vows";
    /**
     * Differs from PLAYER_VOWS_KEY only by the missing trailing "s". The two must remain distinct
     * strings.
     */
    private static final String LEGACY_PLAYER_VOW_KEY = "bindingvows:selected_vow";

    /**
     * Every identifier here is built during class initialisation. A path with characters that
     * ResourceLocation rejects, such as uppercase letters, throws at that point and makes the
     * whole class unusable, not just that vow.
     */
    private static final ResourceLocation GLASS_CANNON =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "glass_cannon");
    private static final ResourceLocation FAST_HANDS =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "fast_hands");
    /**
     * Modifier UUIDs are fixed so the same modifier can be found again and replaced or removed
     * instead of stacking. Each UUID in this class must be unique: a shared UUID would make two
     * modifiers overwrite each other. UUID.fromString throws at class initialisation on a
     * malformed string.
     */
    private static final UUID SPEED_DEMON_SPEED_MODIFIER_ID = UUID.fromString("a79e14c2-d33b-4b71-a490-4f7b690c6ced");
    private static final ResourceLocation SPEED_DEMON =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "speed_demon");
    private static final ResourceLocation CURSED_ENERGY_SUPPLY =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    /**
     * The double underscore sets this path apart from every vow path listed here. It is a marker
     * id, not a selectable vow.
     */
    private static final ResourceLocation HEAVENLY_RESTRICTION_TECH_MARKER =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "__heavenly_restriction_tech");
    private static final ResourceLocation LET_GO =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "let_go");
    private static final ResourceLocation BLOOD_PACT =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "blood_pact");
    private static final ResourceLocation DEATH_PAINTING =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "death_painting");
    private static final ResourceLocation POISON_BLOOD =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "poison_blood");
    private static final ResourceLocation MOUTH_COVER =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "mouth_cover");
    private static final ResourceLocation FLAME_REGEN =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "flame_regen");
    private static final ResourceLocation HONORED_ONE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one");
    private static final ResourceLocation ITS_A_GAMBLE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "its_a_gamble");
    private static final ResourceLocation SHRINE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine");
    private static final ResourceLocation STAR_RAGE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "star_rage");
    private static final ResourceLocation FLOOR_IS_WATER =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "floor_is_water");
    private static final ResourceLocation LAST_GRIP =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "last_grip");
    private static final ResourceLocation TANK =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "tank");
    private static final ResourceLocation VITAL_SURGE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "vital_surge");
    private static final ResourceLocation BLOCK =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "block");
    private static final ResourceLocation PAST_TENSE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "past_tense");
    private static final ResourceLocation KNOCKBACK =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "knockback");
    private static final ResourceLocation TETHER =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "tether");

    private static final ResourceLocation MERCY_ACCORD =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "mercy_accord");
    private static final ResourceLocation PURE_INTERVAL =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "pure_interval");
    private static final ResourceLocation WRATH =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "wrath");
    private static final ResourceLocation PRIDE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "pride");
    private static final ResourceLocation GREED =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "greed");
    private static final ResourceLocation ENVY =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "envy");
    private static final ResourceLocation LUST =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "lust");
    private static final ResourceLocation GLUTTONY =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "gluttony");
    private static final ResourceLocation SLOTH =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "sloth");
    private static final ResourceLocation DUO_TETHER =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "duo_tether");
    private static final ResourceLocation NO_KILL_CLAUSE =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "no_kill_clause");
    private static final ResourceLocation LAST_STAND =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "last_stand");
    private static final ResourceLocation VIBRO_SLAP =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "vibro_slap");

    /**
     * Number of separate cooldown entries kept under FAST_HANDS_COOLDOWN_KEY_PREFIX.
     */
    private static final int FAST_HANDS_COOLDOWN_SLOTS = 22;
    private static final String FAST_HANDS_LAST_CE_KEY = "bindingvows:fast_hands_last_ce";
    private static final String FAST_HANDS_COOLDOWN_KEY_PREFIX = "bindingvows:fast_hands_cd_";
    private static final String BLOOD_PACT_ABILITY_INIT_KEY = "bindingvows:blood_pact_ability_init";
    private static final String BLOOD_PACT_ABILITY_CD_PREFIX = "bindingvows:blood_pact_cd_";
    private static final String DEATH_PAINTING_CF_ACTIVE_KEY = "bindingvows:death_painting_cf_active";
    private static final String FLAME_REGEN_LAST_HEAL_TICK_KEY = "bindingvows:flame_regen_last_heal";

    private static final String HONORED_ONE_ACTIVE_KEY = "bindingvows:honored_one_active";
    private static final String HONORED_ONE_REVIVE_HEALTH_KEY = "bindingvows:honored_one_revive_health";
    private static final String HONORED_ONE_START_KEY = "bindingvows:honored_one_start";
    private static final String HONORED_ONE_END_KEY = "bindingvows:honored_one_end";
    private static final String HONORED_ONE_ABILITY_LOCK_KEY = "bindingvows:honored_one_ability_lock";
    private static final String HONORED_ONE_SLOW_FALL_APPLIED_KEY = "bindingvows:honored_one_slow_fall_applied";
    private static final String HONORED_ONE_RCT_TRACKING_INIT_KEY = "bindingvows:honored_one_rct_tracking_init";
    private static final String HONORED_ONE_RCT_LAST_SEEN_KEY = "bindingvows:honored_one_rct_last_seen";
    private static final String HONORED_ONE_RCT_FIRST_UNLOCK_PLAYED_KEY = "bindingvows:honored_one_rct_first_unlock_played";

    private static final String ITS_A_GAMBLE_RCT_TRACKING_INIT_KEY = "bindingvows:its_a_gamble_rct_tracking_init";
    private static final String ITS_A_GAMBLE_RCT_LAST_SEEN_KEY = "bindingvows:its_a_gamble_rct_last_seen";
    private static final String ITS_A_GAMBLE_RCT_FIRST_UNLOCK_PLAYED_KEY =
        "bindingvows:its_a_gamble_rct_first_unlock_played";
    private static final String POISON_BLOOD_FIRST_UNLOCK_BONUS_USED_KEY =
        "bindingvows:poison_blood_first_unlock_bonus_used";

    private static final String PHOTON_MODID = "photon";
    private static final String CURSEDFATE_MODID = "cursedfate";
    private static final ResourceLocation HONORED_ONE_PHOTON_FX =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "the_honored_onefx");
    private static final ResourceLocation STAR_RAGE_BLACK_HOLE_PHOTON_FX =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "blackholevowmax");
    private static final ResourceLocation VOW_BOX_USE_PHOTON_FX =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "vowboxusevfx");
    private static final ResourceLocation GAMBLER_VOW_PLUS_PHOTON_FX =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "gamblervowplus");
    private static final ResourceLocation GAMBLER_VOW_MINUS_PHOTON_FX =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "gamblervowminus");
    private static final double GAMBLER_VOW_HIT_FX_THRESHOLD = 0.001D;
    private static final String HONORED_ONE_PLAYER_ANIMATION = "honoredonesequence";

    private static final String GAMBLE_DEBUFF_END_KEY = "bindingvows:its_a_gamble_debuff_end";
    private static final String SHRINE_SHIELD_ACTIVE_KEY = "bindingvows:shrine_shield_active";
    private static final ResourceLocation OVERTIME =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime");
    /**
     * A separate id from OVERTIME. Its state keys below all carry the "overtime_v2" prefix, so
     * they cannot clash with each other or with the original vow's data.
     */
    private static final ResourceLocation OVERTIME_V2 =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");
    private static final int CURSEDFATE_OVERTIME_BINDING_VOW_ID = 1;
    private static final String OVERTIME_V2_FIGHT_START_KEY = "bindingvows:overtime_v2_fight_start";
    private static final String OVERTIME_V2_LAST_COMBAT_TICK_KEY = "bindingvows:overtime_v2_last_combat";
    private static final String OVERTIME_V2_ACTIVE_KEY = "bindingvows:overtime_v2_active";
    private static final String OVERTIME_V2_SYNC_COUNTDOWN_KEY = "bindingvows:overtime_v2_sync_countdown";
    private static final String OVERTIME_V2_SYNC_ACTIVE_KEY = "bindingvows:overtime_v2_sync_active";
    private static final String OVERTIME_V2_SYNC_DEADLINE_KEY = "bindingvows:overtime_v2_sync_deadline";
    private static final String OVERTIME_V2_UNLOCK_FIGHT_START_KEY =
        "bindingvows:overtime_v2_unlock_fight_start";
    private static final String OVERTIME_V2_UNLOCK_LAST_COMBAT_TICK_KEY =
        "bindingvows:overtime_v2_unlock_last_combat";
    private static final String OVERTIME_V2_UNLOCK_SEQUENCE_END_KEY =
        "bindingvows:overtime_v2_unlock_sequence_end";
    private static final String STAR_RAGE_PULLED_BLOCK_MARK_KEY = "bindingvows:star_rage_pulled_block";


    /**
     * Vanilla effect ids under the "minecraft" namespace. The "cursedfate" ids below repeat
     * CURSEDFATE_MODID as a literal and must change with it.
     */
    private static final ResourceLocation SPEED_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "speed");
    private static final ResourceLocation ABILITY_DISABLE_EFFECT =
        ResourceLocation.fromNamespaceAndPath("cursedfate", "ability_disable");

    /**
     * This namespace must stay equal to CURSED_SPEECH_MODID below. The literal is written out
     * twice, so changing one leaves the other stale.
     */
    private static final ResourceLocation FANGED_MEGAPHONE_ITEM_ID =
        ResourceLocation.fromNamespaceAndPath("cursed_fate_and_speech", "fanged_megaphone");
    private static final String CURSED_SPEECH_MODID = "cursed_fate_and_speech";
    /**
     * The trailing dot makes a class-name prefix test match only classes in this package or its
     * subpackages, not a sibling package whose name merely starts with the same letters.
     */
    private static final String CURSED_SPEECH_PROJECTILE_PACKAGE_PREFIX =
        "me.stella.cursed_fate_and_speech.entity.";
    private static final String MOUTH_COVER_PROJECTILE_MARK_KEY = "bindingvows:mouth_cover_marked";
    private static final String MOUTH_COVER_PROJECTILE_OWNER_KEY = "bindingvows:mouth_cover_owner";
    private static final String MOUTH_COVER_PROJECTILE_ORIGIN_X_KEY = "bindingvows:mouth_cover_origin_x";
    private static final String MOUTH_COVER_PROJECTILE_ORIGIN_Y_KEY = "bindingvows:mouth_cover_origin_y";
    private static final String MOUTH_COVER_PROJECTILE_ORIGIN_Z_KEY = "bindingvows:mouth_cover_origin_z";

    private static final double CURSED_SPEECH_EXPLODE_CAST_ID = 113.0D;
    private static final double CURSED_SPEECH_DONT_MOVE_CAST_ID = 114.0D;
    private static final double CURSED_SPEECH_BLAST_AWAY_CAST_ID = 115.0D;
    private static final double CURSED_SPEECH_GET_TWISTED_CAST_ID = 116.0D;
    private static final double CURSED_SPEECH_RETURN_CAST_ID = 117.0D;
    private static final double CURSED_SPEECH_DIE_CAST_ID = 118.0D;
    /**
     * MIN and MAX are inclusive bounds equal to the first and last cast IDs above, which are
     * contiguous (113 to 118). A cast ID added outside that span needs these bounds widened too.
     * The values are whole numbers, which a double holds exactly, so equality tests on them are
     * exact.
     */
    private static final double CURSED_SPEECH_CAST_MIN = 113.0D;
    private static final double CURSED_SPEECH_CAST_MAX = 118.0D;

    private static final String CE_SUPPLY_BASE_MAX_KEY = "bindingvows:ce_supply_base_max";
    private static final String CE_SUPPLY_LAST_ENERGY_KEY = "bindingvows:ce_supply_last_energy";
    private static final String CE_SUPPLY_LEGACY_LAST_MAX_KEY = "bindingvows:ce_supply_last_max";
    private static final double CE_SUPPLY_EPSILON = 0.0001D;
    private static final String QUICK_TIME_COOLDOWN_PREFIX = "bindingvows:qt_cd_";
    private static final String QUICK_TIME_GLOBAL_COOLDOWN_KEY = "bindingvows:qt_global_cd";
    private static final ResourceLocation QUICK_TIME_GLOBAL_COOLDOWN_ID =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "quick_time_global");
    private static final String QUICK_TIME_SLOT_KEY_PREFIX = "bindingvows:qt_slot_";
    /**
     * Number of slot entries kept under QUICK_TIME_SLOT_KEY_PREFIX.
     */
    private static final int QUICK_TIME_SLOT_COUNT = 3;

    private static final String LAST_STAND_ACTIVE_KEY = "bindingvows:last_stand_active";
    private static final String LAST_STAND_DEADLINE_KEY = "bindingvows:last_stand_deadline";
    private static final String LAST_STAND_TARGET_KEY = "bindingvows:last_stand_target";
    private static final String LAST_STAND_RECENT_ATTACKER_KEY = "bindingvows:last_stand_recent_attacker";
    private static final String LAST_STAND_RECENT_ATTACK_TIME_KEY = "bindingvows:last_stand_recent_attacker_time";
    /**
     * DustParticleOptions takes RGB components in the 0 to 1 range plus a size. This one is mostly
     * red (0.8, 0, 0) at size 1.2.
     */
    private static final DustParticleOptions LAST_STAND_BLOOD_PARTICLE =
        new DustParticleOptions(new Vector3f(0.8F, 0.0F, 0.0F), 1.2F);
    /**
     * The stored string ("last_stand_attacker") differs from the constant's name and from
     * LAST_STAND_RECENT_ATTACKER_KEY only by "recent_". The same holds for the two time keys, so
     * take care not to merge them when renaming.
     */
    private static final String LAST_STAND_DAMAGE_ATTEMPT_KEY = "bindingvows:last_stand_attacker";
    private static final String LAST_STAND_DAMAGE_TIME_KEY = "bindingvows:last_stand_attacker_time";

    private static final UUID LAST_STAND_ATTACK_SPEED_MODIFIER_ID =
        UUID.fromString("4ce95f92-0a9e-4cff-a0fb-4fc6fe28554f");
    private static final UUID LAST_STAND_ACTIVE_ATTACK_DAMAGE_MODIFIER_ID =
        UUID.fromString("ff45a8c0-21c5-4f33-8a4f-3f441a985cdf");
    private static final UUID LAST_STAND_ACTIVE_SPEED_MODIFIER_ID =
        UUID.fromString("d6a56daf-18f7-4b56-80ea-f0d0c91f9054");
    private static final UUID LAST_STAND_PASSIVE_ATTACK_DAMAGE_MODIFIER_ID =
        UUID.fromString("0a9fb9d4-9cc8-4c0a-b6ac-6af3c4b91d77");
    private static final UUID LAST_STAND_PASSIVE_SPEED_MODIFIER_ID =
        UUID.fromString("2ff478e7-d580-43de-a607-7c8baf0692eb");
    private static final UUID GAMBLE_ATTACK_SPEED_MODIFIER_ID =
        UUID.fromString("f09c5c87-8c05-47f8-851d-4a3bf5e2c6b9");

    private static final String VITAL_SURGE_ACTIVE_KEY = "bindingvows:vital_surge_active";
    private static final String VITAL_SURGE_END_KEY = "bindingvows:vital_surge_end";
    private static final String VITAL_SURGE_LAST_CE_KEY = "bindingvows:vital_surge_last_ce";
    private static final UUID VITAL_SURGE_MODIFIER_ID =
        UUID.fromString("5f9b60d4-35fd-4f08-9f96-6b2fef95b2a2");

    private static final ResourceLocation SLOWNESS_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "slowness");
    private static final ResourceLocation LEVITATION_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "levitation");
    private static final ResourceLocation SLOW_FALLING_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "slow_falling");
    private static final ResourceLocation GLOWING_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "glowing");
    private static final ResourceLocation BLINDNESS_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "blindness");
    private static final ResourceLocation NAUSEA_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "nausea");
    private static final ResourceLocation WEAKNESS_EFFECT =
        ResourceLocation.fromNamespaceAndPath("minecraft", "weakness");
    private static final ResourceLocation BURNOUT_EFFECT =
        ResourceLocation.fromNamespaceAndPath("cursedfate", "burnout");
    private static final ResourceLocation CURSEDFATE_MOVEMENT_STUN_EFFECT =
        ResourceLocation.fromNamespaceAndPath("cursedfate", "movement_stun");

    private static final String GAMBLE_DOMAIN_INVULN_END_KEY = "bindingvows:its_a_gamble_domain_invuln_end";
    private static final String BLOCK_SLOW_AT_KEY = "bindingvows:block_slow_at";
    private static final String PAST_TENSE_HISTORY_KEY = "bindingvows:past_tense_history";
    private static final String NO_KILL_ACTIVE_KEY = "bindingvows:no_kill_active";
    private static final String NO_KILL_END_KEY = "bindingvows:no_kill_end";
    private static final String NO_KILL_READY_KEY = "bindingvows:no_kill_ready";
    private static final String NO_KILL_READY_END_KEY = "bindingvows:no_kill_ready_end";
    private static final String DUO_TETHER_PARTNER_KEY = "bindingvows:duo_tether_partner";
    private static final String DUO_TETHER_PENDING_TARGET_KEY = "bindingvows:duo_tether_pending_target";
    private static final String DUO_TETHER_PENDING_FROM_KEY = "bindingvows:duo_tether_pending_from";
    private static final String DUO_TETHER_PENDING_EXPIRES_KEY = "bindingvows:duo_tether_pending_expires";
    private static final String DUO_TETHER_COOLDOWN_END_KEY = "bindingvows:duo_tether_cd_end";
    private static final String DUO_TETHER_TESTER_MODE_KEY = "bindingvows:duo_tether_tester_mode";
    private static final String DUO_TETHER_MOB_PARTNER_KEY = "bindingvows:duo_tether_mob_partner";
    private static final String DUO_TETHER_BASE_HEALTH_KEY = "bindingvows:duo_tether_base_health";
    private static final String DUO_TETHER_BASE_CE_MAX_KEY = "bindingvows:duo_tether_base_ce_max";
    private static final String DUO_TETHER_SHARED_HEALTH_KEY = "bindingvows:duo_tether_shared_health";
    private static final String DUO_TETHER_SHARED_CE_KEY = "bindingvows:duo_tether_shared_ce";
    private static final UUID DUO_TETHER_HEALTH_MODIFIER_ID =
        UUID.fromString("de8de6f0-2aa2-4fbe-a74a-37e2d9e7df83");
    /**
     * The green, yellow and red tether particles share size 0.85 and differ only in colour.
     */
    private static final DustParticleOptions DUO_TETHER_PARTICLE_GREEN =
        new DustParticleOptions(new Vector3f(0.2F, 1.0F, 0.2F), 0.85F);
    private static final DustParticleOptions DUO_TETHER_PARTICLE_YELLOW =
        new DustParticleOptions(new Vector3f(1.0F, 0.95F, 0.2F), 0.85F);
    private static final DustParticleOptions DUO_TETHER_PARTICLE_RED =
        new DustParticleOptions(new Vector3f(1.0F, 0.2F, 0.2F), 0.85F);
    private static final DustParticleOptions LUST_FEVER_PARTICLE =
        new DustParticleOptions(new Vector3f(1.0F, 0.35F, 0.78F), 1.0F);
    private static final DustParticleOptions LUST_FEVER_BREAK_PARTICLE =
        new DustParticleOptions(new Vector3f(1.0F, 0.18F, 0.18F), 1.15F);
    private static final DustParticleOptions PRIDE_MARK_PARTICLE =
        new DustParticleOptions(new Vector3f(0.25F, 0.55F, 1.0F), 1.0F);
    private static final DustParticleOptions ENVY_MARK_PARTICLE =
        new DustParticleOptions(new Vector3f(0.2F, 1.0F, 0.35F), 1.0F);
    private static final DustParticleOptions MERCY_MARK_PARTICLE =
        new DustParticleOptions(new Vector3f(1.0F, 0.88F, 0.25F), 1.0F);
    private static final DustParticleOptions TETHER_PARTICLE_BLACK =
        new DustParticleOptions(new Vector3f(0.05F, 0.05F, 0.05F), 1.0F);
    /**
     * Matches a chat line of the form "would you like to tether X", ignoring case and leading or
     * trailing whitespace, with at most one trailing '?', '!' or '.'. Exactly one group is set on
     * a match. Group 1 holds a parenthesised target and may contain anything but ')'. Group 2
     * holds a bare target, taken lazily, so trailing spaces and punctuation stay out of it. For
     * "would you like to tether (player 2)" group 1 is "player 2". For "Would you like to tether
     * them?" group 2 is "them". A bare target containing '?', '!' or '.' fails to match, so such
     * names only work in the parenthesised form. The whitespace before the target is optional, so
     * "tetherthem" also matches.
     */
    private static final Pattern DUO_TETHER_REQUEST_PATTERN =
        Pattern.compile(
            "^\\s*would\\s+you\\s+like\\s+to\\s+tether\\s*(?:\\(([^)]+)\\)|([^?!.]+?))\\s*[?!.]?\\s*$",
            Pattern.CASE_INSENSITIVE
        );
    private static final String VOW_SELECTION_KEYS_KEY = "bindingvows:vow_selection_keys";
    private static final String VOW_SELECTION_BOXES_KEY = "bindingvows:vow_selection_boxes";
    private static final String VOW_ARCHIVE_OPTIONS_KEY = "bindingvows:vow_archive_options";
    private static final int VOW_ARCHIVE_PANEL_COUNT = 3;
    /**
     * Public result codes 0 to 3. Callers compare against these values, so each must stay distinct
     * and keep its number.
     */
    public static final int VOW_ARCHIVE_RESULT_SUCCESS = 0;
    public static final int VOW_ARCHIVE_RESULT_NO_KEYS = 1;
    public static final int VOW_ARCHIVE_RESULT_INVALID_PANEL = 2;
    public static final int VOW_ARCHIVE_RESULT_NO_OPTIONS = 3;

}
