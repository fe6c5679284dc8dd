package org.SELMEVIK.bindingvows.vow;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.ModGameRules;
import org.SELMEVIK.bindingvows.ModSounds;
import org.SELMEVIK.bindingvows.compat.GambleDomain;
import org.SELMEVIK.bindingvows.network.LastStandTimerPacket;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.OvertimeV2TimerPacket;
import org.SELMEVIK.bindingvows.network.PlayerAnimationPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeCooldownPacket;
import org.SELMEVIK.bindingvows.network.QuickTimeSlotSyncPacket;
import org.SELMEVIK.bindingvows.network.SinHudSyncPacket;
import org.SELMEVIK.bindingvows.network.UnequipDebuffSyncPacket;
import org.SELMEVIK.bindingvows.network.VowConfigSyncPacket;
import org.SELMEVIK.bindingvows.network.VowCooldownSyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionKeySyncPacket;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;
import org.SELMEVIK.bindingvows.network.VowUnlockSyncPacket;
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
     *
     * A fixed id shared by the apply and remove calls, so both address the same speed modifier.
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
    /**
     * These modifier UUIDs are fixed so a later call can find and remove the same modifier.
     * Changing one leaves modifiers added under the old id on players with nothing to remove them.
     */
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
    /**
     * Archive claim result codes. They share the result-code field with the other outcomes of a
     * claim.
     */
    public static final int VOW_ARCHIVE_RESULT_REWARD_FAILED = 4;
    public static final int VOW_ARCHIVE_RESULT_NO_BOXES = 5;
    public static final int VOW_ARCHIVE_RESULT_ALL_UNLOCKED = 6;
    // Single stored option signalling that every eligible vow is already unlocked.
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
     * Each effect has its own fixed modifier id, so the ensure and remove calls for one effect
     * always address the same modifier and never another vow's.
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
            // Only codes 1 and 2 count as success. Every other code, including the archive codes
            // above, is a failure.
            return resultCode == 1 || resultCode == 2;
        }
    }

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

    /*
     * Server-side vow selection rules, enforcement and effects. State is kept in player persistent
     * data under "bindingvows:" keys.
     */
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
            for (int i = 1; i <= FAST_HANDS_COOLDOWN_SLOTS; i++) {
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

    /*
     * Applies each vow's per-player effects on the server. State lives in the player's persistent data
     * under "bindingvows:" keys. Calls into cursedfate or cursed_fate_and_speech are gated on ModList,
     * so those steps do nothing when that mod is absent.
     */
    /**
     * Cast ids arrive as doubles, so 36 and 37 are matched within a 0.001 tolerance instead of
     * with ==.
     */
    private static boolean isVibroSlapSupportCastId(double castId) {
        return Math.abs(castId - 36.0) < 0.001
            || Math.abs(castId - 37.0) < 0.001;
    }

    /**
     * Deselecting the vow clears the cooldown snapshot. Re-selecting it then starts from a fresh
     * baseline, so cooldowns set in the meantime are not charged.
     */
    public static void applyBloodPactEffects(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        if (!isVowSelected(player, BLOOD_PACT)) {
            clearBloodPactTracking(player);
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            // First tick: only snapshot the current cooldowns.
            if (!data.m_128471_("bindingvows:blood_pact_ability_init")) {
                // Reads fields abilitycooldown1 through abilitycooldown22 inclusive. A missing
                // field reads as 0.0.
                for (int i = 1; i <= 22; i++) {
                    String fieldName = "abilitycooldown" + i;
                    double current = getDoubleField(vars, fieldName, 0.0);
                    data.m_128347_("bindingvows:blood_pact_cd_" + i, current);
                }
                data.m_128379_("bindingvows:blood_pact_ability_init", true);
                // Returning here means the first tick never deals damage, even if a cooldown rose
                // during that tick.
                return;
            }

            // A cooldown that went up since last tick counts as one ability use.
            int abilityUses = 0;
            for (int i = 1; i <= 22; i++) {
                String fieldName = "abilitycooldown" + i;
                double current = getDoubleField(vars, fieldName, 0.0);
                double previous = data.m_128459_("bindingvows:blood_pact_cd_" + i);
                // The 1e-6 margin keeps float noise from counting as a use. Falling or unchanged
                // cooldowns never count, and each rising cooldown counts separately.
                if (current > previous + 1.0e-6) {
                    abilityUses++;
                }
                // The snapshot is rewritten every tick, so each comparison is only against the
                // previous tick.
                data.m_128347_("bindingvows:blood_pact_cd_" + i, current);
            }

            if (abilityUses > 0) {
                // A negative config value is clamped to 0, so this can never heal. Example: 3
                // rising cooldowns at 2.0 per use deal 6.0.
                float selfDamage = (float) (abilityUses * Math.max(0.0, Config.bloodPactAbilitySelfDamage));
                if (selfDamage > 0f) {
                    player.m_6469_(player.m_269291_().m_287172_(), selfDamage);
                }
            }
        });
    }

    /**
     * Only removes the flag. Nothing else happens here.
     */
    public static void applyDeathPaintingEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:death_painting_cf_active")) {
            data.m_128473_("bindingvows:death_painting_cf_active");
        }
    }

    /**
     * Strips the ability-disable effect when configured, then removes this player's speech
     * projectiles that have travelled past their range from the launch point.
     */
    public static void applyMouthCoverEffects(ServerPlayer player) {
        if (!isMouthCoverActive(player) || !ModList.get().isLoaded("cursed_fate_and_speech")) {
            return;
        }

        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(ABILITY_DISABLE_EFFECT);
        if (abilityDisable != null && Config.mouthCoverPreventAbilityDisable) {
            player.m_21195_(abilityDisable);
        }

        // The effect removal above runs before this return; the projectile culling below does not.
        if (player.m_9236_().f_46443_) {
            return;
        }

        double baseProjectileRange = Math.max(0.0, Config.mouthCoverProjectileRange);
        if (baseProjectileRange <= 0.0) {
            return;
        }
        // The box must reach projectiles already beyond max range, including megaphone ones at
        // double range, so they are found and removed. Example: range 10 gives 28, range 5 gives
        // max(20, 18) = 20.
        double scanRadius = Math.max(20.0, baseProjectileRange * 2.0 + 8.0);

        AABB area = player.m_20191_().m_82400_(scanRadius);
        List<Projectile> projectiles = player.m_9236_().m_6443_(
            Projectile.class,
            area,
            candidate -> candidate.m_6084_()
                && candidate.m_19749_() == player
                && isSpeechProjectile(candidate)
        );

        for (Projectile projectile : projectiles) {
            CompoundTag projectileData = projectile.getPersistentData();
            // Record the launch point the first time this owner's projectile is seen.
            if (!projectileData.m_128471_("bindingvows:mouth_cover_marked")
                || !projectileData.m_128403_("bindingvows:mouth_cover_owner")
                || !player.m_20148_().equals(projectileData.m_128342_("bindingvows:mouth_cover_owner"))) {
                projectileData.m_128379_("bindingvows:mouth_cover_marked", true);
                projectileData.m_128362_("bindingvows:mouth_cover_owner", player.m_20148_());
                projectileData.m_128347_("bindingvows:mouth_cover_origin_x", projectile.m_20185_());
                projectileData.m_128347_("bindingvows:mouth_cover_origin_y", projectile.m_20186_());
                projectileData.m_128347_("bindingvows:mouth_cover_origin_z", projectile.m_20189_());
            }

            double originX = projectileData.m_128459_("bindingvows:mouth_cover_origin_x");
            double originY = projectileData.m_128459_("bindingvows:mouth_cover_origin_y");
            double originZ = projectileData.m_128459_("bindingvows:mouth_cover_origin_z");
            double dx = projectile.m_20185_() - originX;
            double dy = projectile.m_20186_() - originY;
            double dz = projectile.m_20189_() - originZ;
            // Megaphone projectiles get twice the base range.
            double projectileMaxRange = resolveMouthCoverProjectileRange(baseProjectileRange, projectile);
            // Squared distances avoid a square root. Example: range 8 culls beyond 64.
            if (dx * dx + dy * dy + dz * dz > projectileMaxRange * projectileMaxRange) {
                projectile.m_146870_();
            }
        }
    }

    /**
     * Requires both that the vow is selected and that the technique requirement is met.
     */
    public static boolean isMouthCoverActive(ServerPlayer player) {
        return isVowSelected(player, MOUTH_COVER) && hasTechniqueRequirementMet(player, MOUTH_COVER);
    }

    /**
     * Order matters here. Damage owned by another player returns false before the projectile and
     * message checks, and only a null owner falls through to them.
     */
    public static boolean shouldNegateMouthCoverSelfDamage(ServerPlayer victim, ServerPlayer damageOwner, String damageMsgId, Entity directEntity) {
        if (!Config.mouthCoverPreventSelfDamage
            || !isMouthCoverActive(victim)
            || !ModList.get().isLoaded("cursed_fate_and_speech")) {
            return false;
        }

        if (damageOwner == victim) {
            return true;
        }
        if (damageOwner != null) {
            return false;
        }

        if (
            directEntity instanceof Projectile projectile
                && projectile.m_19749_() == victim
                && isSpeechProjectile(projectile)
        ) {
            return true;
        }

        // A null message id with a null owner is never negated.
        if (damageMsgId == null) {
            return false;
        }

        // Locale.ROOT keeps the lower-casing independent of the server's default locale. Any id
        // containing "ability" matches, but it is only negated while a speech cast 113 to 118 is
        // active.
        String lowered = damageMsgId.toLowerCase(Locale.ROOT);
        if (
            lowered.equals("magic")
                || lowered.equals("indirectmagic")
                || lowered.contains("ability")
        ) {
            return isCursedSpeechCastActive(victim);
        }

        return false;
    }

    /**
     * Negates damage to a target farther than half the listed range for the attacker's current
     * speech cast.
     */
    public static boolean shouldNegateMouthCoverOutOfRangeDamage(ServerPlayer attacker, Entity target) {
        if (attacker == null || target == null || attacker == target) {
            return false;
        }

        if (!isMouthCoverActive(attacker) || !ModList.get().isLoaded("cursed_fate_and_speech")) {
            return false;
        }

        double castId = getCurrentCursedSpeechCastId(attacker);
        // Casts outside 113 to 118, including 0.0 for "no cast", are never range-limited.
        if (castId < CURSED_SPEECH_CAST_MIN || castId > CURSED_SPEECH_CAST_MAX) {
            return false;
        }

        boolean megaphone = isHoldingFangedMegaphone(attacker);
        // Returns -1 for 116, 118 and non-integer ids, which turns the limit off below.
        double maxRange = resolveMouthCoverDamageRange(castId, megaphone);
        if (maxRange <= 0.0) {
            return false;
        }

        // The value is compared with the squared range. Example: cast 113 without a megaphone
        // gives half of 10, so the limit is 5 and the compared value is 25.
        return attacker.m_20280_(target) > (maxRange * maxRange);
    }

    /**
     * Explosion damage follows exactly the same rule as direct damage.
     */
    public static boolean shouldNegateMouthCoverExplodeOutOfRangeDamage(ServerPlayer attacker, Entity target) {
        return shouldNegateMouthCoverOutOfRangeDamage(attacker, target);
    }

    /**
     * An unregistered item id, or the registry returning Items.f_41852_, counts as not holding the
     * megaphone.
     */
    private static boolean isHoldingFangedMegaphone(ServerPlayer player) {
        Item speechItem = ForgeRegistries.ITEMS.getValue(FANGED_MEGAPHONE_ITEM_ID);
        if (speechItem == null || speechItem == Items.f_41852_) {
            return false;
        }
        return player.m_21205_().m_150930_(speechItem);
    }

    /**
     * Exact match within 1e-6, because cast ids are stored as doubles.
     */
    private static boolean isCursedSpeechCastId(ServerPlayer player, double castId) {
        return Math.abs(getCurrentCursedSpeechCastId(player) - castId) < 1.0e-6;
    }

    /**
     * Yields 0.0 when the mod is absent, the capability is null or the player lacks it. 0.0 lies
     * outside 113 to 118, so it reads as no active cast.
     */
    private static double getCurrentCursedSpeechCastId(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursed_fate_and_speech")) {
            return 0.0;
        }

        Capability<?> capability = getCursedSpeechCapability();
        if (capability == null) {
            return 0.0;
        }

        // A one-element array lets the lambda write a result back, since locals it captures must
        // be effectively final.
        double[] currentCastId = {0.0};
        player.getCapability(capability).ifPresent(vars ->
            currentCastId[0] = getDoubleField(vars, "CursedfateAbilityToCast", 0.0)
        );
        return currentCastId[0];
    }

    private static boolean isCursedSpeechCastActive(ServerPlayer player) {
        double castId = getCurrentCursedSpeechCastId(player);
        return castId >= CURSED_SPEECH_CAST_MIN && castId <= CURSED_SPEECH_CAST_MAX;
    }

    private static double resolveMouthCoverProjectileRange(double baseRange, Projectile projectile) {
        if (isSpeechMegaphoneProjectile(projectile)) {
            return baseRange * 2.0;
        }
        return baseRange;
    }

    /**
     * Detection relies only on the simple class name containing "Plus". Renaming those classes
     * changes the range.
     */
    private static boolean isSpeechMegaphoneProjectile(Projectile projectile) {
        String className = projectile.getClass().getSimpleName();
        return className.contains("Plus");
    }

    /**
     * Full ranges are: 113 and 114 give 10, or 20 with a megaphone; 115 gives 2.5, or 5 with a
     * megaphone; 117 gives 7 either way; 116 and 118 are unlimited. The result is halved, so 115
     * with a megaphone gives 2.5.
     */
    private static double resolveMouthCoverDamageRange(double castId, boolean holdingMegaphone) {
        double fullRange = -1.0;

        if (Math.abs(castId - CURSED_SPEECH_EXPLODE_CAST_ID) < 1.0e-6) {
            fullRange = holdingMegaphone ? 20.0 : 10.0;
        } else if (Math.abs(castId - CURSED_SPEECH_DONT_MOVE_CAST_ID) < 1.0e-6) {
            fullRange = holdingMegaphone ? 20.0 : 10.0;
        } else if (Math.abs(castId - CURSED_SPEECH_BLAST_AWAY_CAST_ID) < 1.0e-6) {
            fullRange = holdingMegaphone ? 5.0 : 2.5;
        } else if (Math.abs(castId - CURSED_SPEECH_RETURN_CAST_ID) < 1.0e-6) {
            fullRange = 7.0;
        } else if (Math.abs(castId - CURSED_SPEECH_GET_TWISTED_CAST_ID) < 1.0e-6 || Math.abs(castId - CURSED_SPEECH_DIE_CAST_ID) < 1.0e-6) {
            return -1.0;
        }

        if (fullRange <= 0.0) {
            return -1.0;
        }
        return fullRange * 0.5;
    }

    /**
     * Matching relies on the other mod's package prefix and "Projectile" appearing in the class
     * name.
     */
    private static boolean isSpeechProjectile(Entity entity) {
        if (!(entity instanceof Projectile)) {
            return false;
        }
        String className = entity.getClass().getName();
        return className.startsWith("me.stella.cursed_fate_and_speech.entity.")
            && className.contains("Projectile");
    }

    /**
     * The compatibility step runs first, even when the vow is not selected.
     */
    public static void applyOvertimeEffects(ServerPlayer player) {
        enforceCursedfateOvertimeCompatibility(player);
        if (!isVowSelected(player, OVERTIME_V2)) {
            clearOvertimeV2Tracking(player, false);
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Both settings are clamped to at least 1 tick.
        long timeoutTicks = Math.max(1L, Config.overtimeV2CombatTimeoutTicks);
        long buildupTicks = Math.max(1L, Config.overtimeV2BuildupTicks);

        boolean hasFightStart = data.m_128425_("bindingvows:overtime_v2_fight_start", 4);
        long fightStart = hasFightStart ? data.m_128454_("bindingvows:overtime_v2_fight_start") : 0L;
        // With no stored last hit, the fight start is used as the last combat time.
        long lastCombatTick = data.m_128425_("bindingvows:overtime_v2_last_combat", 4)
            ? data.m_128454_("bindingvows:overtime_v2_last_combat")
            : fightStart;

        // The fight ends once more than timeoutTicks pass without a hit. Example: timeout 100 with
        // the last hit at 1000 clears at 1101.
        if (hasFightStart && (lastCombatTick <= 0L || now - lastCombatTick > timeoutTicks)) {
            clearOvertimeV2Tracking(player, false);
            return;
        }

        boolean active = data.m_128471_("bindingvows:overtime_v2_active");
        // Activates buildupTicks after the first hit and stays latched until tracking is cleared.
        // Example: buildup 200 with a start at 1000 activates at 1200.
        if (hasFightStart && !active && now - fightStart >= buildupTicks) {
            active = true;
            data.m_128379_("bindingvows:overtime_v2_active", true);
        }

        // The countdown only shows before activation; a deadline of 0 means none.
        boolean countdownActive = hasFightStart && !active;
        long deadline = countdownActive ? fightStart + buildupTicks : 0L;
        syncOvertimeV2Timer(player, countdownActive, active, deadline, false);
    }

    /**
     * Only the first hit of a fight sets the start and resets active. Later hits just refresh the
     * last combat tick, so buildup is measured from the first hit.
     */
    public static void recordOvertimeV2IncomingHit(ServerPlayer player) {
        if (player == null) {
            return;
        }

        boolean trackVowState = isVowSelected(player, OVERTIME_V2);
        boolean trackUnlockState = shouldTrackOvertimeV2Unlock(player);
        if (!trackVowState && !trackUnlockState) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        if (trackVowState) {
            if (!data.m_128425_("bindingvows:overtime_v2_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_fight_start", now);
                data.m_128379_("bindingvows:overtime_v2_active", false);
            }
            data.m_128356_("bindingvows:overtime_v2_last_combat", now);
        }

        // Unlock progress uses separate keys and is tracked whether or not the vow is selected.
        if (trackUnlockState) {
            if (!data.m_128425_("bindingvows:overtime_v2_unlock_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_unlock_fight_start", now);
            }
            data.m_128356_("bindingvows:overtime_v2_unlock_last_combat", now);
        }
    }

    /**
     * Outgoing hits count as combat exactly like incoming ones.
     */
    public static void recordOvertimeV2OutgoingHit(ServerPlayer player) {
        if (player == null) {
            return;
        }

        boolean trackVowState = isVowSelected(player, OVERTIME_V2);
        boolean trackUnlockState = shouldTrackOvertimeV2Unlock(player);
        if (!trackVowState && !trackUnlockState) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        if (trackVowState) {
            if (!data.m_128425_("bindingvows:overtime_v2_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_fight_start", now);
                data.m_128379_("bindingvows:overtime_v2_active", false);
            }
            data.m_128356_("bindingvows:overtime_v2_last_combat", now);
        }

        if (trackUnlockState) {
            if (!data.m_128425_("bindingvows:overtime_v2_unlock_fight_start", 4)) {
                data.m_128356_("bindingvows:overtime_v2_unlock_fight_start", now);
            }
            data.m_128356_("bindingvows:overtime_v2_unlock_last_combat", now);
        }
    }

    public static boolean isOvertimeV2Active(ServerPlayer player) {
        return player != null
            && isVowSelected(player, OVERTIME_V2)
            && player.getPersistentData().m_128471_("bindingvows:overtime_v2_active");
    }

    /**
     * Returns 1.0 without the vow. With it, the pre multiplier applies during buildup and the
     * active multiplier after activation.
     */
    public static float getOvertimeV2DamageMultiplier(ServerPlayer player) {
        if (player == null || !isVowSelected(player, OVERTIME_V2)) {
            return 1.0f;
        }
        return isOvertimeV2Active(player)
            ? (float) Config.overtimeV2ActiveDamageMultiplier
            : (float) Config.overtimeV2PreDamageMultiplier;
    }

    public static void applyCursedEnergySupplyEffects(ServerPlayer player) {
        if (!isVowSelected(player, CURSED_ENERGY_SUPPLY)) {
            clearCursedEnergySupplyTracking(player);
            return;
        }

        // The sun drawback applies even when cursedfate is not loaded.
        applyPuppetManipulationSunDrawback(player);

        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double targetMax = getConfiguredCeSupplyTargetMax();
            double currentMax = getDoubleField(vars, "CursedEnegryMax", 0.0);
            // A missing stored base max marks the vow's first tick. The original max is saved
            // before it is overwritten.
            boolean justActivated = !data.m_128425_("bindingvows:ce_supply_base_max", 6);
            if (justActivated) {
                data.m_128347_("bindingvows:ce_supply_base_max", currentMax);
            }

            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            boolean dirty = false;

            // The 1e-4 tolerance avoids rewriting and resyncing every tick over float noise.
            if (Math.abs(currentMax - targetMax) >= CE_SUPPLY_EPSILON) {
                setDoubleField(vars, "CursedEnegryMax", targetMax);
                currentMax = targetMax;
                dirty = true;
            }

            if (justActivated
                && Config.cursedEnergySupplyFillOnEquip
                && current < targetMax - CE_SUPPLY_EPSILON) {
                setDoubleField(vars, "CursedEnegry", targetMax);
                current = targetMax;
                dirty = true;
            }

            // Clamped after the max is forced, so current never exceeds the new max.
            if (current > currentMax) {
                setDoubleField(vars, "CursedEnegry", currentMax);
                current = currentMax;
                dirty = true;
            }

            // On the first tick, last energy equals current, so the balance step sees no change.
            double lastEnergy = data.m_128425_("bindingvows:ce_supply_last_energy", 6)
                ? data.m_128459_("bindingvows:ce_supply_last_energy")
                : current;
            double adjustedEnergy = VowBalance.cursedEnergyAfterTick(
                current,
                lastEnergy,
                currentMax,
                player.m_5803_()
            );
            if (Math.abs(adjustedEnergy - current) >= CE_SUPPLY_EPSILON) {
                current = adjustedEnergy;
                setDoubleField(vars, "CursedEnegry", current);
                dirty = true;
            }

            // Saved every tick so the next tick compares against this tick's final value.
            data.m_128347_("bindingvows:ce_supply_last_energy", current);
            // Syncs only when a field actually changed.
            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    private static void applyPuppetManipulationSunDrawback(ServerPlayer player) {
        if (!Config.cursedEnergySupplyBurnInSun) {
            return;
        }
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (Config.cursedEnergySupplyMechamaruSunImmunity && isInUltimateMechamaruForm(player)) {
            return;
        }
        if (!isPlayerExposedToSun(player)) {
            return;
        }

        // Fire is only topped up to the configured ticks, never shortened.
        if (player.m_20094_() < Config.cursedEnergySupplySunFireTicks) {
            player.m_7311_(Config.cursedEnergySupplySunFireTicks);
        }
    }

    private static boolean isPlayerExposedToSun(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        // Every condition must hold; the first one that fails returns false.
        if (!player.m_9236_().m_6042_().f_223549_()) {
            return false;
        }
        if (!player.m_9236_().m_46461_()) {
            return false;
        }
        if (player.m_20071_()) {
            return false;
        }
        return player.m_9236_().m_45527_(player.m_20183_());
    }

    private static boolean isInUltimateMechamaruForm(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        boolean[] inMechamaru = {false};
        player.getCapability(capability).ifPresent(vars ->
            inMechamaru[0] = getBooleanField(vars, "InMechamaruForm", false)
        );
        return inMechamaru[0];
    }

    /**
     * Mastery at or below the cap is left alone, and a sync happens only when it is lowered.
     * Deselecting the vow does not restore the old value.
     */
    public static void applyLetGoEffects(ServerPlayer player) {
        if (!isVowSelected(player, LET_GO)) {
            return;
        }

        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double mastery = getDoubleField(vars, "CEMastery", 0.0);
            if (mastery <= Config.letGoMasteryCap) {
                return;
            }

            setDoubleField(vars, "CEMastery", Config.letGoMasteryCap);
            syncCursedfateVars(vars, player);
        });
    }

    /**
     * Sets both max and current to the target and records the target as last energy, so the next
     * tick's balance step sees no drop.
     */
    public static void refillHeavenlyRestrictionEnergy(ServerPlayer player) {
        if (!Config.cursedEnergySupplyFillOnRespawn) {
            return;
        }

        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        if (!isVowSelected(player, CURSED_ENERGY_SUPPLY)) {
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        var optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            double targetMax = getConfiguredCeSupplyTargetMax();
            double currentMax = getDoubleField(vars, "CursedEnegryMax", 0.0);
            if (!data.m_128425_("bindingvows:ce_supply_base_max", 6)) {
                data.m_128347_("bindingvows:ce_supply_base_max", currentMax);
            }

            boolean dirty = false;
            if (Math.abs(currentMax - targetMax) >= CE_SUPPLY_EPSILON) {
                setDoubleField(vars, "CursedEnegryMax", targetMax);
                dirty = true;
            }

            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            if (Math.abs(current - targetMax) >= CE_SUPPLY_EPSILON) {
                setDoubleField(vars, "CursedEnegry", targetMax);
                dirty = true;
            }

            data.m_128347_("bindingvows:ce_supply_last_energy", targetMax);
            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    public static void applyFloorIsWaterEffects(ServerPlayer player) {
        if (!isVowSelected(player, FLOOR_IS_WATER)) {
            clearFloorIsWaterTracking(player);
            return;
        }
        CompoundTag data = player.getPersistentData();
        int now = player.f_19797_;
        int lastTick = data.m_128451_("bindingvows:floor_water_tick");
        // Example: an interval of 20 deals damage at most once every 20 player ticks.
        int interval = Math.max(1, Config.floorIsWaterDamageIntervalTicks);
        // Stored tick is ahead of the player's tick count (e.g. after a respawn): treat as due.
        if (lastTick > now) {
            lastTick = now - interval;
        }
        if ((now - lastTick) < interval) {
            return;
        }
        // The timestamp advances even when no damage is dealt. Entering water can therefore wait
        // up to a full interval before the first hit.
        data.m_128405_("bindingvows:floor_water_tick", now);
        if (!player.m_6084_() || !player.m_20069_()) {
            return;
        }
        player.m_6469_(player.m_269291_().m_269264_(), (float) Config.floorIsWaterDamage);
    }

    /*
     * Each public method reads and writes its own "bindingvows:" keys in the player's persistent data,
     * so state survives between calls; a key must be cleared wherever its feature ends, or later
     * checks keep seeing it.
     */
    /**
     * Two stages: the no-kill window runs until no_kill_end, then a ready window runs for
     * Config.noKillClauseReadyTicks after that.
     */
    public static void applyNoKillClauseEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        if (data.m_128471_("bindingvows:no_kill_active")) {
            long end = data.m_128454_("bindingvows:no_kill_end");
            // Strict comparison, so the end value itself still counts as active; the switch to
            // ready happens on the first later call.
            if (now > end) {
                data.m_128379_("bindingvows:no_kill_active", false);
                data.m_128473_("bindingvows:no_kill_end");
                data.m_128379_("bindingvows:no_kill_ready", true);
                data.m_128356_("bindingvows:no_kill_ready_end", now + Config.noKillClauseReadyTicks);
                if (player.m_9236_() instanceof ServerLevel level) {
                    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.5, 0.6, 0.5, 0.02);
                }
            }
        }

        // Runs after the block above, so a window that just ended is checked for readiness in the
        // same call; it stays ready unless Config.noKillClauseReadyTicks is negative.
        if (data.m_128471_("bindingvows:no_kill_ready")) {
            long readyEnd = data.m_128454_("bindingvows:no_kill_ready_end");
            if (now > readyEnd) {
                data.m_128379_("bindingvows:no_kill_ready", false);
                data.m_128473_("bindingvows:no_kill_ready_end");
            }
        }
    }

    public static void applyUnequipDebuffEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:unequip_debuff_id", 3)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:unequip_debuff_end");
        // The expiry check comes before the id is read, so an expired debuff is cleared whatever
        // its id.
        if (end <= now) {
            clearUnequipDebuff(player);
            return;
        }

        int debuff = data.m_128451_("bindingvows:unequip_debuff_id");
        if (debuff == DEBUFF_MAX_HEALTH) {
            applyUnequipHealthDebuff(player);
        } else if (debuff == DEBUFF_MAX_CE) {
            applyUnequipMaxCeDebuff(player);
        } else if (debuff == DEBUFF_CE_REGEN_SLOW) {
            applyUnequipCeRegenSlow(player);
        } else if (debuff == DEBUFF_DOUBLE_TECHNIQUE_COST || debuff == DEBUFF_COOLDOWN_LONGER) {
            applyUnequipAbilityDebuff(player, debuff);
        } else {
            clearUnequipAbilityTracking(player.getPersistentData());
        }
    }

    public static void recordPastTenseHistory(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        ListTag history;
        if (data.m_128425_("bindingvows:past_tense_history", 9)) {
            history = data.m_128437_("bindingvows:past_tense_history", 10);
        } else {
            history = new ListTag();
        }

        CompoundTag entry = new CompoundTag();
        entry.m_128356_("t", player.m_9236_().m_46467_());
        entry.m_128347_("x", player.m_20185_());
        entry.m_128347_("y", player.m_20186_());
        entry.m_128347_("z", player.m_20189_());
        entry.m_128350_("yaw", player.m_146908_());
        entry.m_128350_("pitch", player.m_146909_());
        entry.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());

        // Append first, then trim the oldest entries from the front. With a limit of 3 and 3
        // stored entries, the new one is added and index 0 is removed. A limit of 0 or less
        // empties the list.
        history.add(entry);
        while (history.size() > Config.pastTenseMaxEntries) {
            history.remove(0);
        }

        data.m_128365_("bindingvows:past_tense_history", history);
    }

    public static void applyLastGripEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:last_grip_active")) {
            return;
        }

        // The held stack is copied on every active call, so the last non-empty stack stays stored
        // after the hand empties.
        ItemStack stack = player.m_21205_();
        if (!stack.m_41619_()) {
            data.m_128365_("bindingvows:last_grip_stack", stack.m_41739_(new CompoundTag()));
            data.m_128405_("bindingvows:last_grip_slot", player.m_150109_().f_35977_);
        }

        long deadline = data.m_128454_("bindingvows:last_grip_deadline");
        long now = player.m_9236_().m_46467_();
        // A deadline of 0 or below never expires here.
        if (deadline > 0L && now > deadline) {
            clearLastGripTracking(player);
            if (player.m_6084_() && Config.lastGripKillOnFailure) {
                player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
            }
            return;
        }
    }

    public static boolean shouldKeepLastGripItem(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Once pending, only a stored stack matters; the deadline is ignored.
        if (data.m_128471_("bindingvows:last_grip_pending")) {
            return data.m_128425_("bindingvows:last_grip_stack", 10);
        }

        if (!data.m_128471_("bindingvows:last_grip_active")) {
            return false;
        }

        long deadline = data.m_128454_("bindingvows:last_grip_deadline");
        long now = player.m_9236_().m_46467_();
        return deadline > 0L && now <= deadline && data.m_128425_("bindingvows:last_grip_stack", 10);
    }

    /**
     * Switches from the active state to the pending state and drops the deadline, so
     * applyLastGripEffects stops firing and restoreLastGripItem takes over.
     */
    public static void markLastGripPending(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_("bindingvows:last_grip_pending", true);
        data.m_128379_("bindingvows:last_grip_active", false);
        data.m_128473_("bindingvows:last_grip_deadline");
    }

    /**
     * State is read from the original and cleared on it on every path after the pending check, so
     * a restore is tried at most once.
     */
    public static void restoreLastGripItem(ServerPlayer original, ServerPlayer clone) {
        CompoundTag data = original.getPersistentData();
        if (!data.m_128471_("bindingvows:last_grip_pending")) {
            return;
        }

        if (!data.m_128425_("bindingvows:last_grip_stack", 10)) {
            clearLastGripTracking(original);
            return;
        }

        long deadline = data.m_128454_("bindingvows:last_grip_deadline");
        long now = clone.m_9236_().m_46467_();
        // Allows Config.lastGripWindowTicks beyond the deadline; with a deadline of 1000 and a
        // window of 200, a restore at 1200 still works and one at 1201 is dropped.
        if (deadline > 0L && now > deadline + Config.lastGripWindowTicks) {
            clearLastGripTracking(original);
            return;
        }

        ItemStack stack = ItemStack.m_41712_(data.m_128469_("bindingvows:last_grip_stack"));
        if (stack.m_41619_()) {
            clearLastGripTracking(original);
            return;
        }

        int slot = data.m_128451_("bindingvows:last_grip_slot");
        // Clamped to 0..8, so a bad stored slot still lands in a valid index.
        slot = Math.max(0, Math.min(8, slot));
        clone.m_150109_().f_35977_ = slot;
        clone.m_150109_().m_6836_(slot, stack);
        clearLastGripTracking(original);
    }

    public static void applyLastStandEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // An unselected vow tears down both the active state and every modifier. An inactive vow
        // keeps only the passive modifiers.
        if (!isVowSelected(player, LAST_STAND)) {
            clearLastStandActiveState(player, false);
            removeLastStandModifiers(player);
            return;
        }
        if (!data.m_128471_("bindingvows:last_stand_active")) {
            removeLastStandActiveModifiers(player);
            ensureLastStandPassiveModifiers(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long deadline = data.m_128454_("bindingvows:last_stand_deadline");
        // A missing or zero deadline ends the stand without the failure kill. Only a real deadline
        // that has passed can kill.
        if (deadline <= 0L) {
            clearLastStandActiveState(player, true);
            ensureLastStandPassiveModifiers(player);
            return;
        }
        if (now > deadline) {
            clearLastStandActiveState(player, true);
            ensureLastStandPassiveModifiers(player);
            if (player.m_6084_() && Config.lastStandKillOnFailure) {
                player.m_6469_(player.m_269291_().m_269341_(), Float.MAX_VALUE);
            }
            return;
        }

        long remaining = deadline - now;
        // Floored at 0. With a duration of 600 and 450 remaining, elapsed is 150.
        long elapsed = Math.max(0L, Config.lastStandDurationTicks - remaining);
        int refreshTicks = Math.max(1, Config.lastStandEffectRefreshTicks);

        // Passive modifiers are removed before active ones are ensured, so the two sets are never
        // applied together after this call.
        removeLastStandPassiveModifiers(player);
        ensureLastStandActiveModifiers(player);

        clampLastStandHealth(player);

        int nauseaAmplifier = 0;
        // The remaining-time stage is checked first, so stage three wins even when stage two's
        // elapsed threshold has also been met.
        if (remaining <= Config.lastStandNauseaStageThreeRemainingTicks) {
            nauseaAmplifier = 2;
        } else if (elapsed >= Config.lastStandNauseaStageTwoAfterTicks) {
            nauseaAmplifier = 1;
        }
        applyTimedEffect(player, NAUSEA_EFFECT, nauseaAmplifier, refreshTicks);

        // Blood particles grow denser and wider as the last stand goes on.
        int bloodInterval = 2;
        // Runs only when now is even. Phase is elapsed / 100 + 1: elapsed 0 gives phase 1, count
        // 5, spread 0.28, vertical 0.66; elapsed 250 gives phase 3, count 11, spread 0.44,
        // vertical 0.78.
        if (now % bloodInterval == 0L && player.m_9236_() instanceof ServerLevel level) {
            int rampStep = 100;
            int phase = (int) Math.max(1L, (elapsed / rampStep) + 1L);
            int count = Math.max(0, 2 + (phase * 3));
            double spread = Math.max(0.0, 0.2 + (phase * 0.08));
            level.m_8767_(
                    LAST_STAND_BLOOD_PARTICLE,
                    player.m_20185_(),
                    player.m_20186_() + 1.0,
                    player.m_20189_(),
                    count,
                    spread,
                    0.6 + (phase * 0.06),
                    spread,
                    0.02
            );
        }
    }

    public static void applyVitalSurgeEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:vital_surge_active")) {
            removeVitalSurgeModifier(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:vital_surge_end");
        // A missing or zero end and a passed end get the same cleanup.
        if (end <= 0L) {
            data.m_128379_("bindingvows:vital_surge_active", false);
            data.m_128473_("bindingvows:vital_surge_end");
            removeVitalSurgeModifier(player);
            return;
        }
        if (now > end) {
            data.m_128379_("bindingvows:vital_surge_active", false);
            data.m_128473_("bindingvows:vital_surge_end");
            removeVitalSurgeModifier(player);
            return;
        }

        // The modifier is ensured before the drain on every active call.
        ensureVitalSurgeModifier(player);
        drainVitalSurgeEnergy(player);
    }

    public static void applyBlockEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:block_slow_at", 4)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:block_slow_at");
        // Strict, matching isBlockActive, so both treat the end value as already expired. The key
        // is removed only once expired.
        if (now < end) {
            applyTimedEffect(player, SLOWNESS_EFFECT, Config.blockSlowAmplifier, Math.max(1, Config.blockEffectRefreshTicks));
            return;
        }

        data.m_128473_("bindingvows:block_slow_at");
    }

    public static boolean isBlockActive(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:block_slow_at", 4)) {
            return false;
        }
        long end = data.m_128454_("bindingvows:block_slow_at");
        return player.m_9236_().m_46467_() < end;
    }

    public static void applyFlameRegenEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!isVowSelected(player, FLAME_REGEN)) {
            data.m_128473_("bindingvows:flame_regen_last_heal");
            return;
        }

        // Applied before the m_6060_ check, so it does not depend on that check's result.
        if (Config.flameRegenFireResistance) {
            applyTimedEffect(player, ResourceLocation.fromNamespaceAndPath("minecraft", "fire_resistance"), 0, 40);
        }

        if (!player.m_6060_()) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long last = data.m_128454_("bindingvows:flame_regen_last_heal");
        // A stored time ahead of now is pulled back to now and saved, so healing waits at most one
        // interval instead of until that future time.
        if (last > now) {
            last = now;
            data.m_128356_("bindingvows:flame_regen_last_heal", now);
        }

        if (now - last < Math.max(1, Config.flameRegenHealIntervalTicks)) {
            return;
        }

        // The time is stamped before the amount check, so a zero amount still resets the interval.
        data.m_128356_("bindingvows:flame_regen_last_heal", now);
        float healed = (float) Math.max(0.0, Config.flameRegenHealAmount);
        if (healed > 0.0f && player.m_6084_()) {
            player.m_5634_(healed);
        }
    }

    public static void tryUnlockFlameRegenOnGoldenApple(ServerPlayer player, ItemStack consumedStack) {
        if (player == null || consumedStack == null || consumedStack.m_41619_()) {
            return;
        }
        if (consumedStack.m_41720_() != Items.f_42436_) {
            return;
        }
        if (!player.m_6060_()) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, FLAME_REGEN)) {
            return;
        }

        // Unlocked vows are synced only when grantAdvancement returns true.
        if (grantAdvancement(player, FLAME_REGEN)) {
            syncUnlockedVows(player);
        }
    }

    public static void applyHonoredOneEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:honored_one_active")) {
            return;
        }

        // The revive health cap is enforced on every call, before the end check, so it also
        // applies on the call that ends the sequence.
        if (data.m_128425_("bindingvows:honored_one_revive_health", 5)) {
            float reviveHealth = data.m_128457_("bindingvows:honored_one_revive_health");
            if (player.m_21223_() > reviveHealth) {
                player.m_21153_(reviveHealth);
            }
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:honored_one_end");
        if (end <= 0L || now > end) {
            clearHonoredOneTracking(player);
            player.f_19789_ = 0.0f;
            return;
        }

        // Phases: rise with levitation, hover in place, then a forced slow descent.
        long start = data.m_128454_("bindingvows:honored_one_start");
        // With riseTicks 80, elapsed 0..79 rises, 80..179 hovers, and 180 onward descends.
        long elapsed = Math.max(0L, now - start);
        long riseTicks = 80L;
        long hoverEnd = riseTicks + 100L;

        player.f_19789_ = 0.0f;
        applyTimedEffect(player, GLOWING_EFFECT, 0, 20);
        if (elapsed < riseTicks) {
            applyTimedEffect(player, LEVITATION_EFFECT, 2, 20);
            applyHonoredOneAbilityLock(player, data);
            Vec3 delta = player.m_20184_();
            // Horizontal motion is zeroed during the rise and the hover; the descent keeps it.
            player.m_20334_(0.0, delta.f_82480_, 0.0);
            player.f_19864_ = true;
        } else if (elapsed < hoverEnd) {
            clearHonoredOneAbilityLock(player, data);
            MobEffect levitation = ForgeRegistries.MOB_EFFECTS.getValue(LEVITATION_EFFECT);
            if (levitation != null) {
                player.m_21195_(levitation);
            }
            player.m_20334_(0.0, 0.0, 0.0);
            player.f_19864_ = true;
        } else {
            clearHonoredOneAbilityLock(player, data);
            MobEffect levitation = ForgeRegistries.MOB_EFFECTS.getValue(LEVITATION_EFFECT);
            if (levitation != null) {
                player.m_21195_(levitation);
            }
            // Slow falling is applied once per sequence; the flag stops it from being reapplied
            // every call.
            if (!data.m_128471_("bindingvows:honored_one_slow_fall_applied")) {
                applyTimedEffect(player, SLOW_FALLING_EFFECT, 0, Config.honoredOneSlowFallTicks);
                data.m_128379_("bindingvows:honored_one_slow_fall_applied", true);
            }
            Vec3 delta = player.m_20184_();
            // Downward speed is at least honoredOneDescentMinSpeed. With a minimum of 0.1, a y of
            // -0.05 becomes -0.1, while -0.4 stays.
            double descentY = Math.min(delta.f_82480_, -Config.honoredOneDescentMinSpeed);
            player.m_20334_(delta.f_82479_, descentY, delta.f_82481_);
            player.f_19864_ = true;
        }
    }

    public static void applyItsAGambleEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:its_a_gamble_debuff_end", 4)) {
            removeItsAGambleAttackSpeedModifier(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:its_a_gamble_debuff_end");
        if (end > 0L && now <= end) {
            ensureItsAGambleAttackSpeedModifier(player);
            return;
        }
        data.m_128473_("bindingvows:its_a_gamble_debuff_end");
        removeItsAGambleAttackSpeedModifier(player);
    }

    /**
     * This check has a side effect: an expired or missing end clears the Honored One tracking.
     */
    public static boolean isHonoredOneActive(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:honored_one_active")) {
            return false;
        }

        long end = data.m_128454_("bindingvows:honored_one_end");
        if (end > 0L && player.m_9236_().m_46467_() <= end) {
            return true;
        }

        clearHonoredOneTracking(player);
        return false;
    }

    public static boolean blocksHealingDuringHonoredOne(ServerPlayer player) {
        // The revive key is checked first, so isHonoredOneActive, and its clearing, only runs when
        // that key exists.
        return player.getPersistentData().m_128425_("bindingvows:honored_one_revive_health", 5)
                && isHonoredOneActive(player);
    }

    public static boolean isHonoredOneLevitating(ServerPlayer player) {
        if (!isHonoredOneActive(player)) {
            return false;
        }
        MobEffect levitation = ForgeRegistries.MOB_EFFECTS.getValue(LEVITATION_EFFECT);
        return levitation != null && player.m_21023_(levitation);
    }

    private static void applyHonoredOneAbilityLock(ServerPlayer player, CompoundTag data) {
        // A short effect length means the lock lapses soon after the rise stops refreshing it. The
        // flag lets clearHonoredOneAbilityLock remove only an effect that this code applied.
        applyTimedEffect(player, ABILITY_DISABLE_EFFECT, 0, 5);
        data.m_128379_("bindingvows:honored_one_ability_lock", true);
    }

    private static void clearHonoredOneAbilityLock(ServerPlayer player, CompoundTag data) {
        if (!data.m_128471_("bindingvows:honored_one_ability_lock")) {
            return;
        }
        data.m_128473_("bindingvows:honored_one_ability_lock");
        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(ABILITY_DISABLE_EFFECT);
        if (abilityDisable != null) {
            player.m_21195_(abilityDisable);
        }
    }

    /**
     * One-shot: returns true once and disarms the shield.
     */
    public static boolean consumeShrineShield(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:shrine_shield_active")) {
            return false;
        }
        data.m_128379_("bindingvows:shrine_shield_active", false);
        return true;
    }

    public static boolean tryTriggerHonoredOne(ServerPlayer player, float incomingDamage) {
        if (!player.m_6084_() || incomingDamage <= 0.0f) {
            return false;
        }
        if (!isVowSelected(player, HONORED_ONE) || isHonoredOneActive(player)) {
            return false;
        }

        // Triggers only when the damage reaches the sum. With 6 and 4 the threshold is 10, so 9.9
        // does not trigger and 10 does.
        float lethalThreshold = player.m_21223_() + player.m_6103_();
        if (incomingDamage < lethalThreshold) {
            return false;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, HONORED_ONE);
        // While on cooldown the client is still resynced, but nothing starts.
        if (now < cooldownEnd) {
            syncVowCooldown(player, HONORED_ONE, cooldownEnd);
            return false;
        }

        startHonoredOneSequence(player, now, true, true);
        long newCooldownEnd = now + Config.honoredOneCooldownTicks;
        setVowCooldownEnd(player, HONORED_ONE, newCooldownEnd);
        syncVowCooldown(player, HONORED_ONE, newCooldownEnd);
        return true;
    }

    public static void checkHonoredOneFirstRctUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        boolean unlocked = isReverseCursedTechniqueUnlocked(player);

        // On the first call the current state is recorded as last seen, so a player who already
        // has it unlocked does not count as a first unlock.
        if (!data.m_128471_("bindingvows:honored_one_rct_tracking_init")) {
            data.m_128379_("bindingvows:honored_one_rct_tracking_init", true);
            data.m_128379_("bindingvows:honored_one_rct_last_seen", unlocked);
        }

        boolean lastSeen = data.m_128471_("bindingvows:honored_one_rct_last_seen");
        boolean firstUnlockNow = unlocked && !lastSeen;
        boolean alreadyPlayed = data.m_128471_("bindingvows:honored_one_rct_first_unlock_played");
        VowDefinition honoredOneDefinition = VowDefinitions.get(HONORED_ONE);
        boolean hasLimitless = matchesRequiredTechnique(player, honoredOneDefinition);
        if (hasLimitless && unlocked) {
            boolean granted = grantAdvancement(player, HONORED_ONE);
            if (granted) {
                syncUnlockedVows(player);
            }
        }

        // first_unlock_played limits the sequence to once, even if the unlock flips off and on
        // again.
        if (firstUnlockNow && !alreadyPlayed && hasLimitless && player.m_6084_()) {
            boolean granted = grantAdvancement(player, HONORED_ONE);
            if (granted) {
                syncUnlockedVows(player);
            }
            startHonoredOneSequence(player, player.m_9236_().m_46467_(), false, false);
            data.m_128379_("bindingvows:honored_one_rct_first_unlock_played", true);
        }

        // Updated last, so the next call compares against this call's state.
        data.m_128379_("bindingvows:honored_one_rct_last_seen", unlocked);
    }

    /*
     * Server-side vow logic kept in static state. Unlock checks grant an advancement and resync the
     * unlocked vows only when grantAdvancement reports true. Each Star Rage sequence lives in
     * STAR_RAGE_SEQUENCES until tickStarRageSequences removes it.
     */
    public static void checkItsAGambleFirstRctUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        boolean unlocked = isReverseCursedTechniqueUnlocked(player);

        // The first observation seeds last_seen with the current state. A player whose RCT was
        // already unlocked when tracking began therefore never counts as a first unlock and gets
        // no pulse.
        if (!data.m_128471_("bindingvows:its_a_gamble_rct_tracking_init")) {
            data.m_128379_("bindingvows:its_a_gamble_rct_tracking_init", true);
            data.m_128379_("bindingvows:its_a_gamble_rct_last_seen", unlocked);
        }

        boolean lastSeen = data.m_128471_("bindingvows:its_a_gamble_rct_last_seen");
        boolean firstUnlockNow = unlocked && !lastSeen;
        boolean alreadyPlayed = data.m_128471_("bindingvows:its_a_gamble_rct_first_unlock_played");

        VowDefinition itsAGambleDefinition = VowDefinitions.get(ITS_A_GAMBLE);
        boolean hasRequiredTechnique = matchesRequiredTechnique(player, itsAGambleDefinition);

        // Grant the advancement whenever RCT is already unlocked, not only on the first unlock.
        if (hasRequiredTechnique && unlocked) {
            boolean granted = grantAdvancement(player, ITS_A_GAMBLE);
            if (granted) {
                syncUnlockedVows(player);
            }
        }

        // The pulse plays at most once per player because first_unlock_played is never cleared
        // here. A later relock and unlock is a new false-to-true transition but plays nothing.
        if (firstUnlockNow && !alreadyPlayed && hasRequiredTechnique && player.m_6084_()) {
            boolean granted = grantAdvancement(player, ITS_A_GAMBLE);
            if (granted) {
                syncUnlockedVows(player);
            }
            triggerItsAGambleDomainPulse(player);
            data.m_128379_("bindingvows:its_a_gamble_rct_first_unlock_played", true);
        }

        // Written on every call so that the next call compares against this call's state.
        data.m_128379_("bindingvows:its_a_gamble_rct_last_seen", unlocked);
    }

    public static void checkMouthCoverUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, MOUTH_COVER)) {
            return;
        }
        if (!hasInnateMasteryAtLeast(player, Config.mouthCoverUnlockMinInnateMastery)) {
            return;
        }
        if (!hasAbilityDisableEffect(player)) {
            return;
        }

        if (grantAdvancement(player, MOUTH_COVER)) {
            syncUnlockedVows(player);
        }
    }

    public static void checkVibroSlapAdvancementRoll(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")
                || !isBoogieTechniqueActive(player)
                || !hasInnateMasteryAtLeast(player, Config.vibroSlapUnlockMinInnateMastery)) {
            clearVibroSlapUnlockTracking(player);
            return;
        }

        // Each early exit clears the tracking, so cooldowns that change while the player is
        // ineligible are never counted as ability use.
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            clearVibroSlapUnlockTracking(player);
            return;
        }

        CompoundTag data = player.getPersistentData();
        LazyOptional<?> optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
            // First pass only records the current cooldowns as a baseline.
            if (!data.m_128471_("bindingvows:vibro_slap_unlock_tracking_init")) {
                for (int i = 1; i <= 22; i++) {
                    String fieldName = "abilitycooldown" + i;
                    double current = getDoubleField(vars, fieldName, 0.0D);
                    data.m_128347_("bindingvows:vibro_slap_unlock_cd_" + i, current);
                }
                data.m_128379_("bindingvows:vibro_slap_unlock_tracking_init", true);
                return;
            }

            // A cooldown that went up means an ability was used.
            boolean abilityUsed = false;
            for (int i = 1; i <= 22; i++) {
                String fieldName = "abilitycooldown" + i;
                double current = getDoubleField(vars, fieldName, 0.0D);
                double previous = data.m_128459_("bindingvows:vibro_slap_unlock_cd_" + i);
                // Only a rise counts, beyond a small tolerance for floating-point noise. Falling
                // cooldowns are normal countdown. Several abilities used since the last call still
                // give a single roll.
                if (current > previous + 1.0E-6D) {
                    abilityUsed = true;
                }
                data.m_128347_("bindingvows:vibro_slap_unlock_cd_" + i, current);
            }

            if (!abilityUsed) {
                return;
            }
            if (player.m_217043_().m_188500_() >= Config.vibroSlapUnlockChancePerAbilityUse) {
                return;
            }
            if (grantAdvancement(player, VIBRO_SLAP)) {
                syncUnlockedVows(player);
            }
        });
    }

    public static void checkPuppetManipulationTechniqueUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, CURSED_ENERGY_SUPPLY)) {
            return;
        }
        if (!hasInnateMasteryAtLeast(player, Config.cursedEnergySupplyUnlockMinInnateMastery)) {
            return;
        }
        if (grantAdvancement(player, CURSED_ENERGY_SUPPLY)) {
            syncUnlockedVows(player);
        }
    }

    public static void checkOvertimeV2TechniqueUnlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();

        // Ends a finished unlock sequence before the tracking checks, so the timer closes even
        // when tracking has stopped.
        if (data.m_128425_("bindingvows:overtime_v2_unlock_sequence_end", 4)
                && now >= data.m_128454_("bindingvows:overtime_v2_unlock_sequence_end")) {
            data.m_128473_("bindingvows:overtime_v2_unlock_sequence_end");
            syncOvertimeV2Timer(player, false, false, 0L, true);
        }

        if (!shouldTrackOvertimeV2Unlock(player)) {
            clearOvertimeV2UnlockTracking(player);
            return;
        }

        // Missing keys mean no fight has started yet. Return without clearing so tracking can
        // begin.
        if (!data.m_128425_("bindingvows:overtime_v2_unlock_fight_start", 4) || !data.m_128425_("bindingvows:overtime_v2_unlock_last_combat", 4)) {
            return;
        }

        long fightStart = data.m_128454_("bindingvows:overtime_v2_unlock_fight_start");
        long lastCombatTick = data.m_128454_("bindingvows:overtime_v2_unlock_last_combat");
        // Zero or negative ticks are treated as corrupt tracking and dropped.
        if (fightStart <= 0L || lastCombatTick <= 0L) {
            clearOvertimeV2UnlockTracking(player);
            return;
        }

        if (now - lastCombatTick > Config.overtimeV2UnlockCombatTimeoutTicks) {
            clearOvertimeV2UnlockTracking(player);
            return;
        }

        // With fight ticks of 1200, a fight that started at 1000 qualifies from tick 2200.
        if (now - fightStart < Config.overtimeV2UnlockFightTicks) {
            return;
        }

        if (grantAdvancement(player, OVERTIME_V2)) {
            syncUnlockedVows(player);
            syncOvertimeV2Timer(player, false, true, now, true);
            data.m_128356_("bindingvows:overtime_v2_unlock_sequence_end", now + Config.overtimeV2UnlockSequenceTicks);
        }

        // Tracking is cleared even when the grant returns false, so each qualifying fight leads to
        // one attempt.
        clearOvertimeV2UnlockTracking(player);
    }

    private static void startHonoredOneSequence(ServerPlayer player, long now, boolean revive, boolean applyBurstEffects) {
        // An active sequence is left untouched, so its start and end times are not pushed back.
        if (player == null || !player.m_6084_() || isHonoredOneActive(player)) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128379_("bindingvows:honored_one_active", true);
        data.m_128356_("bindingvows:honored_one_start", now);
        data.m_128473_("bindingvows:honored_one_slow_fall_applied");

        // Evaluates to 80 + 100 + 100 = 280 ticks.
        long honoredOneDuration = 80L
                + 100L
                + 100L;
        data.m_128356_("bindingvows:honored_one_end", now + honoredOneDuration);
        if (revive) {
            // The config value is floored at 1. It is also capped by m_21233_ on the player, so a
            // config below 1 still revives with 1.
            float reviveHealth = (float) Math.min(player.m_21233_(), Math.max(1.0D, Config.honoredOneReviveHealth));
            player.m_21153_(reviveHealth);
            data.m_128350_("bindingvows:honored_one_revive_health", reviveHealth);
        }
        if (applyBurstEffects) {
            pushNearbyEnemies(player, Math.max(1.0D, Config.honoredOneKnockbackStrength),
                    Math.max(1.0D, Config.honoredOneKnockbackRadius));
            applyNearbyEnemySlowness(player, Math.max(1.0D, Config.honoredOneKnockbackRadius),
                    Config.honoredOneEnemySlownessAmplifier, Config.honoredOneEnemySlownessTicks);
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_6263_(
                    null,
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    ModSounds.HONORED_ONE_TRIGGER.get(),
                    SoundSource.PLAYERS,
                    (float) Config.honoredOneMusicVolume,
                    1.0F
            );
        }
        triggerHonoredOnePhotonFx(player);
        triggerCursedfatePlayerAnimation(player, "honoredonesequence", true);
    }

    public static boolean tryTriggerItsAGamble(ServerPlayer player, float incomingDamage) {
        if (!player.m_6084_() || incomingDamage <= 0.0F) {
            return false;
        }
        if (!isVowSelected(player, ITS_A_GAMBLE)) {
            return false;
        }

        // Only damage at or above the sum of these two values triggers the vow. With 6 and 4,
        // damage of 9.5 is ignored and 10 triggers.
        float lethalThreshold = player.m_21223_() + player.m_6103_();
        if (incomingDamage < lethalThreshold) {
            return false;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, ITS_A_GAMBLE);
        if (now < cooldownEnd) {
            // Resends the running cooldown so the client stays in step even when the trigger is
            // refused.
            syncVowCooldown(player, ITS_A_GAMBLE, cooldownEnd);
            return false;
        }

        float healTo = (float) Math.min(player.m_21233_(), Math.max(1.0D, Config.itsAGambleReviveHealth));
        player.m_21153_(healTo);

        triggerItsAGambleDomainPulse(player);

        CompoundTag data = player.getPersistentData();
        // The penalty lasts at least one tick, even when the config is 0 or negative.
        data.m_128356_("bindingvows:its_a_gamble_debuff_end", now + Math.max(1, Config.itsAGambleAttackSpeedPenaltyTicks));
        ensureItsAGambleAttackSpeedModifier(player);

        long newCooldownEnd = now + Config.itsAGambleCooldownTicks;
        setVowCooldownEnd(player, ITS_A_GAMBLE, newCooldownEnd);
        syncVowCooldown(player, ITS_A_GAMBLE, newCooldownEnd);
        return true;
    }

    public static boolean isItsAGambleDomainInvulnerable(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:its_a_gamble_domain_invuln_end", 4)) {
            return false;
        }
        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:its_a_gamble_domain_invuln_end");
        // The end tick itself still counts as invulnerable. An expired key is removed when it is
        // read.
        if (now > end) {
            data.m_128473_("bindingvows:its_a_gamble_domain_invuln_end");
            return false;
        }
        return true;
    }

    public static void triggerStarRageOnDeath(ServerPlayer player) {
        if (!isVowSelected(player, STAR_RAGE)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, STAR_RAGE);
        if (now < cooldownEnd) {
            return;
        }

        // If the player is not in a ServerLevel, nothing is scheduled, but the mastery drawback
        // and the cooldown below still apply.
        scheduleStarRageSequence(player, now);
        applyStarRagePassiveMasteryDrawback(player);

        long newCooldownEnd = now + Config.starRageCooldownTicks;
        setVowCooldownEnd(player, STAR_RAGE, newCooldownEnd);
        syncVowCooldown(player, STAR_RAGE, newCooldownEnd);
    }

    /**
     * No liveness check, because this is called on death.
     */
    public static void tryUnlockStarRageOnDeath(ServerPlayer player) {
        if (player == null) {
            return;
        }
        if (!hasTechniqueRequirementMet(player, STAR_RAGE)) {
            return;
        }
        if (!hasInnateMasteryAtLeast(player, Config.starRageUnlockMinInnateMastery)) {
            return;
        }
        if (grantAdvancement(player, STAR_RAGE)) {
            syncUnlockedVows(player);
        }
    }

    public static void tryUnlockLetGoOnKill(ServerPlayer killer, LivingEntity victim) {
        // Killing yourself does not count.
        if (killer == null || victim == null || !killer.m_6084_() || killer == victim) {
            return;
        }
        if (!hasTechniqueRequirementMet(killer, LET_GO)) {
            return;
        }
        if (!hasCursedEnergyMasteryAtLeast(killer, Config.letGoUnlockMinCeMastery)) {
            return;
        }
        if (grantAdvancement(killer, LET_GO)) {
            syncUnlockedVows(killer);
        }
    }

    public static void tryAutoUnlockLetGoForNone(ServerPlayer player) {
        if (player == null || !player.m_6084_()) return;
        if (!hasTechniqueRequirementMet(player, LET_GO)) return;
        if (grantAdvancement(player, LET_GO)) {
            syncUnlockedVows(player);
        }
    }

    private static boolean hasInnateMasteryAtLeast(ServerPlayer player, double requiredLevel) {
        if (player == null) {
            return false;
        }
        // A required level of 0 or less passes before the mod check, so the unlock also works
        // without cursedfate.
        if (requiredLevel <= 0.0D) {
            return true;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        // An array lets the lambda hand back a result. It stays false when the capability is
        // absent.
        boolean[] met = new boolean[] { false };
        player.getCapability(capability).ifPresent(vars -> {
            double innateMastery = getDoubleField(vars, "InnateMastery", 0.0D);
            // The tolerance lets values such as 2.9999999 meet a requirement of 3.
            met[0] = innateMastery + 0.000001D >= requiredLevel;
        });
        return met[0];
    }

    private static boolean hasCursedEnergyMasteryAtLeast(ServerPlayer player, double requiredLevel) {
        if (player == null) {
            return false;
        }
        if (requiredLevel <= 0.0D) {
            return true;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        boolean[] met = new boolean[] { false };
        player.getCapability(capability).ifPresent(vars -> {
            double ceMastery = getDoubleField(vars, "CEMastery", 0.0D);
            met[0] = ceMastery + 0.000001D >= requiredLevel;
        });
        return met[0];
    }

    private static boolean hasAbilityDisableEffect(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        MobEffect abilityDisable = ForgeRegistries.MOB_EFFECTS.getValue(ABILITY_DISABLE_EFFECT);
        return abilityDisable != null && entity.m_21023_(abilityDisable);
    }

    private static void applyStarRagePassiveMasteryDrawback(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) {
            return;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        player.getCapability(capability).ifPresent(vars -> {
            boolean dirty = false;

            double innateMastery = getDoubleField(vars, "InnateMastery", 0.0D);
            // Mastery is floored at 0. The vars are resynced only if a value actually changed.
            double reducedInnateMastery = Math.max(0.0D, innateMastery - Config.starRagePassiveInnateMasteryLoss);
            if (Math.abs(reducedInnateMastery - innateMastery) > 1.0E-6D) {
                setDoubleField(vars, "InnateMastery", reducedInnateMastery);
                dirty = true;
            }

            double ceMastery = getDoubleField(vars, "CEMastery", 0.0D);
            double reducedCeMastery = Math.max(0.0D, ceMastery - Config.starRagePassiveCeMasteryLoss);
            if (Math.abs(reducedCeMastery - ceMastery) > 1.0E-6D) {
                setDoubleField(vars, "CEMastery", reducedCeMastery);
                dirty = true;
            }

            if (dirty) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    /**
     * Advances every pending Star Rage sequence by one server tick. Entries are removed through
     * the iterator because removing from the map inside the loop would throw
     * ConcurrentModificationException. A missing dimension or a disabled vow ends the sequence at
     * once. Before explosion the pull, block and sound steps run every tick. Detonation runs
     * exactly once, guarded by state.exploded.
     */
    public static void tickStarRageSequences(MinecraftServer server) {

        if (server == null || STAR_RAGE_SEQUENCES.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, StarRageSequenceState>> iterator = STAR_RAGE_SEQUENCES.entrySet().iterator();
        while (iterator.hasNext()) {
            StarRageSequenceState state = iterator.next().getValue();
            ServerLevel level = server.m_129880_(state.dimension);
            if (level == null) {
                cleanupStarRageAnchor(server, state);
                iterator.remove();
                continue;
            }
            if (!Config.isVowEnabled(STAR_RAGE)) {
                cleanupStarRageRemainingBlocks(level, state);
                cleanupStarRageAnchor(server, state);
                iterator.remove();
                continue;
            }

            long now = level.m_46467_();
            if (!state.exploded) {
                if (now < state.explodeGameTime) {
                    applyStarRagePull(level, state, now);
                    updateStarRagePulledBlocks(level, state);
                    applyStarRageBlockPull(level, state, now);
                    playStarRageYukiBlackholeSound(level, state, now);
                    playStarRagePulseSound(level, state, now);
                    continue;
                }
                detonateStarRageSequence(level, state);
                cleanupStarRageAnchor(level, state);
                state.exploded = true;
            }

            playStarRageExplosionSound(level, state, now);
            updateStarRageBlastedBlocks(level, state, now);
            // The sequence outlives its damage window while the explosion sound is still running,
            // and the reverse. This check runs before the damage loop, so no pulse fires on the
            // final tick.
            long sequenceEnd = Math.max(state.damageEndGameTime, state.explosionSoundEndGameTime);
            if (now >= sequenceEnd) {
                cleanupStarRageRemainingBlocks(level, state);
                iterator.remove();
                continue;
            }
            // Catches up on missed pulses after a lag spike. With interval 10, next 100, end 200
            // and now 125, pulses fire for 100, 110 and 120, and next becomes 130.
            while (state.nextDamageGameTime < state.damageEndGameTime && now >= state.nextDamageGameTime) {
                applyStarRageDamagePulse(level, state);
                state.nextDamageGameTime += Config.starRageSequenceDamageIntervalTicks;
            }
        }
    }

    private static void scheduleStarRageSequence(ServerPlayer owner, long now) {

        if (owner == null || !(owner.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        StarRageSequenceState state = new StarRageSequenceState(
                owner.m_20148_(),
                owner.m_9236_().m_46472_(),
                owner.m_20185_(),
                owner.m_20186_(),
                owner.m_20189_(),
                now
        );

        state.fxAnchorId = spawnStarRageFxAnchor(level, state);

        // A replaced sequence still owns an FX anchor, so that anchor is cleaned up here.
        // Otherwise it would stay in the world.
        StarRageSequenceState previous = STAR_RAGE_SEQUENCES.put(owner.m_20148_(), state);
        if (previous != null) {
            cleanupStarRageAnchor(owner.m_20194_(), previous);
        }
    }

    /**
     * The box query is a cube, so the distance check below trims it to a sphere of the configured
     * radius.
     */
    private static void applyStarRagePull(ServerLevel level, StarRageSequenceState state, long now) {

        double radius = Config.starRageSequencePullRadius;
        AABB area = new AABB(
                state.x - radius,
                state.y - radius,
                state.z - radius,
                state.x + radius,
                state.y + radius,
                state.z + radius
        );

        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, candidate -> isValidStarRageTarget(candidate, state.ownerId));
        for (LivingEntity target : targets) {
            double distanceSqr = target.m_20275_(state.x, state.y, state.z);
            if (distanceSqr > radius * radius) {
                continue;
            }

            Vec3 delta = new Vec3(
                    state.x - target.m_20185_(),
                    state.y - target.m_20186_(),
                    state.z - target.m_20189_()
            );
            // A target almost exactly on the centre is skipped, because normalizing a near-zero
            // vector gives no usable direction.
            if (delta.m_82556_() < 1.0E-6D) {
                continue;
            }

    double distance = Math.sqrt(distanceSqr);

    // During the silence window only, players between 20 and 70 blocks from the centre get
    // levitation, passed with arguments 0 and 12.
    if (now < state.silenceGameTime && target instanceof ServerPlayer player && distance >= 20.0D && distance <= 70.0D) {
        applyTimedEffect(player, LEVITATION_EFFECT, 0, 12);
    }

    // Proximity is 1 at the centre and 0 at the radius. Horizontal strength grows with its square,
    // and vertical lift grows linearly. With radius 40 and distance 20, proximity is 0.5, the
    // strength is min + (max - min) * 0.25, and the lift is maxVerticalPull * 0.5.
    double proximity = Math.max(0.0D, 1.0D - (distance / radius));
    double pullStrength = Config.starRageSequenceMinPullStrength
            + ((Config.starRageSequenceMaxPullStrength - Config.starRageSequenceMinPullStrength) * (proximity * proximity));
    double verticalPull = Config.starRageSequenceMaxVerticalPull * proximity;
            // Only the x and z parts of the pull follow the direction to the centre. The y part is
            // the configured lift and does not depend on whether the target is above or below.
            Vec3 pull = delta.m_82541_().m_82490_(pullStrength);
            target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, verticalPull, pull.f_82481_));
            target.f_19864_ = true;
        }

    }

    private static void applyStarRageBlockPull(ServerLevel level, StarRageSequenceState state, long now) {
        if (!Config.starRagePullBlocks) {
            return;
        }

        // Pulling runs only in the window before silenceGameTime, and at most once every 2 ticks
        // (see the end of this method).
        if (now >= state.silenceGameTime || now < state.nextBlockPullGameTime) {
            return;
        }

        // World pulling is gated by the same STAR_RAGE_WORLD_DESTRUCTION game rule as the terrain
        // explosions.
        if (!level.m_46469_().m_46207_(ModGameRules.STAR_RAGE_WORLD_DESTRUCTION)) {
            return;
        }

        double minRadius = 20.0D;
        double maxRadius = 70.0D;
        // Span is 50 for the 20..70 ring. The 0.001 floor keeps the proximity division finite if
        // the radii are ever made equal.
        double span = Math.max(0.001D, maxRadius - minRadius);
        int minY = level.m_141937_() + 2;

        // Takes 16 random samples per run. A rejected sample is not retried, so a run can pull
        // anywhere from 0 to 16 blocks.
        for (int i = 0; i < 16; i++) {
            double angle = level.f_46441_.m_188500_() * (Math.PI * 2.0D);
            double distance = minRadius + (level.f_46441_.m_188500_() * span);

            int x = (int)Math.floor(state.x + (Math.cos(angle) * distance));
            int z = (int)Math.floor(state.z + (Math.sin(angle) * distance));
            // The heightmap value is one above the top block, so subtracting 1 lands on the
            // surface block itself.
            int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            if (surfaceY < minY) {
                continue;
            }

            BlockPos pos = new BlockPos(x, surfaceY, z);
            BlockState blockState = level.m_8055_(pos);
            if (blockState.m_60795_()) {
                continue;
            }
            if (!blockState.m_60819_().m_76178_()) {
                continue;
            }
            if (blockState.m_155947_()) {
                continue;
            }
            if (blockState.m_60800_(level, pos) < 0.0F) {
                continue;
            }

            FallingBlockEntity falling = FallingBlockEntity.m_201971_(level, pos, blockState);
            if (falling == null) {
                continue;
            }

            // The tag goes on before anything else so cleanupTaggedStarRageBlocks can still find
            // this entity even if its UUID later drops out of pulledBlockIds.
            falling.m_20242_(true);
            falling.getPersistentData().m_128379_("bindingvows:star_rage_pulled_block", true);
            Vec3 toCore = new Vec3(state.x + 0.5D - falling.m_20185_(), state.y + 0.8D - falling.m_20186_(), state.z + 0.5D - falling.m_20189_());
            // A zero-length vector cannot be normalised into a direction, so a block spawned right
            // at the core is discarded instead.
            if (toCore.m_82556_() < 1.0E-6D) {
                falling.m_146870_();
                continue;
            }

            // Proximity is 1 at the inner edge and 0 at the outer edge. At distance 20 the speed
            // is 0.85 with 0.12 lift. At 45 it is 0.525 with 0.06 lift. At 70 it is 0.20 with no
            // lift.
            double proximity = Math.max(0.0D, Math.min(1.0D, 1.0D - ((distance - minRadius) / span)));
            double speed = 0.20D + ((0.85D - 0.20D) * proximity);
            double vertical = 0.12D * proximity;
            Vec3 velocity = toCore.m_82541_().m_82490_(speed);
            falling.m_20334_(velocity.f_82479_, velocity.f_82480_ + vertical, velocity.f_82481_);
            falling.f_19864_ = true;
            state.pulledBlockIds.add(falling.m_20148_());
        }

        state.nextBlockPullGameTime = now + 2L;
    }

    private static void detonateStarRageSequence(ServerLevel level, StarRageSequenceState state) {
        // Pulled blocks are flung outward before the terrain explosions go off.
        blastStarRagePulledBlocks(level, state, level.m_46467_());

        if (level.m_46469_().m_46207_(ModGameRules.STAR_RAGE_WORLD_DESTRUCTION)) {
            applyStarRageWorldDestruction(level, state);
        }

        level.m_8767_(ParticleTypes.f_123812_, state.x, state.y + 1.0D, state.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123762_, state.x, state.y + 1.0D, state.z, 48, 1.5D, 0.9D, 1.5D, 0.02D);
        level.m_6263_(null, state.x, state.y, state.z, SoundEvents.f_215771_, SoundSource.PLAYERS, 7.5F, 0.65F);
        level.m_6263_(null, state.x, state.y, state.z, SoundEvents.f_11913_, SoundSource.PLAYERS, 7.5F, 0.75F);
    }

    private static void updateStarRagePulledBlocks(ServerLevel level, StarRageSequenceState state) {
        if (state.pulledBlockIds.isEmpty()) {
            return;
        }

        // Iterating backwards lets remove(i) drop dead entries without skipping the next element.
        for (int i = state.pulledBlockIds.size() - 1; i >= 0; i--) {
            UUID id = state.pulledBlockIds.get(i);
            // Blocks that are already blasted keep their outward velocity. Re-steering them here
            // would drag them back to the core.
            if (state.blastedBlockBreakGameTimes.containsKey(id)) {
                continue;
            }
            Entity entity = level.m_8791_(id);
            if (!(entity instanceof FallingBlockEntity falling) || !falling.m_6084_()) {
                state.pulledBlockIds.remove(i);
                continue;
            }

            Vec3 toCore = new Vec3(state.x + 0.5D - falling.m_20185_(), state.y + 0.8D - falling.m_20186_(), state.z + 0.5D - falling.m_20189_());
            if (toCore.m_82556_() < 1.0E-6D) {
                continue;
            }

            double distance = Math.sqrt(toCore.m_82556_());
            // Uses the same 20..70 mapping as applyStarRageBlockPull, here from the live distance.
            // A block closer than 20 is clamped to proximity 1.
            double proximity = Math.max(0.0D, Math.min(1.0D, 1.0D - ((distance - 20.0D) / 50.0D)));
            double speed = 0.20D + ((0.85D - 0.20D) * proximity);
            // Unlike the initial pull, far blocks still get half lift. Proximity 0 gives 0.06,
            // proximity 1 gives 0.12.
            double vertical = 0.12D * (0.5D + (0.5D * proximity));
            Vec3 velocity = toCore.m_82541_().m_82490_(speed);
            falling.m_20242_(true);
            falling.m_20334_(velocity.f_82479_, velocity.f_82480_ + vertical, velocity.f_82481_);
            falling.f_19864_ = true;
        }
    }

    private static void blastStarRagePulledBlocks(ServerLevel level, StarRageSequenceState state, long now) {
        if (state.pulledBlockIds.isEmpty()) {
            return;
        }

        for (int i = state.pulledBlockIds.size() - 1; i >= 0; i--) {
            UUID id = state.pulledBlockIds.get(i);
            Entity entity = level.m_8791_(id);
            if (!(entity instanceof FallingBlockEntity falling) || !falling.m_6084_()) {
                state.pulledBlockIds.remove(i);
                state.blastedBlockBreakGameTimes.remove(id);
                continue;
            }

            Vec3 away = new Vec3(falling.m_20185_() - state.x, falling.m_20186_() - state.y + 0.5D, falling.m_20189_() - state.z);
            if (away.m_82556_() < 1.0E-6D) {
                // If the block sits exactly at the core, a random horizontal direction with a
                // fixed upward part is used instead, so normalising still works.
                away = new Vec3(level.f_46441_.m_188500_() - 0.5D, 0.35D, level.f_46441_.m_188500_() - 0.5D);
            }

            // Outward speed is random in [0.75, 1.45), plus 0.45 added upward.
            double speed = 0.75D + (level.f_46441_.m_188500_() * 0.70D);
            Vec3 velocity = away.m_82541_().m_82490_(speed);
            falling.m_20242_(true);
            falling.m_20334_(velocity.f_82479_, velocity.f_82480_ + 0.45D, velocity.f_82481_);
            falling.f_19864_ = true;
            // Each blasted block is discarded 60 ticks after the blast by
            // updateStarRageBlastedBlocks.
            state.blastedBlockBreakGameTimes.put(id, now + 60L);
        }
    }

    private static void updateStarRageBlastedBlocks(ServerLevel level, StarRageSequenceState state, long now) {
        if (state.blastedBlockBreakGameTimes.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<UUID, Long>> iterator = state.blastedBlockBreakGameTimes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Long> entry = iterator.next();
            UUID id = entry.getKey();
            Entity entity = level.m_8791_(id);
            if (!(entity instanceof FallingBlockEntity falling) || !falling.m_6084_()) {
                iterator.remove();
                // Both collections are kept in step. An id leaves pulledBlockIds whenever its
                // blast entry is removed.
                state.pulledBlockIds.remove(id);
                continue;
            }

            if (now >= entry.getValue().longValue()) {
                falling.m_146870_();
                iterator.remove();
                state.pulledBlockIds.remove(id);
                continue;
            }

            falling.m_20242_(true);
        }
    }

    /**
     * The tagged sweep runs in both branches, so stray tagged blocks are removed even when the id
     * list is already empty.
     */
    private static void cleanupStarRageRemainingBlocks(ServerLevel level, StarRageSequenceState state) {
        if (state.pulledBlockIds.isEmpty()) {
            cleanupTaggedStarRageBlocks(level, state);
            state.blastedBlockBreakGameTimes.clear();
            return;
        }

        for (UUID id : state.pulledBlockIds) {
            Entity entity = level.m_8791_(id);
            if (entity instanceof FallingBlockEntity falling && falling.m_6084_()) {
                falling.m_146870_();
            }
        }
        cleanupTaggedStarRageBlocks(level, state);
        state.pulledBlockIds.clear();
        state.blastedBlockBreakGameTimes.clear();
    }

    private static void cleanupTaggedStarRageBlocks(ServerLevel level, StarRageSequenceState state) {
        if (level == null || state == null) {
            return;
        }

        // 78 exceeds the 70-block maximum pull radius, leaving some margin for blocks that drifted
        // outward.
        double radius = 78.0D;
        AABB area = new AABB(
            state.x - radius,
            state.y - radius,
            state.z - radius,
            state.x + radius,
            state.y + radius,
            state.z + radius
        );
        List<FallingBlockEntity> taggedBlocks = level.m_6443_(
            FallingBlockEntity.class,
            area,
            falling -> falling.getPersistentData().m_128471_("bindingvows:star_rage_pulled_block")
        );
        for (FallingBlockEntity falling : taggedBlocks) {
            if (falling.m_6084_()) {
                falling.m_146870_();
            }
        }
    }

    private static void applyStarRageWorldDestruction(ServerLevel level, StarRageSequenceState state) {
        level.m_254849_(null, state.x, state.y, state.z, (float)Config.starRageDestructionMainRadius, Level.ExplosionInteraction.BLOCK);
        // One main blast at the core, a second 2 blocks lower, then eight ring blasts at 45°
        // steps, 3 blocks out and 1 block down. All radii come from Config.
        level.m_254849_(null, state.x, state.y - 2.0D, state.z, (float)Config.starRageDestructionCoreRadius, Level.ExplosionInteraction.BLOCK);

        double ringDistance = 3.0D;
        for (int i = 0; i < 8; i++) {
            double angle = (Math.PI * 2.0D) * i / 8.0D;
            double rx = state.x + Math.cos(angle) * ringDistance;
            double rz = state.z + Math.sin(angle) * ringDistance;
            level.m_254849_(null, rx, state.y - 1.0D, rz, (float)Config.starRageDestructionRingRadius, Level.ExplosionInteraction.BLOCK);
        }
    }

    private static void applyStarRageDamagePulse(ServerLevel level, StarRageSequenceState state) {
        double radius = Config.starRageSequenceDamageRadius;
        AABB area = new AABB(state.x - radius, state.y - radius, state.z - radius, state.x + radius, state.y + radius, state.z + radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, target -> isValidStarRageTarget(target, state.ownerId));

        for (LivingEntity target : targets) {
            double distanceSqr = target.m_20275_(state.x, state.y, state.z);
            // The query box is a cube, so its corners are cut off here to keep the damage area
            // spherical.
            if (distanceSqr > radius * radius) {
                continue;
            }

            // Tiers by distance: up to 5 → 2.5, up to 10 → 2.0, up to 15 → about 1.67, up to 20 →
            // about 1.33, up to 40 → 1.0, beyond 40 → 0. A multiplier of zero or less makes every
            // hit skip below.
            float pulseDamage = getStarRagePulseDamage(Math.sqrt(distanceSqr)) * (float)Config.starRagePulseDamageMultiplier;
            if (pulseDamage <= 0.0F) {
                continue;
            }

            target.f_19802_ = 0;
            target.m_6469_(level.m_269111_().m_287172_(), pulseDamage);
        }
    }

    private static void playStarRagePulseSound(ServerLevel level, StarRageSequenceState state, long now) {
        if (now >= state.silenceGameTime || now < state.nextPulseGameTime) {
            return;
        }

        double duration = 120.0D;
        // Progress climbs from 0 to 1 over the first 120 ticks after startGameTime, then holds at
        // 1.
        double progress = Math.max(0.0D, Math.min(1.0D, (now - state.startGameTime) / duration));

        float portalPitch = (float)(0.45D + (progress * 0.45D));
        level.m_6263_(null, state.x, state.y, state.z, SoundEvents.f_12286_, SoundSource.PLAYERS, 2.5F, portalPitch);
        if (progress > 0.2D) {
            float accentPitch = (float)(0.55D + (progress * 0.35D));
            level.m_6263_(null, state.x, state.y, state.z, SoundEvents.f_12376_, SoundSource.PLAYERS, 2.5F, accentPitch);
        }

        // The gap shrinks quadratically: 17 ticks at progress 0, 14 at 0.5, 4 at 1.
        int interval = (int)Math.round(17.0D - (13.0D * progress * progress));
        state.nextPulseGameTime = now + Math.max(3, interval);
    }

    private static void playStarRageYukiBlackholeSound(ServerLevel level, StarRageSequenceState state, long now) {
        // The track plays at most once per sequence, and only before explodeGameTime.
        if (state.yukiSoundPlayed || now >= state.explodeGameTime) {
            return;
        }

        if (!level.m_46469_().m_46207_(ModGameRules.STAR_RAGE_BLACKHOLE_MUSIC)) {
            // The flag is set even when the rule is off. That way the track cannot start late if
            // the rule is turned on mid-sequence.
            state.yukiSoundPlayed = true;
            return;
        }

        level.m_6263_(null, state.x, state.y, state.z, ModSounds.YUKI_BLACKHOLE.get(), SoundSource.PLAYERS, 5.0F, 1.0F);
        state.yukiSoundPlayed = true;
    }

    private static void playStarRageExplosionSound(ServerLevel level, StarRageSequenceState state, long now) {
        if (now < state.explodeGameTime || now >= state.explosionSoundEndGameTime || now < state.nextExplosionSoundGameTime) {
            return;
        }

        double duration = 120.0D;
        double progress = Math.max(0.0D, Math.min(1.0D, (now - state.explodeGameTime) / duration));

        float boomPitch = (float)(0.55D + (progress * 0.30D));
        level.m_6263_(null, state.x, state.y, state.z, SoundEvents.f_11913_, SoundSource.PLAYERS, 7.5F, boomPitch);
        level.m_6263_(null, state.x, state.y, state.z, SoundEvents.f_12089_, SoundSource.PLAYERS, 7.5F, 0.45F);

        // The gap shrinks linearly: 12 ticks at the explosion, 8 at progress 0.5, 4 from 120 ticks
        // on.
        int interval = (int)Math.round(12.0D - (8.0D * progress));
        state.nextExplosionSoundGameTime = now + Math.max(4, interval);
    }

    private static float getStarRagePulseDamage(double distance) {
        if (distance <= 5.0D) {
            return 2.5F;
        }
        if (distance <= 10.0D) {
            return 2.0F;
        }
        if (distance <= 15.0D) {
            return 10.0F / 6.0F;
        }
        if (distance <= 20.0D) {
            return 4.0F / 3.0F;
        }
        if (distance <= 40.0D) {
            return 1.0F;
        }
        return 0.0F;
    }

    private static boolean isValidStarRageTarget(LivingEntity target, UUID ownerId) {
        if (target == null || !target.m_6084_()) {
            return false;
        }
        // Excluding armor stands also keeps the FX anchor from spawnStarRageFxAnchor out of the
        // damage pulse.
        if (target instanceof ArmorStand) {
            return false;
        }
        if (target instanceof ServerPlayer player && (player.m_5833_() || player.m_7500_())) {
            return false;
        }
        // The sequence owner is never hit by their own pulse. A null owner excludes nobody.
        if (ownerId != null && ownerId.equals(target.m_20148_())) {
            return false;
        }
        return true;
    }

    private static UUID spawnStarRageFxAnchor(ServerLevel level, StarRageSequenceState state) {
        // Returns null when the photon mod is absent, so the caller must tolerate a missing anchor
        // id.
        if (level == null || state == null || !ModList.get().isLoaded("photon")) {
            return null;
        }

        ArmorStand anchor = EntityType.f_20529_.m_20615_(level);
        if (anchor == null) {
            return null;
        }

        // The anchor sits 4 blocks above the core. Its UUID is returned so cleanupStarRageAnchor
        // can find it later.
        anchor.m_6034_(state.x, state.y + 4.0D, state.z);
        anchor.m_20242_(true);
        anchor.m_6842_(true);
        anchor.m_20331_(true);
        anchor.m_20225_(true);
        level.m_7967_(anchor);

        runPhotonCommand(anchor, "photon fx " + STAR_RAGE_BLACK_HOLE_PHOTON_FX + " entity @s");
        return anchor.m_20148_();
    }

    private static void cleanupStarRageAnchor(MinecraftServer server, StarRageSequenceState state) {
        if (server == null || state == null || state.fxAnchorId == null) {
            return;
        }

        ServerLevel level = server.m_129880_(state.dimension);
        if (level == null) {
            // If the stored dimension cannot be resolved, the id is still cleared so cleanup is
            // not attempted again.
            state.fxAnchorId = null;
            return;
        }

        cleanupStarRageAnchor(level, state);
    }

    private static void cleanupStarRageAnchor(ServerLevel level, StarRageSequenceState state) {
        if (level == null || state == null || state.fxAnchorId == null) {
            return;
        }

        Entity anchor = level.m_8791_(state.fxAnchorId);
        if (anchor != null) {
            runPhotonCommand(anchor, "photon remove entity @s true " + STAR_RAGE_BLACK_HOLE_PHOTON_FX);
            anchor.m_146870_();
        }
        // The id is cleared even when the entity is no longer loaded.
        state.fxAnchorId = null;
    }

    public static boolean isQuickVowEquipped(ServerPlayer player, ResourceLocation vowId) {
        if (player == null || !Config.isVowEnabled(vowId)) {
            return false;
        }

        if (vowId == null) {
            return false;
        }

        // Only the three quick-time slots, 0 to 2, are checked.
        for (int slot = 0; slot < QUICK_TIME_SLOT_COUNT; slot++) {
            ResourceLocation equipped = getQuickTimeSlotVow(player, slot);
            if (vowId.equals(equipped)) {
                return true;
            }
        }

        return false;
    }

    public static boolean shouldNegateDeathPaintingSelfDamage(
        ServerPlayer victim,
        ServerPlayer damageOwner,
        boolean techniqueDamage,
        Entity sourceEntity,
        Entity directEntity
    ) {
        if (!techniqueDamage || victim == null || !isVowSelected(victim, DEATH_PAINTING)) {
            return false;
        }

        // Negates only technique damage the Death Painting holder dealt to themselves, whether as
        // owner, source entity or direct entity.
        return victim == damageOwner || victim == sourceEntity || victim == directEntity;
    }

    public static void applyPoisonBloodOnHit(ServerPlayer attacker, Entity victim, boolean techniqueDamage, float damageAmount) {
        if (attacker == null || victim == null || victim == attacker) {
            return;
        }

        if (!(victim instanceof LivingEntity living) || !living.m_6084_()) {
            return;
        }

        // The unlock check runs before the selection check, so a player can unlock Poison Blood
        // without having it selected.
        if (techniqueDamage && damageAmount > 0.0F) {
            tryUnlockPoisonBlood(attacker, living);
        }

        if (!isVowSelected(attacker, POISON_BLOOD)) {
            return;
        }

        // Config values are clamped: duration at least 1 tick, amplifier at least 0.
        applyPoisonEffectToVictim(living, Math.max(1, Config.poisonBloodDurationTicks), Math.max(0, Config.poisonBloodAmplifier));
    }

    private static void tryUnlockPoisonBlood(ServerPlayer attacker, LivingEntity victim) {
        if (attacker == null || victim == null || !victim.m_6084_()) {
            return;
        }

        VowDefinition poisonBloodDefinition = VowDefinitions.get(POISON_BLOOD);
        if (!matchesRequiredTechnique(attacker, poisonBloodDefinition)) {
            return;
        }

        if (!hasAnyPoisonEffect(attacker)) {
            return;
        }

        CompoundTag data = attacker.getPersistentData();
        // The bonus is once per player. The flag is written only after the grant succeeds, so a
        // failed grant is retried on later hits.
        if (data.m_128471_("bindingvows:poison_blood_first_unlock_bonus_used")) {
            return;
        }

        boolean granted = grantAdvancement(attacker, POISON_BLOOD);
        if (!granted) {
            return;
        }

        syncUnlockedVows(attacker);
        // On the unlocking hit the victim gets the bonus poison. If the vow is also selected, the
        // regular poison follows in applyPoisonBloodOnHit.
        applyPoisonEffectToVictim(victim, Config.poisonBloodUnlockBonusDurationTicks, Config.poisonBloodUnlockBonusAmplifier);
        data.m_128379_("bindingvows:poison_blood_first_unlock_bonus_used", true);
    }

    private static boolean hasAnyPoisonEffect(LivingEntity entity) {
        if (entity == null) {
            return false;
        }

        for (MobEffectInstance instance : entity.m_21220_()) {
            MobEffect effect = instance.m_19544_();
            if (effect == null) {
                continue;
            }

            ResourceLocation effectId = ForgeRegistries.MOB_EFFECTS.getKey(effect);
            if (effectId == null) {
                continue;
            }

            // Matches any effect from any namespace whose path contains "poison", ignoring case.
            if (effectId.m_135815_().toLowerCase(Locale.ROOT).contains("poison")) {
                return true;
            }
        }

        return false;
    }

    private static void applyPoisonEffectToVictim(LivingEntity victim, int durationTicks, int amplifier) {
        if (victim == null || !victim.m_6084_()) {
            return;
        }

        MobEffect poison = ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.fromNamespaceAndPath("minecraft", "poison"));
        if (poison == null) {
            return;
        }

        // Clamped again because the unlock-bonus config values arrive unclamped. The instance is
        // not ambient, shows no particles and shows its icon.
        victim.m_7292_(new MobEffectInstance(poison, Math.max(1, durationTicks), Math.max(0, amplifier), false, false, true));
    }

    public static boolean hasShrineChatDrawback(ServerPlayer player) {
        return Config.shrineCensorChat && isQuickVowEquipped(player, SHRINE);
    }

    // Unlocks the shrine vow when a chat message contains at least four 'g' characters.
    public static void tryUnlockShrineOnChat(ServerPlayer player, String rawMessage) {
        if (player == null || rawMessage == null || rawMessage.isEmpty()) {
            return;
        }

        if (!hasTechniqueRequirementMet(player, SHRINE)) {
            return;
        }

        // Both cases count, so "Gggg" qualifies.
        int gCount = 0;
        for (int i = 0; i < rawMessage.length(); i++) {
            char c = rawMessage.charAt(i);
            if (c == 'g' || c == 'G') {
                gCount++;
            }
        }

        if (gCount < 4) {
            return;
        }

        // Vows are resynced only when the grant actually happened.
        if (grantAdvancement(player, SHRINE)) {
            syncUnlockedVows(player);
        }
    }

    public static boolean isDuoTetherTesterMode(ServerPlayer player) {
        return player != null && player.getPersistentData().m_128471_("bindingvows:duo_tether_tester_mode");
    }

    public static boolean setDuoTetherTesterMode(ServerPlayer player, boolean enabled) {
        if (player == null) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        if (enabled) {
            data.m_128379_("bindingvows:duo_tether_tester_mode", true);
        } else {
            // Disabling removes the key instead of storing false. Both read back as false in
            // isDuoTetherTesterMode.
            data.m_128473_("bindingvows:duo_tether_tester_mode");
        }
        return enabled;
    }

    public static boolean toggleDuoTetherTesterMode(ServerPlayer player) {
        boolean enabled = !isDuoTetherTesterMode(player);
        // Returns the new state.
        return setDuoTetherTesterMode(player, enabled);
    }

    /*
     * Server-side Duo Tether logic. Link, request and cooldown state lives in entity persistent data
     * under "bindingvows:" keys. A tether links two players or a player and a mob. Player links are
     * mutual, and a mob stores only its player's UUID.
     */
    public static void handleDuoTetherTesterPunch(ServerPlayer player, Entity target) {
        if (player == null || target == null || !isDuoTetherTesterMode(player)) {
            return;
        }

        if (!(target instanceof LivingEntity livingTarget) || target instanceof ServerPlayer) {
            return;
        }

        if (!isVowSelected(player, DUO_TETHER)) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getDuoTetherCooldownEnd(player);
        // A tester link is refused under the same cooldown, active-link and pending-request rules
        // as a chat request.
        if (now < cooldownEnd || isDuoTetherActive(player) || hasActiveOutgoingDuoTetherRequest(player, now) || hasActiveIncomingDuoTetherRequest(player, now)) {
            return;
        }
        if (!livingTarget.m_6084_()) {
            return;
        }

        // A mob already tethered to another player cannot be claimed.
        CompoundTag targetData = livingTarget.getPersistentData();
        // A mob whose link tag names this same player may be linked again.
        if (targetData.m_128403_("bindingvows:duo_tether_mob_partner") && !player.m_20148_().equals(targetData.m_128342_("bindingvows:duo_tether_mob_partner"))) {
            return;
        }

        setDuoTetherLinkToMob(player, livingTarget);
        syncDuoTetherPools(player, livingTarget);
        player.m_213846_(Component.m_237113_("Tester tether linked to " + livingTarget.m_7755_().getString() + "."));
    }

    public static String handleDuoTetherChat(ServerPlayer player, String rawMessage) {
        if (player == null || rawMessage == null) {
            return rawMessage;
        }

        clearExpiredDuoTetherRequest(player);

        String trimmed = rawMessage.trim();
        // A plain yes or no is treated as a reply before any request parsing. The message itself
        // is returned unchanged.
        if ("yes".equalsIgnoreCase(trimmed) || "no".equalsIgnoreCase(trimmed)) {
            boolean accepted = "yes".equalsIgnoreCase(trimmed);
            handleDuoTetherResponse(player, accepted);
            return rawMessage;
        }

        Matcher matcher = DUO_TETHER_REQUEST_PATTERN.matcher(rawMessage);
        if (!matcher.matches()) {
            // Text that starts like a request but fails the pattern gets a usage hint instead of
            // being ignored silently.
            if (trimmed.toLowerCase(Locale.ROOT).startsWith("would you like to tether")) {
                player.m_213846_(Component.m_237113_("Use \"Would you like to tether playername?\" (parentheses optional)."));
            }
            return rawMessage;
        }

        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getDuoTetherCooldownEnd(player);
        if (now < cooldownEnd) {
            long remaining = cooldownEnd - now;
            player.m_213846_(Component.m_237113_("Duo Tether is on cooldown for " + formatCooldown(remaining) + "."));
            // A cooldown is the only path that returns altered text; every other path returns the
            // raw message.
            return scrambleChatToGibberish(player, rawMessage);
        }

        if (!isVowSelected(player, DUO_TETHER)) {
            player.m_213846_(Component.m_237113_("You must have Duo Tether equipped to initiate a tether."));
            return rawMessage;
        }
        if (isDuoTetherActive(player)) {
            player.m_213846_(Component.m_237113_("You are already tethered to another player."));
            return rawMessage;
        }
        if (hasActiveOutgoingDuoTetherRequest(player, now) || hasActiveIncomingDuoTetherRequest(player, now)) {
            player.m_213846_(Component.m_237113_("You already have a pending Tether request."));
            return rawMessage;
        }

        String requestedName = matcher.group(1);
        if (requestedName == null || requestedName.isBlank()) {
            // A blank parenthesised name such as "( )" leaves group 2 null, because the
            // alternation matched the first branch. The message then passes through silently.
            requestedName = matcher.group(2);
        }
        if (requestedName == null) {
            return rawMessage;
        }
        requestedName = requestedName.trim();
        if (requestedName.startsWith("@")) {
            requestedName = requestedName.substring(1).trim();
        }
        if (requestedName.isEmpty()) {
            return rawMessage;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return rawMessage;
        }

        ServerPlayer target = findOnlinePlayerByName(server, requestedName);
        if (target == null) {
            player.m_213846_(Component.m_237113_("Player \"" + requestedName + "\" is not online."));
            return rawMessage;
        }
        if (target == player) {
            player.m_213846_(Component.m_237113_("You cannot tether to yourself."));
            return rawMessage;
        }
        // The configured maximum distance is squared here, so the distance value it is compared
        // against is taken as squared too.
        if (target.m_9236_() != player.m_9236_() || player.m_20280_(target) > Config.duoTetherRequestMaxDistance * Config.duoTetherRequestMaxDistance) {
            player.m_213846_(Component.m_237113_("You must be within 5 blocks of " + target.m_36316_().getName() + " to tether."));
            return rawMessage;
        }
        if (isDuoTetherActive(target)) {
            player.m_213846_(Component.m_237113_(target.m_36316_().getName() + " is already tethered."));
            return rawMessage;
        }
        long targetCooldownEnd = getDuoTetherCooldownEnd(target);
        if (now < targetCooldownEnd) {
            player.m_213846_(Component.m_237113_(target.m_36316_().getName() + " is on Tether cooldown and cannot accept requests."));
            return rawMessage;
        }
        if (hasActiveIncomingDuoTetherRequest(target, now) || hasActiveOutgoingDuoTetherRequest(target, now)) {
            player.m_213846_(Component.m_237113_(target.m_36316_().getName() + " already has a pending tether request."));
            return rawMessage;
        }

        // The expiry is absolute: `now` plus the timeout in ticks. A request counts as active only
        // while its expiry is greater than `now`.
        long expires = now + Config.duoTetherRequestTimeoutTicks;
        setDuoTetherPendingRequest(player, target, expires);
        player.m_213846_(Component.m_237113_("Tether request sent to " + target.m_36316_().getName() + "."));
        target.m_213846_(Component.m_237113_(player.m_36316_().getName()
            + " asks: Would you like to tether " + player.m_36316_().getName() + "? Reply with yes or no."));
        return rawMessage;
    }

    public static void applyDuoTetherEffects(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return;
        }

        clearExpiredDuoTetherRequest(player);
        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:duo_tether_partner")) {
            return;
        }

        LivingEntity partner = getDuoTetherPartnerEntity(player);
        if (partner == null || !partner.m_6084_()) {
            // A missing or dead partner breaks the link quietly, with no separation penalties.
            breakDuoTetherWithEntity(player, partner, false);
            return;
        }

        if (partner instanceof ServerPlayer partnerPlayer) {
            CompoundTag partnerData = partnerPlayer.getPersistentData();
            // The link counts only if the partner's tag points back at this player. A one-sided
            // link is broken without separation penalties.
            if (!partnerData.m_128403_("bindingvows:duo_tether_partner") || !player.m_20148_().equals(partnerData.m_128342_("bindingvows:duo_tether_partner"))) {
                breakDuoTetherWithEntity(player, partnerPlayer, false);
                return;
            }

            // Only the player with the lower UUID drives the shared pair each tick.
            if (player.m_20148_().compareTo(partnerPlayer.m_20148_()) > 0) {
                return;
            }
        } else {
            CompoundTag partnerData = partner.getPersistentData();
            if (!partnerData.m_128403_("bindingvows:duo_tether_mob_partner") || !player.m_20148_().equals(partnerData.m_128342_("bindingvows:duo_tether_mob_partner"))) {
                breakDuoTetherWithEntity(player, partner, false);
                return;
            }
        }

        // The same level and in range keeps the link alive. Anything else falls through to a
        // separation break, which carries penalties.
        if (player.m_9236_() == partner.m_9236_() && !VowBalance.exceedsDuoTetherRange(player.m_20280_(partner))) {
            syncDuoTetherPools(player, partner);
            spawnDuoTetherParticles(player, partner);
            return;
        }

        breakDuoTetherWithEntity(player, partner, true);
    }

    public static void handleDuoTetherLivingDeath(LivingEntity victim) {
        if (victim == null || victim.m_9236_().f_46443_) {
            return;
        }

        if (victim instanceof ServerPlayer playerVictim) {
            handleDuoTetherDeath(playerVictim);
            return;
        }

        handleDuoTetherMobDeath(victim);
    }

    public static void handleDuoTetherDeath(ServerPlayer victim) {
        if (victim == null) {
            return;
        }

        CompoundTag victimData = victim.getPersistentData();
        if (!victimData.m_128403_("bindingvows:duo_tether_partner")) {
            return;
        }

        // The partner is resolved while the victim's link tag still exists, before it is cleared
        // below.
        LivingEntity partner = getDuoTetherPartnerEntity(victim);
        long now = victim.m_9236_().m_46467_();
        applyDuoTetherCooldown(victim, now);
        restoreDuoTetherPlayerStats(victim);
        clearDuoTetherLink(victim);
        clearDuoTetherPending(victim);

        if (partner instanceof ServerPlayer partnerPlayer) {
            applyDuoTetherCooldown(partnerPlayer, now);
            restoreDuoTetherPlayerStats(partnerPlayer);
            clearDuoTetherLink(partnerPlayer);
            clearDuoTetherPending(partnerPlayer);

            if (partnerPlayer.m_6084_()) {
                // Both players get the cooldown, but only a living partner gets the death
                // penalties and message.
                applyTimedEffect(partnerPlayer, ABILITY_DISABLE_EFFECT, 0, Config.duoTetherDeathDisableTicks);
                applyTimedEffect(partnerPlayer, SLOWNESS_EFFECT, Config.duoTetherSlowAmplifier, Config.duoTetherDeathSlowTicks);
                partnerPlayer.m_213846_(Component.m_237113_("Your tethered partner died. Tether has been broken."));
            }
            return;
        }

        // A mob partner gets no cooldown or effects; it only loses its link tag so it can be
        // claimed again.
        if (partner != null) {
            partner.getPersistentData().m_128473_("bindingvows:duo_tether_mob_partner");
        }
    }

    private static void handleDuoTetherResponse(ServerPlayer responder, boolean accepted) {
        CompoundTag responderData = responder.getPersistentData();
        long now = responder.m_9236_().m_46467_();
        if (!responderData.m_128403_("bindingvows:duo_tether_pending_from")) {
            return;
        }

        long expiresAt = responderData.m_128454_("bindingvows:duo_tether_pending_expires");
        if (expiresAt <= now) {
            clearExpiredDuoTetherRequest(responder);
            return;
        }

        MinecraftServer server = responder.m_20194_();
        if (server == null) {
            clearDuoTetherPending(responder);
            return;
        }

        ServerPlayer requester = server.m_6846_().m_11259_(responderData.m_128342_("bindingvows:duo_tether_pending_from"));
        if (requester == null) {
            clearDuoTetherPending(responder);
            return;
        }

        CompoundTag requesterData = requester.getPersistentData();
        boolean matchingRequest = requesterData.m_128403_("bindingvows:duo_tether_pending_target")
            && responder.m_20148_().equals(requesterData.m_128342_("bindingvows:duo_tether_pending_target"));

        // The responder's pending keys are always cleared. The requester's are cleared only if its
        // outgoing request still targets this responder, so a request to someone else survives.
        clearDuoTetherPending(responder);
        if (matchingRequest) {
            clearDuoTetherPending(requester);
        }

        // A rejection is reported even if either side is dead or no longer eligible.
        if (!accepted) {
            requester.m_213846_(Component.m_237113_(responder.m_36316_().getName() + " rejected your Tether request."));
            responder.m_213846_(Component.m_237113_("You rejected " + requester.m_36316_().getName() + "'s Tether request."));
            return;
        }

        // Every condition is checked again at accept time, because it may have changed since the
        // request was sent.
        if (!requester.m_6084_() || !responder.m_6084_()) {
            return;
        }
        if (!isVowSelected(requester, DUO_TETHER)) {
            requester.m_213846_(Component.m_237113_("Tether is no longer equipped."));
            return;
        }
        if (isDuoTetherActive(requester) || isDuoTetherActive(responder)) {
            requester.m_213846_(Component.m_237113_("Tether failed because one of you is already tethered."));
            responder.m_213846_(Component.m_237113_("Tether failed because one of you is already tethered."));
            return;
        }
        long responderCooldownEnd = getDuoTetherCooldownEnd(responder);
        if (now < responderCooldownEnd) {
            long remaining = responderCooldownEnd - now;
            responder.m_213846_(Component.m_237113_("You cannot accept Tether while on cooldown for " + formatCooldown(remaining) + "."));
            requester.m_213846_(Component.m_237113_("Tether failed because " + responder.m_36316_().getName() + " is on cooldown."));
            return;
        }
        long requesterCooldownEnd = getDuoTetherCooldownEnd(requester);
        if (now < requesterCooldownEnd) {
            long remaining = requesterCooldownEnd - now;
            requester.m_213846_(Component.m_237113_("Tether is on cooldown for " + formatCooldown(remaining) + "."));
            return;
        }
        if (requester.m_9236_() != responder.m_9236_() || requester.m_20280_(responder) > Config.duoTetherRequestMaxDistance * Config.duoTetherRequestMaxDistance) {
            requester.m_213846_(Component.m_237113_("Tether failed because you are too far apart."));
            responder.m_213846_(Component.m_237113_("Tether failed because you are too far apart."));
            return;
        }

        setDuoTetherLink(requester, responder);
        syncDuoTetherPools(requester, responder);
        requester.m_213846_(Component.m_237113_("Tether established with " + responder.m_36316_().getName() + "."));
        responder.m_213846_(Component.m_237113_("Tether established with " + requester.m_36316_().getName() + "."));
    }

    private static void breakDuoTetherPair(ServerPlayer first, ServerPlayer second, boolean separationBreak) {
        breakDuoTetherWithEntity(first, second, separationBreak);
    }

    private static void breakDuoTetherWithEntity(ServerPlayer player, LivingEntity partner, boolean separationBreak) {
        if (player == null) {
            return;
        }

        // Both sides get cooldowns from the same `now`, so they end on the same tick.
        long now = resolveDuoTetherNow(player, partner instanceof ServerPlayer sp ? sp : null);
        applyDuoTetherCooldown(player, now);
        restoreDuoTetherPlayerStats(player);
        clearDuoTetherLink(player);
        clearDuoTetherPending(player);

        if (partner instanceof ServerPlayer partnerPlayer) {
            applyDuoTetherCooldown(partnerPlayer, now);
            restoreDuoTetherPlayerStats(partnerPlayer);
            clearDuoTetherLink(partnerPlayer);
            clearDuoTetherPending(partnerPlayer);
        } else if (partner != null) {
            partner.getPersistentData().m_128473_("bindingvows:duo_tether_mob_partner");
        }

        // Penalties and the message apply only to a separation break and only to living entities.
        // A mob partner gets the effects but no chat.
        if (!separationBreak) {
            return;
        }

        if (player.m_6084_()) {
            applyTimedEffect(player, ABILITY_DISABLE_EFFECT, 0, Config.duoTetherSeparationDisableTicks);
            applyTimedEffect(player, SLOWNESS_EFFECT, Config.duoTetherSlowAmplifier, Config.duoTetherSeparationSlowTicks);
            applyTimedEffect(player, BLINDNESS_EFFECT, 0, Config.duoTetherSeparationBlindTicks);
            player.m_213846_(Component.m_237113_("Tether broke because you moved too far apart."));
        }
        if (partner != null && partner.m_6084_()) {
            applyTimedEffect(partner, ABILITY_DISABLE_EFFECT, 0, Config.duoTetherSeparationDisableTicks);
            applyTimedEffect(partner, SLOWNESS_EFFECT, Config.duoTetherSlowAmplifier, Config.duoTetherSeparationSlowTicks);
            applyTimedEffect(partner, BLINDNESS_EFFECT, 0, Config.duoTetherSeparationBlindTicks);
            if (partner instanceof ServerPlayer partnerPlayer) {
                partnerPlayer.m_213846_(Component.m_237113_("Tether broke because you moved too far apart."));
            }
        }
    }

    private static void syncDuoTetherPools(ServerPlayer first, LivingEntity second) {
        if (first == null || second == null || !first.m_6084_() || !second.m_6084_()) {
            return;
        }

        if (second instanceof ServerPlayer secondPlayer) {
            syncDuoTetherSharedPlayerPools(first, secondPlayer);
            return;
        }

        syncDuoTetherHealthPool(first, second);
    }

    private static void spawnDuoTetherParticles(ServerPlayer first, LivingEntity second) {
        if (first == null || second == null || !(first.m_9236_() instanceof ServerLevel level) || level != second.m_9236_()) {
            return;
        }

        // Draw only on every other tick.
        long now = first.m_9236_().m_46467_();
        // Odd ticks are skipped, which halves the particle count.
        if ((now & 1L) != 0L) {
            return;
        }

        // Both beam ends sit at 0.6 of each entity's height.
        Vec3 start = first.m_20182_().m_82520_(0.0D, first.m_20206_() * 0.6D, 0.0D);
        Vec3 end = second.m_20182_().m_82520_(0.0D, second.m_20206_() * 0.6D, 0.0D);
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Near-zero length gives nothing to draw and would make every point the same.
        if (length <= 0.001D) {
            return;
        }

        DustParticleOptions tetherParticle = getDuoTetherParticleForDistance(length);
        // The point count is twice the length, clamped to 6..24, and the loop draws points+1 dust
        // particles. For example, length 5 gives 10 points and 11 dust particles, with extra
        // particles at i = 0, 4 and 8. Length 2 is clamped up to 6, and length 15 is clamped down
        // to 24.
        int points = Math.max(6, Math.min(24, (int) Math.ceil(length * 2.0D)));
        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            double x = start.f_82479_ + delta.f_82479_ * t;
            double y = start.f_82480_ + delta.f_82480_ * t;
            double z = start.f_82481_ + delta.f_82481_ * t;
            level.m_8767_(tetherParticle, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            if (i % 4 == 0) {
                level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
            }
        }
    }

    /**
     * Green is used up to 10 blocks, yellow up to 15, and red beyond that.
     */
    private static DustParticleOptions getDuoTetherParticleForDistance(double distance) {
        if (distance <= 10.0D) {
            return DUO_TETHER_PARTICLE_GREEN;
        }
        if (distance <= 15.0D) {
            return DUO_TETHER_PARTICLE_YELLOW;
        }
        return DUO_TETHER_PARTICLE_RED;
    }

    // Splits the combined health of player and mob in proportion to their max health.
    private static void syncDuoTetherHealthPool(ServerPlayer first, LivingEntity second) {
        // Maximum health is floored at 1 so the ratios never divide by zero.
        double firstMax = Math.max(1.0D, first.m_21233_());
        double secondMax = Math.max(1.0D, second.m_21233_());
        double totalMax = firstMax + secondMax;
        if (totalMax <= 0.0D) {
            return;
        }

        // The pool is capped at the combined maximum so neither share exceeds its own max.
        double totalCurrent = Math.max(0.0D, Math.min(totalMax, first.m_21223_() + second.m_21223_()));
        if (totalCurrent <= 0.0D) {
            return;
        }

        // The 0.01 floor keeps a share from being written as zero health.
        float sharedFirst = (float) Math.max(0.01D, Math.min(firstMax, totalCurrent * (firstMax / totalMax)));
        float sharedSecond = (float) Math.max(0.01D, Math.min(secondMax, totalCurrent * (secondMax / totalMax)));

        // Health is written only when it differs by more than 0.01, which avoids rewriting it
        // every tick for rounding noise.
        if (Math.abs(first.m_21223_() - sharedFirst) > 0.01F) {
            first.m_21153_(sharedFirst);
        }
        if (Math.abs(second.m_21223_() - sharedSecond) > 0.01F) {
            second.m_21153_(sharedSecond);
        }
    }

    /**
     * An active link means only that the partner key is present; validity is checked in
     * applyDuoTetherEffects.
     */
    private static boolean isDuoTetherActive(ServerPlayer player) {
        return player != null && player.getPersistentData().m_128403_("bindingvows:duo_tether_partner");
    }

    private static boolean hasActiveOutgoingDuoTetherRequest(ServerPlayer player, long now) {
        if (player == null) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        // Expired request keys stay until cleared, but they count as inactive here.
        return data.m_128403_("bindingvows:duo_tether_pending_target") && data.m_128454_("bindingvows:duo_tether_pending_expires") > now;
    }

    private static boolean hasActiveIncomingDuoTetherRequest(ServerPlayer player, long now) {
        if (player == null) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        return data.m_128403_("bindingvows:duo_tether_pending_from") && data.m_128454_("bindingvows:duo_tether_pending_expires") > now;
    }

    private static void setDuoTetherPendingRequest(ServerPlayer requester, ServerPlayer target, long expiresGameTime) {
        // Any older request on either side is dropped first, so each player holds at most one
        // pending request.
        clearDuoTetherPending(requester);
        clearDuoTetherPending(target);

        CompoundTag requesterData = requester.getPersistentData();
        requesterData.m_128362_("bindingvows:duo_tether_pending_target", target.m_20148_());
        requesterData.m_128356_("bindingvows:duo_tether_pending_expires", expiresGameTime);

        CompoundTag targetData = target.getPersistentData();
        targetData.m_128362_("bindingvows:duo_tether_pending_from", requester.m_20148_());
        // Both sides share one expiry, so the request lapses for both on the same tick.
        targetData.m_128356_("bindingvows:duo_tether_pending_expires", expiresGameTime);
    }

    /*
     * Keeps the duo tether (shared health and shared cursed energy between two linked players, or a
     * player and a mob) and the Last Stand completion in player persistent data, so the state lives on
     * the entities rather than in this class.
     */
    /**
     * A pending request is mirrored on both sides: the sender holds the target's id and the
     * receiver holds the sender's id. Once the deadline passes, both sides are cleared. An expiry
     * of 0 or less is treated as never expiring.
     */
    private static void clearExpiredDuoTetherRequest(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:duo_tether_pending_expires", 4)) {
            return;
        }

        long expires = data.m_128454_("bindingvows:duo_tether_pending_expires");
        if (expires > 0L && player.m_9236_().m_46467_() >= expires) {
            MinecraftServer server = player.m_20194_();
            if (server != null) {
                // The other side is cleared only while it still points back at this player, so a
                // newer request that player made or received is left alone.
                if (data.m_128403_("bindingvows:duo_tether_pending_target")) {
                    UUID targetId = data.m_128342_("bindingvows:duo_tether_pending_target");
                    ServerPlayer target = server.m_6846_().m_11259_(targetId);
                    if (target != null) {
                        CompoundTag targetData = target.getPersistentData();
                        if (targetData.m_128403_("bindingvows:duo_tether_pending_from")
                                && player.m_20148_().equals(targetData.m_128342_("bindingvows:duo_tether_pending_from"))) {
                            clearDuoTetherPending(target);
                        }
                    }
                }

                if (data.m_128403_("bindingvows:duo_tether_pending_from")) {
                    UUID fromId = data.m_128342_("bindingvows:duo_tether_pending_from");
                    ServerPlayer requester = server.m_6846_().m_11259_(fromId);
                    if (requester != null) {
                        CompoundTag requesterData = requester.getPersistentData();
                        if (requesterData.m_128403_("bindingvows:duo_tether_pending_target")
                                && player.m_20148_().equals(requesterData.m_128342_("bindingvows:duo_tether_pending_target"))) {
                            clearDuoTetherPending(requester);
                        }
                    }
                }
            }
            // The player's own pending keys are cleared even when the server or the counterpart
            // cannot be found.
            clearDuoTetherPending(player);
        }
    }

    private static void clearDuoTetherPending(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:duo_tether_pending_target");
        data.m_128473_("bindingvows:duo_tether_pending_from");
        data.m_128473_("bindingvows:duo_tether_pending_expires");
    }

    private static void clearDuoTetherLink(ServerPlayer player) {
        if (player == null) {
            return;
        }

        player.getPersistentData().m_128473_("bindingvows:duo_tether_partner");
    }

    /**
     * Base stats are captured before the pools are set up, because the shared maximum is the sum
     * of the two captured bases.
     */
    private static void setDuoTetherLink(ServerPlayer first, ServerPlayer second) {
        first.getPersistentData().m_128362_("bindingvows:duo_tether_partner", second.m_20148_());
        second.getPersistentData().m_128362_("bindingvows:duo_tether_partner", first.m_20148_());

        captureDuoTetherBaseStats(first);
        captureDuoTetherBaseStats(second);
        initializeDuoTetherSharedPools(first, second);
    }

    /**
     * The two sides use different keys. The player's key is the same one a player partner uses, so
     * partner lookup finds the mob through the level fallback. The mob's key lets its death be
     * traced back to the player.
     */
    private static void setDuoTetherLinkToMob(ServerPlayer player, LivingEntity mob) {
        if (player == null || mob == null) {
            return;
        }

        player.getPersistentData().m_128362_("bindingvows:duo_tether_partner", mob.m_20148_());
        mob.getPersistentData().m_128362_("bindingvows:duo_tether_mob_partner", player.m_20148_());
    }

    /**
     * Online players are checked first. Otherwise only the player's current level is searched, so
     * a partner in another level resolves to null.
     */
    private static LivingEntity getDuoTetherPartnerEntity(ServerPlayer player) {
        if (player == null) {
            return null;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:duo_tether_partner")) {
            return null;
        }

        UUID partnerId = data.m_128342_("bindingvows:duo_tether_partner");
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            ServerPlayer partnerPlayer = server.m_6846_().m_11259_(partnerId);
            if (partnerPlayer != null) {
                return partnerPlayer;
            }
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            Entity entity = level.m_8791_(partnerId);
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }

        return null;
    }

    /**
     * The mob's key is removed before any check, so a repeated death event does nothing. The
     * player is changed only while their link still names this mob, which leaves a player who has
     * since relinked untouched.
     */
    private static void handleDuoTetherMobDeath(LivingEntity mobVictim) {
        CompoundTag data = mobVictim.getPersistentData();
        if (!data.m_128403_("bindingvows:duo_tether_mob_partner")) {
            return;
        }

        UUID playerId = data.m_128342_("bindingvows:duo_tether_mob_partner");
        data.m_128473_("bindingvows:duo_tether_mob_partner");

        MinecraftServer server = mobVictim.m_20194_();
        if (server == null) {
            return;
        }

        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        if (player == null) {
            return;
        }

        CompoundTag playerData = player.getPersistentData();
        if (!playerData.m_128403_("bindingvows:duo_tether_partner")
                || !mobVictim.m_20148_().equals(playerData.m_128342_("bindingvows:duo_tether_partner"))) {
            return;
        }

        long now = mobVictim.m_9236_().m_46467_();
        applyDuoTetherCooldown(player, now);
        restoreDuoTetherPlayerStats(player);

        clearDuoTetherLink(player);
        clearDuoTetherPending(player);

        // The cooldown and the stat restore above apply even to a dead player. The effects and the
        // message are given only to a living one.
        if (player.m_6084_()) {
            applyTimedEffect(player, ABILITY_DISABLE_EFFECT, 0, Config.duoTetherDeathDisableTicks);
            applyTimedEffect(player, SLOWNESS_EFFECT, Config.duoTetherSlowAmplifier, Config.duoTetherDeathSlowTicks);
            player.m_213846_(Component.m_237113_("Your Tethered Friend is no more :(. Tether Is No More."));
        }
    }

    /**
     * The base health excludes the tether's own modifier, so relinking an already boosted player
     * does not add the bonus twice. The base cursed energy is removed when cursedfate is not
     * loaded or when the capability is absent.
     */
    private static void captureDuoTetherBaseStats(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128347_("bindingvows:duo_tether_base_health", getPlayerNaturalMaxHealth(player));

        if (!ModList.get().isLoaded("cursedfate")) {
            data.m_128473_("bindingvows:duo_tether_base_ce_max");
            return;
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            data.m_128473_("bindingvows:duo_tether_base_ce_max");
            return;
        }

        // The value -1 marks that the capability was absent. Any value that is read is clamped to
        // 0 or more, so it passes the check below.
        final double[] baseCe = {-1.0};
        player.getCapability(capability).ifPresent(vars -> baseCe[0] = Math.max(0.0, getDoubleField(vars, "CursedEnegryMax", 0.0)));
        if (baseCe[0] >= 0.0) {
            data.m_128347_("bindingvows:duo_tether_base_ce_max", baseCe[0]);
        } else {
            data.m_128473_("bindingvows:duo_tether_base_ce_max");
        }
    }

    /**
     * Example: with a max of 40 and a tether bonus of 20, the natural max is 20. The result is
     * never below 1.0.
     */
    private static double getPlayerNaturalMaxHealth(ServerPlayer player) {
        if (player == null) {
            return 20.0;
        }

        double value = player.m_21233_();
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr != null) {
            AttributeModifier modifier = attr.m_22111_(DUO_TETHER_HEALTH_MODIFIER_ID);
            if (modifier != null) {
                value -= modifier.m_22218_();
            }
        }

        return Math.max(1.0, value);
    }

    private static void initializeDuoTetherSharedPools(ServerPlayer first, ServerPlayer second) {
        if (first == null || second == null) {
            return;
        }

        syncDuoTetherSharedHealthPool(first, second, true);
        syncDuoTetherSharedCePool(first, second, true);
    }

    private static void syncDuoTetherSharedPlayerPools(ServerPlayer first, ServerPlayer second) {
        if (first == null || second == null || !first.m_6084_() || !second.m_6084_()) {
            return;
        }

        syncDuoTetherSharedHealthPool(first, second, false);
        syncDuoTetherSharedCePool(first, second, false);
    }

    /**
     * Example: bases of 20 and 20 give a shared max of 40. When initializing, current healths of
     * 15 and 12 give a shared health of 27.
     */
    private static void syncDuoTetherSharedHealthPool(ServerPlayer first, ServerPlayer second, boolean initialize) {
        CompoundTag firstData = first.getPersistentData();
        CompoundTag secondData = second.getPersistentData();
        // A base that is missing on either side is captured again for both, so the pool is never
        // built from a stale half.
        if (!firstData.m_128425_("bindingvows:duo_tether_base_health", 6)
                || !secondData.m_128425_("bindingvows:duo_tether_base_health", 6)) {
            captureDuoTetherBaseStats(first);
            captureDuoTetherBaseStats(second);
            firstData = first.getPersistentData();
            secondData = second.getPersistentData();
        }

        double baseFirst = Math.max(1.0, firstData.m_128459_("bindingvows:duo_tether_base_health"));
        double baseSecond = Math.max(1.0, secondData.m_128459_("bindingvows:duo_tether_base_health"));
        double sharedMax = Math.max(1.0, baseFirst + baseSecond);

        // Both maxima are applied before any health is written, so the shared value can reach
        // sharedMax on each side.
        applyDuoTetherHealthMax(first, sharedMax);
        applyDuoTetherHealthMax(second, sharedMax);

        // Only the first player's stored value is used as the previous value. Both tags are
        // written with the same value at the end.
        double previous = firstData.m_128425_("bindingvows:duo_tether_shared_health", 6)
                ? firstData.m_128459_("bindingvows:duo_tether_shared_health")
                : sharedMax;

        double sharedCurrent;
        if (initialize) {
            // The floor of 0.01 keeps the pool from dropping to zero health at link time.
            sharedCurrent = Math.max(0.01, Math.min(sharedMax, first.m_21223_() + second.m_21223_()));
        } else {
            sharedCurrent = resolveDuoSharedValue(previous, first.m_21223_(), second.m_21223_(), 0.01, sharedMax, 0.01);
        }

        float targetHealth = (float) sharedCurrent;
        // Health is written only when it differs by more than 0.01, which avoids rewriting values
        // that are already in step.
        if (Math.abs(first.m_21223_() - targetHealth) > 0.01f) {
            first.m_21153_(targetHealth);
        }
        if (Math.abs(second.m_21223_() - targetHealth) > 0.01f) {
            second.m_21153_(targetHealth);
        }

        firstData.m_128347_("bindingvows:duo_tether_shared_health", sharedCurrent);
        secondData.m_128347_("bindingvows:duo_tether_shared_health", sharedCurrent);
    }

    private static void syncDuoTetherSharedCePool(ServerPlayer first, ServerPlayer second, boolean initialize) {
        CompoundTag firstData = first.getPersistentData();
        CompoundTag secondData = second.getPersistentData();

        // Without cursedfate, the stored shared value is dropped so it cannot be reused as a stale
        // previous value later.
        if (!ModList.get().isLoaded("cursedfate")) {
            firstData.m_128473_("bindingvows:duo_tether_shared_ce");
            secondData.m_128473_("bindingvows:duo_tether_shared_ce");
            return;
        }

        if (!firstData.m_128425_("bindingvows:duo_tether_base_ce_max", 6)
                || !secondData.m_128425_("bindingvows:duo_tether_base_ce_max", 6)) {
            captureDuoTetherBaseStats(first);
            captureDuoTetherBaseStats(second);
            firstData = first.getPersistentData();
            secondData = second.getPersistentData();
        }

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }

        final Object[] firstVars = {null};
        final Object[] secondVars = {null};
        first.getCapability(capability).ifPresent(vars -> firstVars[0] = vars);
        second.getCapability(capability).ifPresent(vars -> secondVars[0] = vars);
        if (firstVars[0] == null || secondVars[0] == null) {
            return;
        }

        Object firstObj = firstVars[0];
        Object secondObj = secondVars[0];

        double baseFirst = Math.max(0.0, firstData.m_128459_("bindingvows:duo_tether_base_ce_max"));
        double baseSecond = Math.max(0.0, secondData.m_128459_("bindingvows:duo_tether_base_ce_max"));
        double sharedMax = Math.max(0.0, baseFirst + baseSecond);
        // When neither side has any recorded cursed energy capacity, no pool is shared.
        if (sharedMax <= 0.0001) {
            return;
        }

        double firstCurrent = Math.max(0.0, getDoubleField(firstObj, "CursedEnegry", 0.0));
        double secondCurrent = Math.max(0.0, getDoubleField(secondObj, "CursedEnegry", 0.0));

        double previous = firstData.m_128425_("bindingvows:duo_tether_shared_ce", 6)
                ? firstData.m_128459_("bindingvows:duo_tether_shared_ce")
                : sharedMax;

        double sharedCurrent;
        if (initialize) {
            sharedCurrent = Math.max(0.0, Math.min(sharedMax, firstCurrent + secondCurrent));
        } else {
            sharedCurrent = resolveDuoSharedValue(previous, firstCurrent, secondCurrent, 0.0, sharedMax, 0.0001);
        }

        boolean changed = false;

        double firstMax = Math.max(0.0, getDoubleField(firstObj, "CursedEnegryMax", 0.0));
        double secondMax = Math.max(0.0, getDoubleField(secondObj, "CursedEnegryMax", 0.0));
        if (Math.abs(firstMax - sharedMax) >= 0.0001) {
            setDoubleField(firstObj, "CursedEnegryMax", sharedMax);
            changed = true;
        }
        if (Math.abs(secondMax - sharedMax) >= 0.0001) {
            setDoubleField(secondObj, "CursedEnegryMax", sharedMax);
            changed = true;
        }

        if (Math.abs(firstCurrent - sharedCurrent) >= 0.0001) {
            setDoubleField(firstObj, "CursedEnegry", sharedCurrent);
            changed = true;
        }
        if (Math.abs(secondCurrent - sharedCurrent) >= 0.0001) {
            setDoubleField(secondObj, "CursedEnegry", sharedCurrent);
            changed = true;
        }

        // Changes are sent to the clients only when a field actually changed. Both players are
        // synced together, so they never see different pools.
        if (changed) {
            syncCursedfateVars(firstObj, first);
            syncCursedfateVars(secondObj, second);
        }

        firstData.m_128347_("bindingvows:duo_tether_shared_ce", sharedCurrent);
        secondData.m_128347_("bindingvows:duo_tether_shared_ce", sharedCurrent);
    }

    // Takes the side that moved further from the last shared value; averages when both moved about equally.
    private static double resolveDuoSharedValue(double previous, double firstValue, double secondValue, double min, double max, double epsilon) {
        double firstDelta = Math.abs(firstValue - previous);
        double secondDelta = Math.abs(secondValue - previous);

        double picked;
        if (firstDelta > secondDelta + epsilon) {
            picked = firstValue;
        } else if (secondDelta > firstDelta + epsilon) {
            picked = secondValue;
        } else {
            // Example: with a previous value of 30, values of 24 and 30 pick 24, because only the
            // first side moved. Values of 28 and 32 move the same distance, so the result is their
            // average, 30.
            picked = (firstValue + secondValue) * 0.5;
        }

        return Math.max(min, Math.min(max, picked));
    }

    /**
     * Example: a shared max of 40 over a natural max of 15 needs a bonus of 25. When the shared
     * max is below the natural max, no modifier is added.
     */
    private static void applyDuoTetherHealthMax(ServerPlayer player, double sharedMaxHealth) {
        if (player == null) {
            return;
        }

        double naturalMax = getPlayerNaturalMaxHealth(player);
        double neededBonus = Math.max(0.0, sharedMaxHealth - naturalMax);
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr == null) {
            return;
        }

        AttributeModifier existing = attr.m_22111_(DUO_TETHER_HEALTH_MODIFIER_ID);
        if (existing != null && Math.abs(existing.m_22218_() - neededBonus) < 0.0001) {
            return;
        }

        // The old modifier is removed before a new one is added, so this id never has more than
        // one modifier attached.
        if (existing != null) {
            attr.m_22120_(DUO_TETHER_HEALTH_MODIFIER_ID);
        }
        if (neededBonus > 0.0) {
            attr.m_22118_(new AttributeModifier(DUO_TETHER_HEALTH_MODIFIER_ID, "bindingvows_duo_tether_health", neededBonus, AttributeModifier.Operation.ADDITION));
        }
    }

    /**
     * The health bonus is removed first, and then health is clamped to the lowered maximum. Cursed
     * energy is restored only when a base was recorded. All tether stat keys are removed at the
     * end, so the next link captures fresh bases.
     */
    private static void restoreDuoTetherPlayerStats(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr != null && attr.m_22111_(DUO_TETHER_HEALTH_MODIFIER_ID) != null) {
            attr.m_22120_(DUO_TETHER_HEALTH_MODIFIER_ID);
        }

        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }

        if (ModList.get().isLoaded("cursedfate") && data.m_128425_("bindingvows:duo_tether_base_ce_max", 6)) {
            double baseCe = Math.max(0.0, data.m_128459_("bindingvows:duo_tether_base_ce_max"));
            Capability<?> capability = getCursedfateCapability();
            if (capability != null) {
                player.getCapability(capability).ifPresent(vars -> {
                    double currentMax = Math.max(0.0, getDoubleField(vars, "CursedEnegryMax", 0.0));
                    boolean changed = false;
                    if (Math.abs(currentMax - baseCe) >= 0.0001) {
                        setDoubleField(vars, "CursedEnegryMax", baseCe);
                        changed = true;
                    }

                    double current = Math.max(0.0, getDoubleField(vars, "CursedEnegry", 0.0));
                    double clamped = Math.min(baseCe, current);
                    if (Math.abs(current - clamped) >= 0.0001) {
                        setDoubleField(vars, "CursedEnegry", clamped);
                        changed = true;
                    }
                    if (changed) {
                        syncCursedfateVars(vars, player);
                    }
                });
            }
        }

        data.m_128473_("bindingvows:duo_tether_base_health");
        data.m_128473_("bindingvows:duo_tether_base_ce_max");
        data.m_128473_("bindingvows:duo_tether_shared_health");
        data.m_128473_("bindingvows:duo_tether_shared_ce");
    }

    private static long getDuoTetherCooldownEnd(ServerPlayer player) {
        return player.getPersistentData().m_128454_("bindingvows:duo_tether_cd_end");
    }

    private static void setDuoTetherCooldownEnd(ServerPlayer player, long endGameTime) {
        player.getPersistentData().m_128356_("bindingvows:duo_tether_cd_end", endGameTime);
    }

    /**
     * The cooldown is only extended, never shortened. Example: at time 1000 with 600 cooldown
     * ticks, the end becomes 1600 unless a later end is already stored.
     */
    private static void applyDuoTetherCooldown(ServerPlayer player, long nowGameTime) {
        if (player == null) {
            return;
        }

        long current = getDuoTetherCooldownEnd(player);
        long end = nowGameTime + Config.duoTetherCooldownTicks;
        if (end > current) {
            setDuoTetherCooldownEnd(player, end);
        }
    }

    /**
     * Returns 0 when both players are null.
     */
    private static long resolveDuoTetherNow(ServerPlayer first, ServerPlayer second) {
        if (first != null) {
            return first.m_9236_().m_46467_();
        }
        if (second != null) {
            return second.m_9236_().m_46467_();
        }
        return 0L;
    }

    /**
     * The output has the same length as the input. Whitespace and symbols stay in place. Letters
     * are replaced by random a–z letters with their case kept, so non-Latin letters also become
     * Latin ones. Digits become random digits. A null or empty message is returned unchanged.
     */
    private static String scrambleChatToGibberish(ServerPlayer player, String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }

        final String letters = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder scrambled = new StringBuilder(message.length());
        for (int i = 0; i < message.length(); i++) {
            char c = message.charAt(i);
            if (Character.isWhitespace(c)) {
                scrambled.append(c);
                continue;
            }

            if (Character.isLetter(c)) {
                char random = letters.charAt(player.m_217043_().m_188503_(letters.length()));
                if (Character.isUpperCase(c)) {
                    random = Character.toUpperCase(random);
                }
                scrambled.append(random);
                continue;
            }

            if (Character.isDigit(c)) {
                scrambled.append((char) ('0' + player.m_217043_().m_188503_(10)));
                continue;
            }

            scrambled.append(c);
        }

        return scrambled.toString();
    }

    /**
     * The name match ignores case and returns the first online player that matches.
     */
    private static ServerPlayer findOnlinePlayerByName(MinecraftServer server, String playerName) {
        if (server == null || playerName == null || playerName.isBlank()) {
            return null;
        }

        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            if (online.m_36316_().getName().equalsIgnoreCase(playerName)) {
                return online;
            }
        }

        return null;
    }

    /**
     * When a specific target is set, completion without a kill is not allowed. Only the overload
     * that receives the killed entity can finish it.
     */
    public static void completeLastStand(ServerPlayer player) {
        if (player.getPersistentData().m_128403_("bindingvows:last_stand_target")) {
            return;
        }
        completeLastStand(player, null);
    }

    public static void completeLastStand(ServerPlayer player, LivingEntity killedTarget) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:last_stand_active")) {
            return;
        }

        long deadline = data.m_128454_("bindingvows:last_stand_deadline");
        // The deadline tick itself still counts as in time.
        if (player.m_9236_().m_46467_() > deadline) {
            return;
        }

        if (data.m_128403_("bindingvows:last_stand_target")) {
            if (killedTarget == null || !data.m_128342_("bindingvows:last_stand_target").equals(killedTarget.m_20148_())) {
                return;
            }
        }

        // Example: a base of 4 and a fraction of 0.25 with a target max of 40 heal 14.
        float healAmount = (float) Config.lastStandRewardBaseHealth;
        if (killedTarget != null) {
            healAmount += Math.max(0.0f, killedTarget.m_21233_()) * (float) Config.lastStandRewardTargetHealthFraction;
        }

        // The active state is cleared and the passive modifiers are reapplied before healing, so
        // the heal is capped by the maximum health that results. Healing starts from at least 1.0.
        clearLastStandActiveState(player, false);
        if (isVowSelected(player, LAST_STAND)) {
            ensureLastStandPassiveModifiers(player);
        }
        player.m_21153_(Math.min(player.m_21233_(), Math.max(1.0f, player.m_21223_()) + healAmount));

        syncLastStandTimer(player, false, 0L);
    }

    public static boolean isLastStandActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_("bindingvows:last_stand_active");
    }

    /*
     * Server-side vow state for players, kept in each player's persistent data under "bindingvows:"
     * keys, with client syncs and optional effects from other mods.
     */
    private static void triggerHonoredOnePhotonFx(ServerPlayer player) {
        runPhotonCommand(player, "photon fx " + HONORED_ONE_PHOTON_FX + " entity @s");
    }

    private static void stopHonoredOnePhotonFx(ServerPlayer player) {
        runPhotonCommand(player, "photon remove entity @s true " + HONORED_ONE_PHOTON_FX);
    }

    public static void triggerVowBoxUsePhotonFx(ServerPlayer player) {
        runPhotonCommand(player, "photon fx " + VOW_BOX_USE_PHOTON_FX + " entity @s");
    }

    /**
     * Plays the plus effect for a multiplier above 1 and the minus effect below 1; within 0.001 of
     * 1 nothing plays. For example, 1.25 plays plus, 0.8 plays minus and 1.0005 plays nothing.
     */
    public static void triggerGamblerVowHitPhotonFx(Entity target, double rollMultiplier) {
        if (target == null) {
            return;
        }
        double delta = rollMultiplier - 1.0D;
        if (delta > GAMBLER_VOW_HIT_FX_THRESHOLD) {
            runPhotonCommand(target, "photon fx " + GAMBLER_VOW_PLUS_PHOTON_FX + " entity @s");
            return;
        }
        if (delta < -GAMBLER_VOW_HIT_FX_THRESHOLD) {
            runPhotonCommand(target, "photon fx " + GAMBLER_VOW_MINUS_PHOTON_FX + " entity @s");
        }
    }

    private static void runPhotonCommand(ServerPlayer player, String command) {
        runPhotonCommand((Entity) player, command);
    }

    private static void runPhotonCommand(Entity entity, String command) {
        if (entity == null) {
            return;
        }
        // The photon mod is optional; without it every effect call does nothing.
        if (ModList.get().isLoaded("photon")) {
            MinecraftServer server = entity.m_20194_();
            if (server == null) {
                return;
            }
            CommandSourceStack source = entity.m_20203_().m_81325_(2).m_81324_();
            // A failed effect command is swallowed so it can never interrupt the vow logic that
            // called it.
            try {
                server.m_129892_().m_230957_(source, command);
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Done by reflection so cursedfate stays an optional dependency. If any class, constructor or
     * field is missing, the exception is caught and no animation is sent.
     */
    private static void triggerCursedfatePlayerAnimation(Entity entity, String animationName, boolean overrideActive) {
        if (entity == null || animationName == null || animationName.isBlank()) {
            return;
        }
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        try {
            Class<?> messageClass = Class.forName(
                    "cursedfate.procedures.SetupAnimationsProcedure$CursedfateModAnimationMessage");
            Object message = messageClass.getConstructor(Component.class, int.class, boolean.class)
                    .newInstance(Component.m_237113_(animationName), entity.m_19879_(), overrideActive);
            Class<?> cursedfateModClass = Class.forName("cursedfate.CursedfateMod");
            Object channelObj = cursedfateModClass.getField("PACKET_HANDLER").get(null);
            // Sends only if the field holds a SimpleChannel; any other value skips quietly.
            if (!(channelObj instanceof SimpleChannel channel)) {
                return;
            }
            // Goes to every client tracking the entity and to the entity itself when it is a
            // player.
            channel.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
        }
    }

    private static void clearItsAGambleTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:its_a_gamble_debuff_end");
        data.m_128473_("bindingvows:its_a_gamble_domain_invuln_end");
        removeItsAGambleAttackSpeedModifier(player);
    }

    private static void clearShrineTracking(ServerPlayer player) {
        player.getPersistentData().m_128379_("bindingvows:shrine_shield_active", false);
    }

    private static void clearOvertimeV2Tracking(ServerPlayer player, boolean forceSync) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:overtime_v2_fight_start");
        data.m_128473_("bindingvows:overtime_v2_last_combat");
        data.m_128473_("bindingvows:overtime_v2_active");
        // Also pushes a cleared timer, so the HUD does not keep showing a stale countdown after
        // the keys are removed.
        syncOvertimeV2Timer(player, false, false, 0L, forceSync);
    }

    private static void clearOvertimeV2UnlockTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:overtime_v2_unlock_fight_start");
        data.m_128473_("bindingvows:overtime_v2_unlock_last_combat");
    }

    /**
     * Unlock progress is tracked only for a living player who meets the technique requirement but
     * has not yet earned the advancement.
     */
    private static boolean shouldTrackOvertimeV2Unlock(ServerPlayer player) {
        if (player == null || !player.m_6084_()) {
            return false;
        }
        if (!hasTechniqueRequirementMet(player, OVERTIME_V2)) {
            return false;
        }
        return !hasAdvancementUnlocked(player, OVERTIME_V2);
    }

    /**
     * Returns true only when Last Stand actually activated and its cooldown was started.
     */
    public static boolean tryTriggerLastStand(ServerPlayer player, LivingEntity cause, float incomingDamage) {
        if (!player.m_6084_() || incomingDamage <= 0.0F) {
            return false;
        }
        if (!isVowSelected(player, LAST_STAND) || isLastStandActive(player)) {
            return false;
        }
        if (cause == null || cause == player || !cause.m_6084_()) {
            return false;
        }
        // Fires only for a hit at least as large as this sum. With a threshold of 10, a hit of 10
        // triggers and a hit of 9.9 does not.
        float lethalThreshold = player.m_21223_() + player.m_6103_();
        if (incomingDamage < lethalThreshold) {
            return false;
        }
        long now = player.m_9236_().m_46467_();
        long cooldownEnd = getVowCooldownEnd(player, LAST_STAND);
        // While on cooldown, the remaining time is re-sent so the client display stays correct;
        // nothing else changes.
        if (now < cooldownEnd) {
            syncVowCooldown(player, LAST_STAND, cooldownEnd);
            return false;
        }
        // The cooldown starts only after a successful activation, so a failed attempt costs
        // nothing.
        if (!activateLastStand(player, now, cause)) {
            return false;
        }
        long newCooldownEnd = now + Config.lastStandCooldownTicks;
        setVowCooldownEnd(player, LAST_STAND, newCooldownEnd);
        syncVowCooldown(player, LAST_STAND, newCooldownEnd);
        return true;
    }

    /**
     * The recent attacker is always recorded. The assist attacker is recorded only while the
     * attacker's own Last Stand is active.
     */
    public static void recordLastStandDamage(ServerPlayer attacker, ServerPlayer victim) {
        long now = victim.m_9236_().m_46467_();
        CompoundTag victimData = victim.getPersistentData();
        victimData.m_128362_("bindingvows:last_stand_recent_attacker", attacker.m_20148_());
        victimData.m_128356_("bindingvows:last_stand_recent_attacker_time", now);
        if (isLastStandActive(attacker)) {
            victimData.m_128362_("bindingvows:last_stand_attacker", attacker.m_20148_());
            victimData.m_128356_("bindingvows:last_stand_attacker_time", now);
        }
    }

    /**
     * Returns the assist attacker at most once. Every outcome except a missing server clears the
     * stored assist data.
     */
    public static ServerPlayer findLastStandAssist(ServerPlayer victim) {
        CompoundTag data = victim.getPersistentData();
        if (!data.m_128403_("bindingvows:last_stand_attacker")) {
            return null;
        }
        long lastTime = data.m_128454_("bindingvows:last_stand_attacker_time");
        long now = victim.m_9236_().m_46467_();
        // A hit exactly at the window edge still counts. With a window of 100 and a hit at tick
        // 1000, tick 1100 returns the attacker and tick 1101 expires.
        if (now - lastTime > Config.lastStandAssistWindowTicks) {
            clearLastStandAssistData(data);
            return null;
        }
        MinecraftServer server = victim.m_20194_();
        if (server == null) {
            return null;
        }
        ServerPlayer attacker = server.m_6846_().m_11259_(data.m_128342_("bindingvows:last_stand_attacker"));
        if (attacker == null) {
            clearLastStandAssistData(data);
            return null;
        }
        if (!isLastStandActive(attacker)) {
            clearLastStandAssistData(data);
            return null;
        }
        clearLastStandAssistData(data);
        return attacker;
    }

    /**
     * The checks run in a fixed order: slot cleanup, requirement, gluttony cap, unequip debuff,
     * global cooldown, then per-vow cooldown. Any failure returns without activating.
     */
    public static void activateQuickTimeVow(ServerPlayer player, ResourceLocation vowId) {
        if (!VowDefinitions.isQuickTimeVow(vowId)) {
            return;
        }
        if (sanitizeQuickTimeSlots(player)) {
            syncQuickTimeSlots(player);
        }
        if (!hasRequirementMet(player, vowId)) {
            // The unlock list is re-sent so a client that showed the vow as usable is corrected.
            syncUnlockedVows(player);
            return;
        }
        if (Config.gluttonyDisableQuickAtCap
                && isVowSelected(player, GLUTTONY)
                && player.getPersistentData().m_128459_("bindingvows:gluttony_meter") >= Config.gluttonyMeterCap) {
            return;
        }
        // While the unequip debuff id is 7, no quick vow can fire.
        if (getUnequipDebuffId(player) == DEBUFF_NO_QUICKTIME) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        long globalCooldownEnd = getQuickTimeGlobalCooldownEnd(player);
        // The global cooldown is checked before the per-vow one, so only the global end is
        // reported while both are running.
        if (now < globalCooldownEnd) {
            syncQuickTimeGlobalCooldown(player, globalCooldownEnd);
            return;
        }
        long cooldownEnd = getQuickTimeCooldownEnd(player, vowId);
        if (now < cooldownEnd) {
            syncQuickTimeCooldown(player, vowId, cooldownEnd);
            return;
        }
        boolean activated = false;
        if (BLOCK.equals(vowId)) {
            activated = activateBlock(player);
        } else if (LAST_GRIP.equals(vowId)) {
            activated = activateLastGrip(player, now);
        } else if (PAST_TENSE.equals(vowId)) {
            activated = activatePastTense(player, now);
        } else if (KNOCKBACK.equals(vowId)) {
            activated = activateKnockBack(player);
        } else if (TETHER.equals(vowId)) {
            activated = activateTether(player, now);
        } else if (SHRINE.equals(vowId)) {
            activated = activateShrine(player, now);
        } else if (MERCY_ACCORD.equals(vowId)) {
            activated = activateMercyAccord(player, now);
        } else if (PURE_INTERVAL.equals(vowId)) {
            activated = activatePureInterval(player, now);
        }
        // Both cooldowns are set only on success. The let-go adjustment applies to the per-vow
        // cooldown only, never to the global one.
        if (activated) {
            int cooldownTicks = adjustQuickVowCooldownForLetGo(player, getQuickTimeCooldownTicks(vowId));
            long newCooldownEnd = now + cooldownTicks;
            setQuickTimeCooldownEnd(player, vowId, newCooldownEnd);
            syncQuickTimeCooldown(player, vowId, newCooldownEnd);
            long globalEnd = now + Config.quickTimeGlobalCooldownTicks;
            setQuickTimeGlobalCooldownEnd(player, globalEnd);
            syncQuickTimeGlobalCooldown(player, globalEnd);
            // Runs after Shrine's own cooldown is stored, so the fan-out does not overwrite it.
            if (SHRINE.equals(vowId) && Config.shrineCooldownOtherQuickVows) {
                applyShrineFanoutCooldowns(player, now, vowId);
            }
        }
    }

    public static void activateQuickTimeSlot(ServerPlayer player, int slotIndex) {
        // An invalid index or an empty slot does nothing.
        if (!isValidQuickTimeSlotIndex(slotIndex)) {
            return;
        }
        // Slots are cleaned before the read, so a slot holding a stale vow is not activated.
        if (sanitizeQuickTimeSlots(player)) {
            syncQuickTimeSlots(player);
        }
        ResourceLocation vowId = getQuickTimeSlotVow(player, slotIndex);
        if (vowId == null) {
            return;
        }
        activateQuickTimeVow(player, vowId);
    }

    public static void syncLastStandState(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:last_stand_active")) {
            long deadline = data.m_128454_("bindingvows:last_stand_deadline");
            syncLastStandTimer(player, true, deadline);
        } else {
            syncLastStandTimer(player, false, 0L);
        }
    }

    public static void syncOvertimeV2State(ServerPlayer player) {
        if (!isVowSelected(player, OVERTIME_V2)) {
            syncOvertimeV2Timer(player, false, false, 0L, true);
            return;
        }
        CompoundTag data = player.getPersistentData();
        boolean active = data.m_128471_("bindingvows:overtime_v2_active");
        // Type 4 is a long tag. The countdown shows only when a fight start is stored and the
        // overtime is not yet active.
        boolean countdownActive = data.m_128425_("bindingvows:overtime_v2_fight_start", 4) && !active;
        long fightStart = data.m_128454_("bindingvows:overtime_v2_fight_start");
        // The buildup is at least one tick. With a start of 2000 and a configured buildup of 0,
        // the deadline is 2001.
        long deadline = countdownActive
                ? fightStart + Math.max(1L, Config.overtimeV2BuildupTicks)
                : 0L;
        syncOvertimeV2Timer(player, countdownActive, active, deadline, true);
    }

    public static void syncSinHudState(ServerPlayer player) {
        syncSinHudState(player, false);
    }

    /**
     * Sends only when a value changed since the last send, unless force is set.
     */
    public static void syncSinHudState(ServerPlayer player, boolean force) {
        if (player == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // Values are clamped before both the comparison and the send, so out-of-range stored data
        // never reaches the client.
        double gluttonyMeter = Math.max(0.0D, Math.min(Config.gluttonyMeterCap, data.m_128459_("bindingvows:gluttony_meter")));
        boolean wrathApexActive = isVowSelected(player, WRATH)
                && getActiveWrathStacks(player, player.m_9236_().m_46467_()) >= Config.wrathMaxStacks;
        int slothCharge = Math.max(0, Math.min(Config.slothTier2Ticks, data.m_128451_("bindingvows:sloth_charge")));
        int slothTier = Math.max(0, Math.min(2, data.m_128451_("bindingvows:sloth_tier")));
        boolean slothCharging = isVowSelected(player, SLOTH) && isSlothChargingStance(player);

        // When nothing was sent yet, -1 is used; the clamped meter is never below 0, so the first
        // call always sends.
        double previousGluttony = data.m_128425_("bindingvows:sin_hud_sync_gluttony", 6)
                ? data.m_128459_("bindingvows:sin_hud_sync_gluttony")
                : -1.0D;
        boolean previousWrathApex = data.m_128471_("bindingvows:sin_hud_sync_wrath_apex");
        int previousCharge = data.m_128451_("bindingvows:sin_hud_sync_sloth_charge");
        int previousTier = data.m_128451_("bindingvows:sin_hud_sync_sloth_tier");
        boolean previousCharging = data.m_128471_("bindingvows:sin_hud_sync_sloth_charging");

        if (!force
                && Math.abs(previousGluttony - gluttonyMeter) < 0.0001D
                && previousWrathApex == wrathApexActive
                && previousCharge == slothCharge
                && previousTier == slothTier
                && previousCharging == slothCharging) {
            return;
        }

        // The values are stored before the send, so the next call compares against what was just
        // sent.
        data.m_128347_("bindingvows:sin_hud_sync_gluttony", gluttonyMeter);
        data.m_128379_("bindingvows:sin_hud_sync_wrath_apex", wrathApexActive);
        data.m_128405_("bindingvows:sin_hud_sync_sloth_charge", slothCharge);
        data.m_128405_("bindingvows:sin_hud_sync_sloth_tier", slothTier);
        data.m_128379_("bindingvows:sin_hud_sync_sloth_charging", slothCharging);

        ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SinHudSyncPacket(
                        gluttonyMeter,
                        Config.gluttonyMeterCap,
                        wrathApexActive,
                        slothCharge,
                        Config.slothTier2Ticks,
                        slothTier,
                        slothCharging
                )
        );
    }

    private static void clearFastHandsTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:fast_hands_last_ce");
        // Clears cooldown keys 1 through 22 inclusive; a key with a higher index would be left
        // behind.
        for (int i = 1; i <= FAST_HANDS_COOLDOWN_SLOTS; i++) {
            data.m_128473_("bindingvows:fast_hands_cd_" + i);
        }
    }

    private static void clearVibroSlapTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:vibro_slap_last_cast");
        for (int i = 1; i <= 22; i++) {
            data.m_128473_("bindingvows:vibro_slap_cd_" + i);
        }
        removeVibroSlapModifiers(player);
    }

    private static void clearVibroSlapUnlockTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:vibro_slap_unlock_tracking_init");
        for (int i = 1; i <= 22; i++) {
            data.m_128473_("bindingvows:vibro_slap_unlock_cd_" + i);
        }
    }

    private static void clearBloodPactTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:blood_pact_ability_init");
        for (int i = 1; i <= 22; i++) {
            data.m_128473_("bindingvows:blood_pact_cd_" + i);
        }
    }

    private static void clearFloorIsWaterTracking(ServerPlayer player) {
        player.getPersistentData().m_128473_("bindingvows:floor_water_tick");
    }

    private static void clearNoKillClauseTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:no_kill_active");
        data.m_128473_("bindingvows:no_kill_end");
        data.m_128473_("bindingvows:no_kill_ready");
        data.m_128473_("bindingvows:no_kill_ready_end");
    }

    private static void clearTetherTracking(ServerPlayer player) {
        if (player == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:tether_target");
        data.m_128473_("bindingvows:tether_end");
    }

    private static void clearDuoTetherTracking(ServerPlayer player, boolean clearCooldown) {
        restoreDuoTetherPlayerStats(player);
        clearDuoTetherLink(player);
        clearDuoTetherPending(player);
        if (clearCooldown) {
            player.getPersistentData().m_128473_("bindingvows:duo_tether_cd_end");
        }
    }

    private static void clearLastGripTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:last_grip_stack");
        data.m_128473_("bindingvows:last_grip_deadline");
        data.m_128473_("bindingvows:last_grip_slot");
        data.m_128473_("bindingvows:last_grip_pending");
        data.m_128473_("bindingvows:last_grip_active");
    }

    private static void clearCursedEnergySupplyTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Type 6 is a double tag. The base maximum is restored only when one was saved.
        boolean hasBase = data.m_128425_("bindingvows:ce_supply_base_max", 6);
        if (hasBase) {
            double baseMax = Math.max(0.0D, data.m_128459_("bindingvows:ce_supply_base_max"));
            double targetMax = getConfiguredCeSupplyTargetMax();
            Capability<?> capability = getCursedfateCapability();
            if (capability != null) {
                LazyOptional<?> optional = player.getCapability(capability);
                optional.ifPresent(vars -> {
                    double currentMax = getDoubleField(vars, "CursedEnegryMax", 0.0D);
                    // The base is restored only if the vow is disabled or the maximum still equals
                    // the configured target. A maximum changed by something else is left alone.
                    if (!Config.isVowEnabled(CURSED_ENERGY_SUPPLY)
                            || Math.abs(currentMax - targetMax) < 0.0001D) {
                        setDoubleField(vars, "CursedEnegryMax", baseMax);
                        double current = getDoubleField(vars, "CursedEnegry", 0.0D);
                        // Current energy is lowered to the restored maximum, never raised.
                        if (current > baseMax) {
                            setDoubleField(vars, "CursedEnegry", baseMax);
                        }
                        syncCursedfateVars(vars, player);
                    }
                });
            }
        }
        // These keys are removed even when the capability is absent, so the stored base is dropped
        // in that case too.
        data.m_128473_("bindingvows:ce_supply_base_max");
        data.m_128473_("bindingvows:ce_supply_last_energy");
        data.m_128473_("bindingvows:ce_supply_last_max");
    }

    private static void clearLastStandTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:last_stand_active");
        data.m_128473_("bindingvows:last_stand_deadline");
        data.m_128473_("bindingvows:last_stand_target");
        removeLastStandModifiers(player);
        clearLastStandRecentHitData(data);
        clearLastStandAssistData(data);
    }

    private static void clearVitalSurgeTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_("bindingvows:vital_surge_active");
        data.m_128473_("bindingvows:vital_surge_end");
        data.m_128473_("bindingvows:vital_surge_last_ce");
        removeVitalSurgeModifier(player);
    }

    private static void clearBlockTracking(ServerPlayer player) {
        player.getPersistentData().m_128473_("bindingvows:block_slow_at");
    }

    private static void clearHonoredOneTracking(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The effect is stopped before the flags are cleared, while the player is still the
        // command target.
        stopHonoredOnePhotonFx(player);
        data.m_128379_("bindingvows:honored_one_active", false);
        data.m_128473_("bindingvows:honored_one_revive_health");
        data.m_128473_("bindingvows:honored_one_start");
        data.m_128473_("bindingvows:honored_one_end");
        data.m_128473_("bindingvows:honored_one_slow_fall_applied");
        clearHonoredOneAbilityLock(player, data);
    }

    /*
     * Static helpers for the server-side state of each quick vow. All per-player state lives in the
     * player's persistent data under "bindingvows:" keys, with deadlines stored as absolute game
     * times.
     */
    private static void clearLastStandAssistData(CompoundTag data) {
        data.m_128473_("bindingvows:last_stand_attacker");
        data.m_128473_("bindingvows:last_stand_attacker_time");
    }

    private static void clearLastStandRecentHitData(CompoundTag data) {
        data.m_128473_("bindingvows:last_stand_recent_attacker");
        data.m_128473_("bindingvows:last_stand_recent_attacker_time");
    }

    /**
     * The window is inclusive. With a window of 100 and a hit at 900, the hit still counts at 1000
     * and is cleared at 1001. Expired entries are cleared here as a side effect.
     */
    private static boolean wasRecentlyHitByPlayer(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:last_stand_recent_attacker")) {
            return false;
        }

        long lastHit = data.m_128454_("bindingvows:last_stand_recent_attacker_time");
        if (now - lastHit > Config.lastStandRecentAttackWindowTicks) {
            clearLastStandRecentHitData(data);
            return false;
        }

        return true;
    }

    private static void syncLastStandTimer(ServerPlayer player, boolean active, long deadlineGameTime) {
        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new LastStandTimerPacket(active, deadlineGameTime)
        );
    }

    /**
     * The last values sent are kept in persistent data, so repeated calls with the same state send
     * no packet. Pass force to resend anyway.
     */
    private static void syncOvertimeV2Timer(
        ServerPlayer player,
        boolean countdownActive,
        boolean active,
        long deadlineGameTime,
        boolean force
    ) {
        CompoundTag data = player.getPersistentData();
        boolean previousCountdown = data.m_128471_("bindingvows:overtime_v2_sync_countdown");
        boolean previousActive = data.m_128471_("bindingvows:overtime_v2_sync_active");
        long previousDeadline = data.m_128454_("bindingvows:overtime_v2_sync_deadline");
        // Skip sending when nothing changed since the last sync, unless forced
        if (!force
            && previousCountdown == countdownActive
            && previousActive == active
            && previousDeadline == deadlineGameTime) {
            return;
        }

        data.m_128379_("bindingvows:overtime_v2_sync_countdown", countdownActive);
        data.m_128379_("bindingvows:overtime_v2_sync_active", active);
        data.m_128356_("bindingvows:overtime_v2_sync_deadline", deadlineGameTime);

        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new OvertimeV2TimerPacket(
                countdownActive,
                active,
                deadlineGameTime,
                Math.max(1, Config.overtimeV2BuildupTicks)
            )
        );
    }

    /**
     * Returns false while already active, so a second trigger can't extend the deadline or swap
     * the stored target. cause must not be null, because its id is stored as the target.
     */
    private static boolean activateLastStand(ServerPlayer player, long now, LivingEntity cause) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:last_stand_active")) {
            return false;
        }

        // With now at 1000 and a duration of 200, the deadline is 1200.
        long deadline = now + Config.lastStandDurationTicks;
        data.m_128379_("bindingvows:last_stand_active", true);
        data.m_128356_("bindingvows:last_stand_deadline", deadline);
        data.m_128362_("bindingvows:last_stand_target", cause.m_20148_());

        player.m_7911_(0.0F);
        player.m_21153_(1.0F);
        // The passive modifiers are removed before the active ones are added, so both sets are
        // never applied at once.
        removeLastStandPassiveModifiers(player);
        ensureLastStandActiveModifiers(player);

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(
                null,
                player.m_20183_(),
                SoundEvents.f_12513_,
                SoundSource.PLAYERS,
                1.0F,
                1.0F
            );
        }

        syncLastStandTimer(player, true, deadline);
        return true;
    }

    /**
     * Returns false while active, so the bonus health is granted only once per activation.
     */
    private static boolean activateVitalSurge(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:vital_surge_active")) {
            return false;
        }

        long end = now + Config.vitalSurgeDurationTicks;
        data.m_128379_("bindingvows:vital_surge_active", true);
        data.m_128356_("bindingvows:vital_surge_end", end);
        ensureVitalSurgeModifier(player);
        // Clamped to m_21233_(). With 20 there, 15 current and a bonus of 8, the result is 20, not
        // 23.
        player.m_21153_((float) Math.min(player.m_21233_(), player.m_21223_() + Config.vitalSurgeBonusHealth));
        drainVitalSurgeEnergy(player);
        return true;
    }

    /**
     * Ids not listed here get a cooldown of 0.
     */
    private static int getQuickTimeCooldownTicks(ResourceLocation vowId) {
        if (BLOCK.equals(vowId)) return Config.blockCooldownTicks;
        if (LAST_GRIP.equals(vowId)) return Config.lastGripCooldownTicks;
        if (PAST_TENSE.equals(vowId)) return Config.pastTenseCooldownTicks;
        if (KNOCKBACK.equals(vowId)) return Config.knockbackCooldownTicks;
        if (TETHER.equals(vowId)) return Config.tetherCooldownTicks;
        if (SHRINE.equals(vowId)) return Config.shrineCooldownTicks;
        if (MERCY_ACCORD.equals(vowId)) return Config.mercyAccordCooldownTicks;
        if (PURE_INTERVAL.equals(vowId)) return Config.pureIntervalCooldownTicks;
        return 0;
    }

    /**
     * The stack, selected slot and deadline are captured together, so the stored snapshot matches
     * the slot. Any pending flag from an earlier grip is dropped.
     */
    private static boolean activateLastGrip(ServerPlayer player, long now) {
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:last_grip_active")) {
            return false;
        }

        data.m_128379_("bindingvows:last_grip_active", true);
        data.m_128356_("bindingvows:last_grip_deadline", now + Config.lastGripWindowTicks);
        data.m_128365_("bindingvows:last_grip_stack", stack.m_41739_(new CompoundTag()));
        data.m_128405_("bindingvows:last_grip_slot", player.m_150109_().f_35977_);
        data.m_128473_("bindingvows:last_grip_pending");
        return true;
    }

    /**
     * Always succeeds. The max keeps block_slow_at at least one tick after now, even if the
     * configured duration is 0 or negative.
     */
    private static boolean activateBlock(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        data.m_128356_("bindingvows:block_slow_at", now + Math.max(1, Config.blockResistDurationTicks));

        ModNetworking.CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new PlayerAnimationPacket(player.m_19879_())
        );
        return true;
    }

    private static boolean activatePastTense(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        // The history must be a list. Without it, or when it is empty, nothing happens and the vow
        // reports failure.
        if (!data.m_128425_("bindingvows:past_tense_history", 9)) {
            return false;
        }

        ListTag history = data.m_128437_("bindingvows:past_tense_history", 10);
        if (history.isEmpty()) {
            return false;
        }

        // Newest snapshot that is at least the lookback time old
        long targetTime = now - Config.pastTenseLookbackTicks;
        CompoundTag target = null;
        // Entries are scanned from the end, so the list must be kept oldest-first. With now at
        // 5000 and a lookback of 100, this picks the newest entry with t no later than 4900. If
        // every entry is newer, the activation fails.
        for (int i = history.size() - 1; i >= 0; i--) {
            CompoundTag entry = history.m_128728_(i);
            if (entry.m_128454_("t") <= targetTime) {
                target = entry;
                break;
            }
        }

        if (target == null) {
            return false;
        }

        ResourceLocation dimId = ResourceLocation.m_135820_(target.m_128461_("dim"));
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }

        // An unparsable dimension falls back to the player's current level. A dimension the server
        // doesn't have aborts the activation.
        ServerLevel level = server.m_129880_(dimId == null ? player.m_9236_().m_46472_() : ResourceKey.m_135785_(Registries.f_256858_, dimId));
        if (level == null) {
            return false;
        }

        double x = target.m_128459_("x");
        double y = target.m_128459_("y");
        double z = target.m_128459_("z");
        float yaw = target.m_128457_("yaw");
        float pitch = target.m_128457_("pitch");

        // The particles and sound play at the departure point, so they are captured before the
        // teleport.
        ServerLevel originLevel = player.m_284548_();
        originLevel.m_8767_(
            ParticleTypes.f_123760_,
            player.m_20185_(),
            player.m_20186_() + 1.0,
            player.m_20189_(),
            48,
            0.45,
            0.85,
            0.45,
            0.08
        );
        originLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12418_, SoundSource.PLAYERS, 1.0F, 1.0F);

        player.m_8999_(level, x, y, z, yaw, pitch);

        MobEffect glowing = ForgeRegistries.MOB_EFFECTS.getValue(GLOWING_EFFECT);
        MobEffect slowness = ForgeRegistries.MOB_EFFECTS.getValue(SLOWNESS_EFFECT);
        // Each effect is skipped when its registry lookup returns null.
        if (glowing != null) {
            player.m_7292_(new MobEffectInstance(glowing, Config.pastTenseEffectTicks, 0, false, false, true));
        }
        if (slowness != null) {
            player.m_7292_(new MobEffectInstance(slowness, Config.pastTenseEffectTicks, Config.pastTenseSlownessAmplifier, false, false, true));
        }

        return true;
    }

    private static boolean activateKnockBack(ServerPlayer player) {
        Vec3 playerPos = player.m_20182_();
        Vec3 look = player.m_20154_();
        // The push direction for targets standing exactly on the player is the horizontal look
        // vector. Looking straight up or down leaves it near zero, so +X is used instead.
        Vec3 fallback = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        if (fallback.m_82556_() < 1.0E-6) {
            fallback = new Vec3(1.0, 0.0, 0.0);
        } else {
            fallback = fallback.m_82541_();
        }

        AABB area = player.m_20191_().m_82400_(Config.knockbackRadius);
        List<LivingEntity> targets = player.m_9236_().m_6443_(
            LivingEntity.class,
            area,
            target -> target != player
                && target.m_6084_()
                && !(target instanceof ServerPlayer targetPlayer && (targetPlayer.m_7500_() || targetPlayer.m_5833_()))
        );

        boolean knockedAny = false;
        for (LivingEntity target : targets) {
            Vec3 horizontal = new Vec3(target.m_20185_() - playerPos.f_82479_, 0.0, target.m_20189_() - playerPos.f_82481_);
            double horizontalDistance = horizontal.m_82553_();
            // The entity query uses a box. This distance check trims its corners to a horizontal
            // circle of knockbackRadius.
            if (horizontalDistance > Config.knockbackRadius) {
                continue;
            }

            // Targets already at or beyond knockbackTargetDistance are not pushed. With a distance
            // of 6 and a target 2 away, the push is 4, giving a horizontal speed of 4 * 0.42 =
            // 1.68.
            double pushDistance = Config.knockbackTargetDistance - horizontalDistance;
            if (pushDistance <= 0.0) {
                continue;
            }

            // Targets standing on the player are pushed along the look direction
            Vec3 direction = horizontalDistance < 1.0E-6 ? fallback : horizontal.m_82490_(1.0 / horizontalDistance);
            Vec3 pushVelocity = direction.m_82490_(pushDistance * 0.42);
            // 35% of the target's current velocity is kept, and the push and vertical boost are
            // added on top.
            target.m_20256_(target.m_20184_()
                .m_82490_(0.35)
                .m_82520_(pushVelocity.f_82479_, Config.knockbackVerticalBoost, pushVelocity.f_82481_));
            target.f_19864_ = true;
            knockedAny = true;
        }

        // Reports success only if at least one target was pushed.
        return knockedAny;
    }

    private static boolean activateTether(ServerPlayer player, long now) {
        LivingEntity target = findTetherQuickTarget(player);
        if (target == null || !target.m_6084_() || target == player) {
            return false;
        }
        if (target instanceof ServerPlayer targetPlayer && (targetPlayer.m_7500_() || targetPlayer.m_5833_())) {
            return false;
        }

        CompoundTag data = player.getPersistentData();
        data.m_128362_("bindingvows:tether_target", target.m_20148_());
        data.m_128356_("bindingvows:tether_end", now + Config.tetherDurationTicks);
        spawnQuickTetherParticles(player, target);
        return true;
    }

    private static LivingEntity findTetherQuickTarget(ServerPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(Config.tetherTargetMaxRange));

        // The search box is swept along the look ray and padded by 1.5, so targets just off the
        // ray are still candidates.
        AABB searchBox = player.m_20191_()
            .m_82369_(look.m_82490_(Config.tetherTargetMaxRange))
            .m_82400_(1.5);

        EntityHitResult hit = ProjectileUtil.m_37287_(
            player,
            eye,
            end,
            searchBox,
            candidate -> candidate instanceof LivingEntity
                && candidate.m_6084_()
                && candidate != player
                && !(candidate instanceof ServerPlayer sp && (sp.m_7500_() || sp.m_5833_())),
            Config.tetherTargetMaxRange * Config.tetherTargetMaxRange
        );
        if (hit == null) {
            return null;
        }
        Entity target = hit.m_82443_();
        return target instanceof LivingEntity living ? living : null;
    }

    /**
     * Only sets the shield flag. Returns false while it is already set.
     */
    private static boolean activateShrine(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:shrine_shield_active")) {
            return false;
        }

        data.m_128379_("bindingvows:shrine_shield_active", true);
        return true;
    }

    /**
     * Every activation resets the mark, the heal cooldown and the healed total, so each use starts
     * with a fresh heal budget.
     */
    private static boolean activateMercyAccord(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        data.m_128356_("bindingvows:mercy_ready_end", now + Config.mercyAccordReadyWindowTicks);
        data.m_128473_("bindingvows:mercy_mark_target");
        data.m_128473_("bindingvows:mercy_mark_end");
        data.m_128473_("bindingvows:mercy_heal_cd");
        data.m_128347_("bindingvows:mercy_healed_total", 0.0);
        return true;
    }

    private static boolean activatePureInterval(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        data.m_128356_("bindingvows:pure_interval_end", now + Config.pureIntervalDurationTicks);
        data.m_128405_("bindingvows:pure_interval_charges", Config.pureIntervalCharges);
        // Setting immunity to end now means the first harmful effect removed already costs a
        // charge. Any old drawback is cleared so it doesn't overlap the new interval.
        data.m_128356_("bindingvows:pure_interval_immunity_end", now);
        data.m_128473_("bindingvows:pure_interval_drawback_end");
        return true;
    }

    public static void handleMercyAccordMeleeHit(ServerPlayer attacker, Entity target) {
        if (!(target instanceof LivingEntity livingTarget) || target == attacker) return;

        long now = attacker.m_9236_().m_46467_();
        CompoundTag data = attacker.getPersistentData();
        long readyEnd = data.m_128454_("bindingvows:mercy_ready_end");

        // The first hit inside the ready window marks the target
        if (readyEnd > now) {
            data.m_128362_("bindingvows:mercy_mark_target", target.m_20148_());
            data.m_128356_("bindingvows:mercy_mark_end", now + Config.mercyAccordMarkDurationTicks);
            data.m_128473_("bindingvows:mercy_ready_end");
        } else if (readyEnd > 0L) {
            data.m_128473_("bindingvows:mercy_ready_end");
        }

        // The marking hit reaches this check too, so the hit that places the mark can already heal
        // or trigger the backlash.
        if (!isMercyMarkOnTarget(data, target.m_20148_(), now)) return;

        // Hitting a marked target at low health breaks the mark and triggers the backlash
        if (livingTarget.m_21233_() > 0.0F
            && (livingTarget.m_21223_() / livingTarget.m_21233_()) <= Config.mercyAccordHealthThreshold) {
            data.m_128473_("bindingvows:mercy_mark_target");
            data.m_128473_("bindingvows:mercy_mark_end");
            data.m_128356_("bindingvows:mercy_backlash_end", now + Config.mercyAccordBacklashTicks);
            return;
        }

        long healCooldownEnd = data.m_128454_("bindingvows:mercy_heal_cd");
        if (healCooldownEnd > now) return;

        double healedTotal = data.m_128459_("bindingvows:mercy_healed_total");
        if (healedTotal >= Config.mercyAccordMaxHeal) return;

        // Healing is capped by the remaining budget. With a max of 10, 8 already healed and 4 per
        // hit, this hit heals 2.
        double heal = Math.min(Config.mercyAccordHealPerHit, Config.mercyAccordMaxHeal - healedTotal);
        if (heal <= 0.0) return;

        attacker.m_5634_((float) heal);
        data.m_128347_("bindingvows:mercy_healed_total", healedTotal + heal);
        data.m_128356_("bindingvows:mercy_heal_cd", now + Config.mercyAccordHealIcdTicks);
    }

    public static void applyMercyAccordEffects(ServerPlayer player) {
        if (player == null) return;
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long markEnd = data.m_128454_("bindingvows:mercy_mark_end");
        // A mark end of 0 means no mark was ever set, so cleanup runs only for a real, expired
        // mark.
        if (markEnd <= now) {
            if (markEnd > 0L) {
                data.m_128473_("bindingvows:mercy_mark_target");
                data.m_128473_("bindingvows:mercy_mark_end");
                data.m_128473_("bindingvows:mercy_heal_cd");
            }
            return;
        }
        if (!data.m_128403_("bindingvows:mercy_mark_target")) {
            data.m_128473_("bindingvows:mercy_mark_end");
            return;
        }

        // The short glowing duration is refreshed on every call, so it fades soon after calls
        // stop.
        applyTimedEffect(player, GLOWING_EFFECT, 0, 12);
        // Particles spawn on even game ticks only.
        if ((now & 1L) == 0L) {
            spawnAuraRingParticles(player, MERCY_MARK_PARTICLE, 0.66, 12, 0.95, now, 0.22);
        }
        LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:mercy_mark_target"));
        if (marked == null) {
            return;
        }
        applyTimedEffect(marked, GLOWING_EFFECT, 0, 12);
        if ((now & 1L) == 0L) {
            spawnAuraRingParticles(marked, MERCY_MARK_PARTICLE, 0.66, 12, 0.95, now, 0.20);
        }
    }

    /**
     * Scales damage dealt to the victim when the attacker is the target the victim has marked.
     */
    public static float applyMercyAccordIncomingModifier(ServerPlayer victim, ServerPlayer attacker, float amount) {
        if (victim == null || attacker == null || amount <= 0.0F) return amount;
        CompoundTag data = victim.getPersistentData();
        long now = victim.m_9236_().m_46467_();
        if (isMercyMarkOnTarget(data, attacker.m_20148_(), now)) {
            return amount * (float) Config.mercyAccordMarkedDamageTakenMultiplier;
        }
        return amount;
    }

    /**
     * Both penalties multiply together. With 0.5 and 0.8, a hit of 10 becomes 4. Expired end times
     * are cleared here as they are found.
     */
    public static float applyQuickVowOutgoingModifiers(ServerPlayer attacker, float amount) {
        if (attacker == null || amount <= 0.0F) return amount;
        CompoundTag data = attacker.getPersistentData();
        long now = attacker.m_9236_().m_46467_();

        long mercyBacklashEnd = data.m_128454_("bindingvows:mercy_backlash_end");
        if (mercyBacklashEnd > now) {
            amount *= (float) Config.mercyAccordBacklashDamageMultiplier;
        } else if (mercyBacklashEnd > 0L) {
            data.m_128473_("bindingvows:mercy_backlash_end");
        }

        long pureDrawbackEnd = data.m_128454_("bindingvows:pure_interval_drawback_end");
        if (pureDrawbackEnd > now) {
            amount *= (float) Config.pureIntervalBacklashDamageMultiplier;
        } else if (pureDrawbackEnd > 0L) {
            data.m_128473_("bindingvows:pure_interval_drawback_end");
        }

        return amount;
    }

    public static void applyPureIntervalEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        long activeEnd = data.m_128454_("bindingvows:pure_interval_end");
        long immunityEnd = data.m_128454_("bindingvows:pure_interval_immunity_end");
        int charges = data.m_128451_("bindingvows:pure_interval_charges");

        if (activeEnd > now && charges > 0) {
            // During immunity all harmful effects are cleared; otherwise each removed effect costs a charge
            if (immunityEnd > now) {
                clearHarmfulEffects(player);
            } else {
                if (removeOneHarmfulEffect(player)) {
                    // A charge is spent only when an effect was actually removed. Spending one
                    // opens an immunity period during which all harmful effects are cleared for
                    // free.
                    charges = Math.max(0, charges - 1);
                    data.m_128405_("bindingvows:pure_interval_charges", charges);
                    data.m_128356_("bindingvows:pure_interval_immunity_end", now + Config.pureIntervalImmunityTicks);
                }
            }

            // Using the last charge sets the end to now, so the expiry block below ends the
            // interval on this same tick and starts the drawback.
            if (charges <= 0) {
                data.m_128356_("bindingvows:pure_interval_end", now);
            }
        }

        // This check uses the end time read at the start of the call and the updated charges, so
        // no particles show once the last charge is gone.
        if (activeEnd > now && charges > 0) {
            spawnPureIntervalChargeParticles(player, charges, now);
        }

        // The end time is re-read because it may have just been set to now above.
        activeEnd = data.m_128454_("bindingvows:pure_interval_end");
        if (activeEnd > 0L && activeEnd <= now) {
            data.m_128473_("bindingvows:pure_interval_end");
            data.m_128473_("bindingvows:pure_interval_charges");
            data.m_128473_("bindingvows:pure_interval_immunity_end");
            data.m_128356_("bindingvows:pure_interval_drawback_end", now + Config.pureIntervalDrawbackTicks);
        }

        long drawbackEnd = data.m_128454_("bindingvows:pure_interval_drawback_end");
        if (drawbackEnd > 0L && drawbackEnd <= now) {
            data.m_128473_("bindingvows:pure_interval_drawback_end");
        }
    }

    public static void applyTetherEffects(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:tether_target")) {
            return;
        }

        if (!player.m_6084_()) {
            clearTetherTracking(player);
            return;
        }

        long now = player.m_9236_().m_46467_();
        long end = data.m_128454_("bindingvows:tether_end");
        // An end of zero or less counts as no tether. The end tick itself still counts as active.
        if (end <= 0L || now > end) {
            clearTetherTracking(player);
            return;
        }

        LivingEntity target = getTetherTargetEntity(player);
        // A missing, dead or self target, or one in another level, ends the tether instead of just
        // skipping this tick.
        if (target == null || !target.m_6084_() || target == player || target.m_9236_() != player.m_9236_()) {
            clearTetherTracking(player);
            return;
        }

        // Player targets in either of the two checked states also end the tether.
        if (target instanceof ServerPlayer targetPlayer && (targetPlayer.m_7500_() || targetPlayer.m_5833_())) {
            clearTetherTracking(player);
            return;
        }

        double distance = player.m_20270_(target);
        if (distance > Config.tetherMaxDistance) {
            Vec3 targetPos = target.m_20182_();
            Vec3 playerPos = player.m_20182_();
            Vec3 fromPlayerToTarget = targetPos.m_82546_(playerPos);
            // A near-zero offset cannot be normalized into a direction. A squared length of 1.0E-6
            // is a distance of 0.001.
            if (fromPlayerToTarget.m_82556_() > 1.0E-6) {
                // Pull the target back to just inside the tether range.
                Vec3 edge = playerPos.m_82549_(fromPlayerToTarget.m_82541_().m_82490_(Config.tetherMaxDistance - 0.15));

                // Players and other entities are moved by different calls. Both keep the target's
                // own Y and take only X and Z from the edge point, so with a height gap the
                // distance can stay above the limit and the pull runs again next tick.
                if (target instanceof ServerPlayer targetPlayer && targetPlayer.m_9236_() instanceof ServerLevel level) {
                    targetPlayer.m_8999_(level, edge.f_82479_, target.m_20186_(), edge.f_82481_, targetPlayer.m_146908_(), targetPlayer.m_146909_());
                } else {
                    target.m_6021_(edge.f_82479_, target.m_20186_(), edge.f_82481_);
                }
            }
        }

        spawnQuickTetherParticles(player, target);
    }

    private static LivingEntity getTetherTargetEntity(ServerPlayer player) {
        if (player == null) {
            return null;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128403_("bindingvows:tether_target")) {
            return null;
        }

        UUID targetId = data.m_128342_("bindingvows:tether_target");
        MinecraftServer server = player.m_20194_();
        if (server != null) {
            // Online players are looked up first across the whole server, so a target in another
            // level can still be returned. The caller rejects it.
            ServerPlayer targetPlayer = server.m_6846_().m_11259_(targetId);
            if (targetPlayer != null) {
                return targetPlayer;
            }
        }

        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        Entity entity = level.m_8791_(targetId);
        // Entities that are not living are treated as no target.
        return entity instanceof LivingEntity living ? living : null;
    }

    private static void spawnQuickTetherParticles(ServerPlayer player, LivingEntity target) {
        if (player == null || target == null || !(player.m_9236_() instanceof ServerLevel level) || level != target.m_9236_()) {
            return;
        }

        // Only draw the tether every other tick.
        long now = level.m_46467_();
        if ((now & 1L) != 0L) {
            return;
        }

        Vec3 start = player.m_20182_().m_82520_(0.0, player.m_20206_() * 0.60, 0.0);
        Vec3 end = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.60, 0.0);
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length <= 0.001) {
            return;
        }

        // Particle count grows with the line's length and is clamped to 8..28. At length 5 it is
        // ceil(12.0) = 12. At length 1 it is raised to 8, and at length 20 it is capped at 28. The
        // loop runs to i <= points, so both endpoints get a particle: points + 1 in total.
        int points = Math.max(8, Math.min(28, (int) Math.ceil(length * 2.4)));
        for (int i = 0; i <= points; i++) {
            double t = (double) i / points;
            double x = start.f_82479_ + delta.f_82479_ * t;
            double y = start.f_82480_ + delta.f_82480_ * t;
            double z = start.f_82481_ + delta.f_82481_ * t;

            level.m_8767_(TETHER_PARTICLE_BLACK, x, y, z, 1, 0.008, 0.008, 0.008, 0.0);

            // A second particle marks every fifth point, starting at the player's end. With 12
            // points, that is i = 0, 5 and 10.
            if (i % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123762_, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
            }
        }
    }

    private static boolean isMercyMarkOnTarget(CompoundTag data, UUID targetId, long now) {
        if (data == null || targetId == null) {
            return false;
        }

        if (!data.m_128403_("bindingvows:mercy_mark_target")) {
            return false;
        }

        long end = data.m_128454_("bindingvows:mercy_mark_end");
        // An expired mark is cleaned up here as a side effect, including its heal cooldown. The
        // end tick itself already counts as expired.
        if (end <= now) {
            data.m_128473_("bindingvows:mercy_mark_target");
            data.m_128473_("bindingvows:mercy_mark_end");
            data.m_128473_("bindingvows:mercy_heal_cd");
            return false;
        }

        return targetId.equals(data.m_128342_("bindingvows:mercy_mark_target"));
    }

    private static boolean removeOneHarmfulEffect(ServerPlayer player) {
        // Only the first harmful effect is removed, and the loop returns at once after removing
        // it.
        for (MobEffectInstance instance : player.m_21220_()) {
            if (instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                player.m_21195_(instance.m_19544_());
                return true;
            }
        }

        return false;
    }

    private static void clearHarmfulEffects(ServerPlayer player) {
        // Effects are collected first so nothing is removed while the effect collection is being
        // iterated.
        List<MobEffect> toClear = new ArrayList<>();
        for (MobEffectInstance instance : player.m_21220_()) {
            if (instance.m_19544_().m_19483_() == MobEffectCategory.HARMFUL) {
                toClear.add(instance.m_19544_());
            }
        }

        for (MobEffect effect : toClear) {
            player.m_21195_(effect);
        }
    }

    public static void applyLetGoCombatEffects(ServerPlayer player) {
        // Expired markers that another player's wrath aura placed on this player are cleared
        // before this player's own vows run.
        clearExpiredWrathGlow(player);
        clearExpiredWrathRctWeaken(player);
        applyWrathEffects(player);
        applyPrideEffects(player);
        applyGreedEffects(player);
        applyEnvyEffects(player);
        applyLustEffects(player);
        applyGluttonyEffects(player);
        applySlothEffects(player);
    }

    public static void handleSlothAttackAttempt(ServerPlayer player) {
        // The attack resets its strength before the hurt, so whether the swing is heavy is read
        // here and recorded for the tier-2 check of this same hit.
        player.getPersistentData().m_128379_("bindingvows:sloth_heavy_swing", player.m_36403_(0.5F) >= Config.slothHeavyAttackStrength);
    }

    public static float applyLetGoOutgoingDamageModifiers(ServerPlayer attacker, Entity target, float amount,
            boolean attack, boolean technique, boolean directMelee) {
        if (attacker == null || target == null || amount <= 0.0F) {
            return amount;
        }

        long now = attacker.m_9236_().m_46467_();
        // The output multiplier and the pride mark bonus apply to every damaging call. Everything
        // below needs a direct melee attack.
        amount *= getLetGoOutputMultiplier(attacker, now);
        if (isVowSelected(attacker, PRIDE) && isPrideMarkTarget(attacker, target, now)) {
            amount *= (float) Config.prideMarkedDamageMultiplier;
        }

        // The per-vow hit effects only trigger on direct melee attacks.
        if (!directMelee || !attack) {
            return amount;
        }

        if (isVowSelected(attacker, WRATH)) {
            // The stack is added before the multiplier is computed, so this hit already counts it.
            // If stacks becomes 3 at 0.05 per stack, the damage is multiplied by 1.15.
            int stacks = addWrathStack(attacker, now);
            amount *= (float) (1.0 + stacks * Config.wrathDamagePerStack);
            if (target instanceof ServerPlayer victimPlayer) {
                // Only player victims lose cursed energy. The drain scales with the stacks after
                // this hit.
                drainCursedEnergy(victimPlayer, stacks * Config.wrathCeDrainPerStack);
            }
        }

        if (isVowSelected(attacker, PRIDE)) {
            handlePrideMeleeHit(attacker, target, now);
        }

        if (isVowSelected(attacker, GREED)) {
            // Greed, envy, gluttony and sloth each receive the amount already scaled by wrath, so
            // their order changes the result.
            amount = applyGreedMeleeHit(attacker, target, amount, now);
        }

        if (isVowSelected(attacker, ENVY)) {
            amount = applyEnvyMeleeHit(attacker, target, amount, now);
        }

        if (isVowSelected(attacker, LUST)) {
            CompoundTag lustData = attacker.getPersistentData();
            lustData.m_128356_("bindingvows:lust_last_hit", now);
            // Switch the tracked target only when no other target still holds stacks.
            boolean hasTrackedTarget = lustData.m_128403_("bindingvows:lust_target");
            boolean sameTrackedTarget = hasTrackedTarget
                    && target.m_20148_().equals(lustData.m_128342_("bindingvows:lust_target"));
            if (!hasTrackedTarget || lustData.m_128451_("bindingvows:lust_stacks") <= 0 || sameTrackedTarget) {
                lustData.m_128362_("bindingvows:lust_target", target.m_20148_());
                // Any time the target is set or kept, a pending comeback deadline is dropped.
                lustData.m_128473_("bindingvows:lust_comeback_attack_deadline");
            }
        }

        if (isVowSelected(attacker, GLUTTONY)) {
            amount = applyGluttonyHeavySlash(attacker, target, amount);
        }

        if (isVowSelected(attacker, SLOTH)) {
            amount = applySlothSlash(attacker, target, amount, now);
        }

        return amount;
    }

    public static float applyLetGoIncomingDamageModifiers(ServerPlayer victim, ServerPlayer attacker, float amount) {
        if (victim == null || amount <= 0.0F) {
            return amount;
        }

        long now = victim.m_9236_().m_46467_();
        CompoundTag data = victim.getPersistentData();
        if (isVowSelected(victim, WRATH)) {
            int stacks = getActiveWrathStacks(victim, now);
            if (stacks > 0) {
                amount *= (float) (1.0 + stacks * Config.wrathDamageTakenPerStack);
            }
        }

        if (isVowSelected(victim, GREED) && data.m_128454_("bindingvows:greed_recoil_end") > now) {
            amount *= (float) Config.greedRecoilDamageTakenMultiplier;
        }

        if (isVowSelected(victim, SLOTH) && data.m_128454_("bindingvows:sloth_lethargy_end") > now) {
            amount *= (float) Config.slothLethargyDamageTakenMultiplier;
        }

        // The owner is the victim and the mark is checked on the attacker. The multiplier applies
        // only when the one hitting is the marked entity.
        if (isVowSelected(victim, PRIDE) && attacker != null && isPrideMarkTarget(victim, attacker, now)) {
            amount *= (float) Config.prideMarkedDamageTakenMultiplier;
        }

        // Gluttony stores a share of the damage taken in its meter, up to the cap.
        if (isVowSelected(victim, GLUTTONY) && amount > 0.0F) {
            // The meter grows by a share of the amount after all multipliers above, and the damage
            // itself is not reduced. A negative stored meter counts as 0. Example: meter 10, cap
            // 20, amount 8, fraction 0.5 gives 14.
            double meter = Math.min(Config.gluttonyMeterCap,
                    Math.max(0.0, data.m_128459_("bindingvows:gluttony_meter"))
                            + amount * Config.gluttonyStoredDamageFraction);
            data.m_128347_("bindingvows:gluttony_meter", meter);
        }

        return amount;
    }

    public static float applyLetGoHealingReceivedModifiers(ServerPlayer player, float amount) {
        if (player == null || amount <= 0.0F) {
            return amount;
        }

        long now = player.m_9236_().m_46467_();
        CompoundTag data = player.getPersistentData();
        if (isVowSelected(player, WRATH)) {
            int stacks = getActiveWrathStacks(player, now);
            if (stacks > 0) {
                // The factor is floored at 0 so healing never turns negative. At 0.2 per stack, 4
                // stacks leave 0.2 and 6 stacks leave 0.
                amount *= (float) Math.max(0.0, 1.0 - stacks * Config.wrathHealingPenaltyPerStack);
            }
        }

        long wrathRctWeakenEnd = data.m_128454_("bindingvows:wrath_rct_lock_end");
        // The lock weakens healing only while the reverse cursed technique is active. An expired
        // lock is removed here as soon as end <= now, while the tick cleanup waits until now >
        // end.
        if (wrathRctWeakenEnd > now && isReverseCursedTechniqueActive(player)) {
            amount *= (float) Config.wrathRctHealingMultiplier;
        } else if (wrathRctWeakenEnd > 0L && wrathRctWeakenEnd <= now) {
            data.m_128473_("bindingvows:wrath_rct_lock_end");
        }

        if (isVowSelected(player, GLUTTONY) && data.m_128459_("bindingvows:gluttony_meter") > 0.0) {
            amount *= (float) Config.gluttonyHealingMultiplier;
        }

        return amount;
    }

    public static int adjustQuickVowCooldownForLetGo(ServerPlayer player, int baseTicks) {
        if (player == null) {
            return Math.max(0, baseTicks);
        }

        // A negative base cooldown is treated as 0.
        int adjusted = Math.max(0, baseTicks);
        CompoundTag data = player.getPersistentData();
        // A pending sloth penalty lengthens the next quick vow cooldown once.
        if (data.m_128471_("bindingvows:sloth_quick_penalty_pending")) {
            // The cooldown grows by 20%, rounded up. 100 becomes 120, and 7 becomes ceil(8.4) = 9.
            adjusted = (int) Math.ceil(adjusted * 1.2);
            data.m_128473_("bindingvows:sloth_quick_penalty_pending");
        }

        return Math.max(0, adjusted);
    }

    private static void applyWrathEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!isVowSelected(player, WRATH)) {
            // Dropping the wrath vow resets its stacks and last hit time.
            data.m_128473_("bindingvows:wrath_stacks");
            data.m_128473_("bindingvows:wrath_last_hit");
            return;
        }

        int stacks = getActiveWrathStacks(player, player.m_9236_().m_46467_());
        // At max stacks the aura is reapplied every tick.
        if (stacks >= Config.wrathMaxStacks) {
            applyWrathApexAura(player);
        }
    }

    private static void applyWrathApexAura(ServerPlayer player) {
        if (player == null) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        AABB area = player.m_20191_().m_82400_(Config.wrathApexRadius);
        List<ServerPlayer> targets = player.m_9236_().m_6443_(ServerPlayer.class, area,
                target -> target != player && target.m_6084_() && !target.m_5833_());
        for (ServerPlayer target : targets) {
            // The lock and the glow end are renewed every tick a player stays in range. They run
            // out disableTicks + 2 ticks after the last renewal, for example 1000 + 60 + 2 = 1062.
            target.getPersistentData().m_128356_("bindingvows:wrath_rct_lock_end",
                    now + Config.wrathApexDisableTicks + 2L);
            applyColoredGlow(target, ChatFormatting.RED, "bindingvows_wrath_glow_red",
                    "bindingvows:wrath_glow_prev_team");
            // The 12-tick glow is refreshed each tick, so it lasts only a little beyond the aura.
            applyTimedEffect(target, GLOWING_EFFECT, 0, 12);
            target.getPersistentData().m_128356_("bindingvows:wrath_glow_end",
                    now + Config.wrathApexDisableTicks + 2L);
        }
    }

    private static void clearExpiredWrathRctWeaken(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        long weakenEnd = data.m_128454_("bindingvows:wrath_rct_lock_end");
        if (weakenEnd <= 0L) {
            return;
        }

        long now = player.m_9236_().m_46467_();
        if (now > weakenEnd) {
            data.m_128473_("bindingvows:wrath_rct_lock_end");
        }
    }

    private static void clearExpiredWrathGlow(ServerPlayer player) {
        if (player == null) {
            return;
        }

        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:wrath_glow_end", 4)) {
            return;
        }

        long end = data.m_128454_("bindingvows:wrath_glow_end");
        long now = player.m_9236_().m_46467_();
        // The glow is removed on the end tick itself, once now >= end.
        if (now < end) {
            return;
        }

        clearColoredGlow(player, "bindingvows_wrath_glow_red", "bindingvows:wrath_glow_prev_team");
        data.m_128473_("bindingvows:wrath_glow_end");
    }

    private static void applyPrideEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, PRIDE)) {
            // Dropping the pride vow removes the blue glow from the marked entity if it can still
            // be found. It also clears the mark and broken state and the speed modifier.
            if (data.m_128403_("bindingvows:pride_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:pride_mark_target"));
                clearColoredGlow(marked, "bindingvows_pride_glow_blue", "bindingvows:pride_glow_prev_team");
            }
            data.m_128473_("bindingvows:pride_mark_target");
            data.m_128473_("bindingvows:pride_mark_end");
            data.m_128473_("bindingvows:pride_broken_end");
            removeMovementSpeedModifier(player, PRIDE_BROKEN_SPEED_MODIFIER_ID);
            return;
        }

        // Proactively clear expired mark and glow even if the target is not being re-hit.
        if (data.m_128454_("bindingvows:pride_mark_end") <= now) {
            if (data.m_128403_("bindingvows:pride_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:pride_mark_target"));
                clearColoredGlow(marked, "bindingvows_pride_glow_blue", "bindingvows:pride_glow_prev_team");
            }
            data.m_128473_("bindingvows:pride_mark_target");
            data.m_128473_("bindingvows:pride_mark_end");
        }

        // The glow and its effect are renewed every tick the mark lasts.
        if (data.m_128454_("bindingvows:pride_mark_end") > now
                && data.m_128403_("bindingvows:pride_mark_target")) {
            LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:pride_mark_target"));
            if (marked != null) {
                applyColoredGlow(marked, ChatFormatting.BLUE, "bindingvows_pride_glow_blue",
                        "bindingvows:pride_glow_prev_team");
                applyTimedEffect(marked, GLOWING_EFFECT, 0, 12);
            }
        }

        if (data.m_128454_("bindingvows:pride_broken_end") > now) {
            ensureMovementSpeedModifier(player, PRIDE_BROKEN_SPEED_MODIFIER_ID,
                    "bindingvows_pride_broken_speed", -Config.prideBrokenSpeedPenalty);
        } else {
            // When broken ends, the key and modifier are removed in the same tick.
            data.m_128473_("bindingvows:pride_broken_end");
            removeMovementSpeedModifier(player, PRIDE_BROKEN_SPEED_MODIFIER_ID);
        }
    }

    private static void applyGreedEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, GREED)) {
            clearGreedDebt(data);
            data.m_128473_("bindingvows:greed_recoil_end");
            removeMovementSpeedModifier(player, GREED_ACTIVE_SPEED_MODIFIER_ID);
            return;
        }

        // Unpaid greed debt hurts the player once it expires.
        int stacks = data.m_128451_("bindingvows:greed_stacks");
        long stackEnd = data.m_128454_("bindingvows:greed_stack_end");
        // Unpaid debt deals its damage once and is cleared. Setting stacks to 0 then removes the
        // debt speed modifier in this same tick.
        if (stacks > 0 && stackEnd <= now) {
            player.m_6469_(player.m_269291_().m_269425_(), (float) Config.greedExpiryDamage);
            clearGreedDebt(data);
            stacks = 0;
        }

        if (stacks > 0 && stackEnd > now) {
            ensureMovementSpeedModifier(player, GREED_ACTIVE_SPEED_MODIFIER_ID,
                    "bindingvows_greed_active_speed", -Config.greedDebtSpeedPenalty);
        } else {
            removeMovementSpeedModifier(player, GREED_ACTIVE_SPEED_MODIFIER_ID);
        }

        // No sprinting while the recoil lasts.
        long recoilEnd = data.m_128454_("bindingvows:greed_recoil_end");
        if (recoilEnd > now) {
            // Sprinting is turned off every tick, so it cannot be resumed while the recoil lasts.
            player.m_6858_(false);
        } else if (recoilEnd > 0L) {
            data.m_128473_("bindingvows:greed_recoil_end");
        }
    }

    /*
     * Per-tick vow state for a player. Each vow keeps its timers as absolute game times in the
     * player's persistent data, where a value of zero or less means unset. A vow that is no longer
     * selected drops its keys and modifiers.
     */
    private static void applyEnvyEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, ENVY)) {
            // Glow cleanup needs the stored mark target, so it runs before the envy keys are reset
            // below.
            if (data.m_128403_("bindingvows:envy_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:envy_mark_target"));
                clearColoredGlow(marked, "bindingvows_envy_glow_green", "bindingvows:envy_glow_prev_team");
            }

            data.m_128473_("bindingvows:envy_chain_target");
            data.m_128473_("bindingvows:envy_chain_count");
            data.m_128473_("bindingvows:envy_chain_end");
            data.m_128473_("bindingvows:envy_mark_target");
            data.m_128473_("bindingvows:envy_mark_end");
            data.m_128473_("bindingvows:envy_mark_hits");
            data.m_128473_("bindingvows:envy_hollow_end");
            data.m_128473_("bindingvows:envy_cooldown_delay_icd_end");
            removeMovementSpeedModifier(player, ENVY_HOLLOW_SPEED_MODIFIER_ID);
            return;
        }

        long chainEnd = data.m_128454_("bindingvows:envy_chain_end");
        if (chainEnd > 0L && chainEnd <= now) {
            data.m_128473_("bindingvows:envy_chain_target");
            data.m_128473_("bindingvows:envy_chain_count");
            data.m_128473_("bindingvows:envy_chain_end");
        }

        long markEnd = data.m_128454_("bindingvows:envy_mark_end");
        if (markEnd > 0L && markEnd <= now) {
            if (data.m_128403_("bindingvows:envy_mark_target")) {
                LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:envy_mark_target"));
                clearColoredGlow(marked, "bindingvows_envy_glow_green", "bindingvows:envy_glow_prev_team");
            }

            int hits = data.m_128451_("bindingvows:envy_mark_hits");
            // The hollow penalty follows only a mark that got between 1 and 3 hits. A mark with no
            // hits, or with 4 or more, expires without it.
            if (hits > 0 && hits < 4) {
                data.m_128356_("bindingvows:envy_hollow_end", now + Config.envyHollowTicks);
            }
            data.m_128473_("bindingvows:envy_mark_target");
            data.m_128473_("bindingvows:envy_mark_end");
            data.m_128473_("bindingvows:envy_mark_hits");
        }

        // This runs after the expiry step above, so a mark that ended this tick is not glowed
        // again. The glow is renewed on every call while the mark lasts.
        if (data.m_128454_("bindingvows:envy_mark_end") > now && data.m_128403_("bindingvows:envy_mark_target")) {
            LivingEntity marked = resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:envy_mark_target"));
            if (marked != null) {
                applyColoredGlow(marked, ChatFormatting.GREEN, "bindingvows_envy_glow_green", "bindingvows:envy_glow_prev_team");
                applyTimedEffect(marked, GLOWING_EFFECT, 0, 12);
            }
        }

        long hollowEnd = data.m_128454_("bindingvows:envy_hollow_end");
        if (hollowEnd > now) {
            ensureMovementSpeedModifier(player, ENVY_HOLLOW_SPEED_MODIFIER_ID, "bindingvows_envy_hollow_speed", -Config.envyHollowSpeedPenalty);
        } else {
            data.m_128473_("bindingvows:envy_hollow_end");
            removeMovementSpeedModifier(player, ENVY_HOLLOW_SPEED_MODIFIER_ID);
        }
    }

    private static void applyLustEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, LUST)) {
            data.m_128473_("bindingvows:lust_stacks");
            data.m_128473_("bindingvows:lust_last_gain");
            data.m_128473_("bindingvows:lust_last_hit");
            data.m_128473_("bindingvows:lust_target");
            data.m_128473_("bindingvows:lust_range_break_start");
            data.m_128473_("bindingvows:lust_comeback_attack_deadline");
            data.m_128473_("bindingvows:lust_withdraw_end");
            removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
            removeMovementSpeedModifier(player, LUST_WITHDRAW_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID);
            return;
        }

        int stacks = Math.max(0, data.m_128451_("bindingvows:lust_stacks"));
        long withdrawEnd = data.m_128454_("bindingvows:lust_withdraw_end");
        // While withdrawal lasts, stacks stay at zero and the stack bonuses are replaced by the
        // withdrawal penalties. The early return skips all gain logic.
        if (withdrawEnd > now) {
            data.m_128405_("bindingvows:lust_stacks", 0);
            removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
            ensureMovementSpeedModifier(player, LUST_WITHDRAW_SPEED_MODIFIER_ID, "bindingvows_lust_withdraw_speed", -Config.lustWithdrawalSpeedPenalty);
            ensureAttackSpeedModifier(player, LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID, "bindingvows_lust_withdraw_attack", -Config.lustWithdrawalAttackSpeedPenalty);
            return;
        } else if (withdrawEnd > 0L) {
            data.m_128473_("bindingvows:lust_withdraw_end");
        }
        removeMovementSpeedModifier(player, LUST_WITHDRAW_SPEED_MODIFIER_ID);
        removeAttackSpeedModifier(player, LUST_WITHDRAW_ATTACK_SPEED_MODIFIER_ID);

        if (stacks > 0) {
            LivingEntity lustTarget = data.m_128403_("bindingvows:lust_target")
                    ? resolveTrackedLivingEntity(player, data.m_128342_("bindingvows:lust_target"))
                    : null;
            boolean inRange = lustTarget != null && lustTarget.m_20270_(player) <= Config.lustFeverRange;
            long rangeBreakStart = data.m_128454_("bindingvows:lust_range_break_start");
            if (!inRange) {
                // The break start is stamped only once, so leaving range repeatedly does not push
                // back the withdrawal time.
                if (rangeBreakStart <= 0L) {
                    data.m_128356_("bindingvows:lust_range_break_start", now);
                    rangeBreakStart = now;
                }
            } else if (rangeBreakStart > 0L) {
                data.m_128473_("bindingvows:lust_range_break_start");
                data.m_128356_("bindingvows:lust_comeback_attack_deadline", now + Config.lustComebackAttackWindowTicks);
                rangeBreakStart = 0L;
            }

            // For example, with a withdraw threshold of 60 ticks, a player out of range from tick
            // 1000 enters withdrawal at tick 1060.
            if (rangeBreakStart > 0L && now - rangeBreakStart >= Config.lustRangeBreakWithdrawTicks) {
                startLustWithdrawal(data, now);
                removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
                removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
                return;
            }

            long comebackAttackDeadline = data.m_128454_("bindingvows:lust_comeback_attack_deadline");
            if (comebackAttackDeadline > 0L && now > comebackAttackDeadline) {
                startLustWithdrawal(data, now);
                removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
                removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
                return;
            }
        }

        long lastHit = data.m_128454_("bindingvows:lust_last_hit");
        // A hit counts as active if it happened within the comeback window, so the same setting
        // controls both gaining stacks and the comeback deadline.
        boolean attackActive = lastHit > 0L && (now - lastHit) <= Config.lustComebackAttackWindowTicks;
        if (attackActive) {
            long lastGain = data.m_128454_("bindingvows:lust_last_gain");
            // The last gain time is stamped even when no enemy is near, so each interval allows at
            // most one gain attempt.
            if (now - lastGain >= Config.lustGainInterval) {
                data.m_128356_("bindingvows:lust_last_gain", now);
                LivingEntity closeTarget = findNearestEnemy(player, Config.lustFeverRange);
                if (closeTarget != null) {
                    stacks = Math.min(Config.lustMaxStacks, stacks + 1);
                    data.m_128405_("bindingvows:lust_stacks", stacks);
                }
                // Once stacks are at the cap, a nearby player target is drained on every interval
                // even though no stack is added.
                if (stacks >= Config.lustMaxStacks && closeTarget instanceof ServerPlayer closePlayer) {
                    drainCursedEnergy(closePlayer, Config.lustCeDrainPerSecond);
                }
            }
        }

        if (stacks > 0) {
            ensureMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID, "bindingvows_lust_stack_speed", stacks * Config.lustSpeedPerStack);
            ensureAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID, "bindingvows_lust_stack_attack", stacks * Config.lustAttackSpeedPerStack);
            long rangeBreakStart = data.m_128454_("bindingvows:lust_range_break_start");
            boolean rangeBroken = rangeBreakStart > 0L;
            spawnLustFeverParticles(player, now, rangeBroken);
        } else {
            data.m_128473_("bindingvows:lust_target");
            data.m_128473_("bindingvows:lust_range_break_start");
            data.m_128473_("bindingvows:lust_comeback_attack_deadline");
            removeMovementSpeedModifier(player, LUST_STACK_SPEED_MODIFIER_ID);
            removeAttackSpeedModifier(player, LUST_STACK_ATTACK_SPEED_MODIFIER_ID);
        }
    }

    private static void applyGluttonyEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!isVowSelected(player, GLUTTONY)) {
            data.m_128473_("bindingvows:gluttony_meter");
            removeMovementSpeedModifier(player, GLUTTONY_OVERFED_SPEED_MODIFIER_ID);
            return;
        }

        // The stored meter is clamped to the range from 0 to the cap and written back. The overfed
        // check below allows a small margin for floating-point rounding at the cap.
        double meter = Math.max(0.0, Math.min(Config.gluttonyMeterCap, data.m_128459_("bindingvows:gluttony_meter")));
        data.m_128347_("bindingvows:gluttony_meter", meter);

        if (meter >= (Config.gluttonyMeterCap - 0.0001)) {
            ensureMovementSpeedModifier(player, GLUTTONY_OVERFED_SPEED_MODIFIER_ID, "bindingvows_gluttony_overfed_speed", -Config.gluttonyOverfedSpeedPenalty);
        } else {
            removeMovementSpeedModifier(player, GLUTTONY_OVERFED_SPEED_MODIFIER_ID);
        }
    }

    private static void applySlothEffects(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        if (!isVowSelected(player, SLOTH)) {
            data.m_128473_("bindingvows:sloth_charge");
            data.m_128473_("bindingvows:sloth_tier");
            data.m_128473_("bindingvows:sloth_release_end");
            data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
            data.m_128473_("bindingvows:sloth_was_crouching");
            data.m_128473_("bindingvows:sloth_lethargy_end");
            data.m_128473_("bindingvows:sloth_quick_penalty_pending");
            removeMovementSpeedModifier(player, SLOTH_LETHARGY_SPEED_MODIFIER_ID);
            return;
        }

        boolean crouching = player.m_6144_();
        boolean wasCrouching = data.m_128471_("bindingvows:sloth_was_crouching");
        boolean chargingStance = isSlothChargingStance(player);
        // Charge is clamped to the range from 0 to the tier 2 threshold, and grows by one per call
        // while in the charging stance.
        int charge = Math.max(0, Math.min(Config.slothTier2Ticks, data.m_128451_("bindingvows:sloth_charge")));

        if (chargingStance) {
            if (charge < Config.slothTier2Ticks) {
                charge = Math.min(Config.slothTier2Ticks, charge + 1);
                data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
            } else {
                // Holding a full charge for the overcharge time resets the charge and any pending
                // release, and starts lethargy. The max keeps a longer lethargy that is already
                // running.
                long overchargeStart = data.m_128454_("bindingvows:sloth_tier2_overcharge_start");
                if (overchargeStart <= 0L) {
                    data.m_128356_("bindingvows:sloth_tier2_overcharge_start", now);
                } else if (now - overchargeStart >= Config.slothTier2OverchargeTicks) {
                    data.m_128356_("bindingvows:sloth_lethargy_end", Math.max(data.m_128454_("bindingvows:sloth_lethargy_end"), now + Config.slothTier2OverchargeLethargyTicks));
                    clearSlothReleaseState(data);
                    data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
                    charge = 0;
                }
            }
        } else if (charge > 0) {
            data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
            int releaseTier = 0;
            // A release tier is granted only on the crouch-to-stand transition. Leaving the stance
            // any other way throws the charge away.
            if (wasCrouching && !crouching) {
                if (charge >= Config.slothTier2Ticks) {
                    releaseTier = 2;
                } else if (charge >= Config.slothTier1Ticks) {
                    releaseTier = 1;
                }
            }

            if (releaseTier > 0) {
                data.m_128405_("bindingvows:sloth_tier", releaseTier);
                data.m_128356_("bindingvows:sloth_release_end", now + Config.slothReleaseWindowTicks);
            }
            charge = 0;
        } else {
            data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
        }

        data.m_128405_("bindingvows:sloth_charge", charge);
        data.m_128379_("bindingvows:sloth_was_crouching", crouching);

        int tier = data.m_128451_("bindingvows:sloth_tier");
        long releaseEnd = data.m_128454_("bindingvows:sloth_release_end");
        // A tier without a live release window is cleared, and a window without a tier is dropped,
        // so the two never outlast each other.
        if (tier > 0 && (releaseEnd <= 0L || releaseEnd <= now)) {
            clearSlothReleaseState(data);
        } else if (tier <= 0 && releaseEnd > 0L) {
            data.m_128473_("bindingvows:sloth_release_end");
        }

        long lethargyEnd = data.m_128454_("bindingvows:sloth_lethargy_end");
        if (lethargyEnd > now) {
            ensureMovementSpeedModifier(player, SLOTH_LETHARGY_SPEED_MODIFIER_ID, "bindingvows_sloth_lethargy_speed", -Config.slothLethargySpeedPenalty);
        } else {
            data.m_128473_("bindingvows:sloth_lethargy_end");
            removeMovementSpeedModifier(player, SLOTH_LETHARGY_SPEED_MODIFIER_ID);
        }
    }

    private static int addWrathStack(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        // Expired stacks are dropped first, so a hit after the drop time starts again at 1 instead
        // of building on old stacks.
        int stacks = getActiveWrathStacks(player, now);
        stacks = Math.min(Config.wrathMaxStacks, stacks + 1);
        data.m_128405_("bindingvows:wrath_stacks", stacks);
        data.m_128356_("bindingvows:wrath_last_hit", now);
        return stacks;
    }

    private static int getActiveWrathStacks(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        int stacks = Math.max(0, data.m_128451_("bindingvows:wrath_stacks"));
        if (stacks <= 0) {
            return 0;
        }

        long lastHit = data.m_128454_("bindingvows:wrath_last_hit");
        // A missing last-hit time counts as expired, and so do stacks older than the drop time.
        if (lastHit <= 0L || (now - lastHit) > Config.wrathDropTicks) {
            data.m_128473_("bindingvows:wrath_stacks");
            data.m_128473_("bindingvows:wrath_last_hit");
            return 0;
        }
        return stacks;
    }

    private static boolean isPrideMarkTarget(ServerPlayer player, Entity target, long now) {
        if (player == null || target == null) {
            return false;
        }
        CompoundTag data = player.getPersistentData();
        if (data.m_128454_("bindingvows:pride_mark_end") <= now || !data.m_128403_("bindingvows:pride_mark_target")) {
            return false;
        }
        return target.m_20148_().equals(data.m_128342_("bindingvows:pride_mark_target"));
    }

    private static void handlePrideMeleeHit(ServerPlayer player, Entity target, long now) {
        if (player == null || target == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        boolean markActive = data.m_128454_("bindingvows:pride_mark_end") > now && data.m_128403_("bindingvows:pride_mark_target");
        // The first hit with no active mark sets the mark. Later hits on the same target do not
        // extend it. A hit on any other target while the mark lasts sets the broken timer instead.
        if (!markActive) {
            data.m_128362_("bindingvows:pride_mark_target", target.m_20148_());
            data.m_128356_("bindingvows:pride_mark_end", now + Config.prideMarkTicks);
            return;
        }

        if (!target.m_20148_().equals(data.m_128342_("bindingvows:pride_mark_target"))) {
            data.m_128356_("bindingvows:pride_broken_end", now + Config.prideBrokenTicks);
        }
    }

    private static float applyGreedMeleeHit(ServerPlayer attacker, Entity target, float amount, long now) {
        if (!(target instanceof LivingEntity)) {
            return amount;
        }

        CompoundTag data = attacker.getPersistentData();
        int stacks = Math.max(0, data.m_128451_("bindingvows:greed_stacks"));
        long stackEnd = data.m_128454_("bindingvows:greed_stack_end");
        // Debt that expired without being collected costs the attacker the expiry damage before
        // the new stack is counted.
        if (stacks > 0 && stackEnd <= now) {
            attacker.m_6469_(attacker.m_269291_().m_269425_(), (float) Config.greedExpiryDamage);
            clearGreedDebt(data);
            stacks = 0;
        }

        boolean sameTarget = data.m_128403_("bindingvows:greed_target") && target.m_20148_().equals(data.m_128342_("bindingvows:greed_target"));
        // Switching targets restarts the count at 1. Every hit refreshes the target and the stack
        // timer.
        if (!sameTarget || stacks <= 0) {
            stacks = 0;
        }

        stacks = Math.min(Config.greedMaxStacks, stacks + 1);
        data.m_128362_("bindingvows:greed_target", target.m_20148_());
        data.m_128405_("bindingvows:greed_stacks", stacks);
        data.m_128356_("bindingvows:greed_stack_end", now + Config.greedStackTicks);

        if (target instanceof ServerPlayer targetPlayer) {
            // The drain grows with the stack count. For example, at 3 stacks and 2 per stack, the
            // target loses 6.
            drainCursedEnergy(targetPlayer, stacks * Config.greedCeDrainPerStack);
        }

        // For example, at 3 stacks and 0.1 per stack, the damage is multiplied by 1.3.
        amount *= (float) (1.0 + stacks * Config.greedDamagePerStack);

        // Collection needs full stacks and an uppercut cast. It clears the debt, so the next hit
        // starts from 1. The output end takes the max so that an existing longer debuff is not cut
        // short.
        if (stacks >= Config.greedMaxStacks && isUppercutCastActive(attacker)) {
            if (target instanceof ServerPlayer targetPlayer) {
                drainCursedEnergy(targetPlayer, Config.greedCollectionCeDrain);
                applyGreedCollectionCooldownDelay(targetPlayer);
                CompoundTag targetData = targetPlayer.getPersistentData();
                targetData.m_128356_("bindingvows:greed_output_end", Math.max(targetData.m_128454_("bindingvows:greed_output_end"), now + Config.greedOutputTicks));
            }
            data.m_128356_("bindingvows:greed_recoil_end", now + Config.greedRecoilTicks);
            clearGreedDebt(data);
        }

        return amount;
    }

    private static void clearGreedDebt(CompoundTag data) {
        data.m_128473_("bindingvows:greed_target");
        data.m_128473_("bindingvows:greed_stacks");
        data.m_128473_("bindingvows:greed_stack_end");
    }

    /*
     * Static vow helpers. State lives in each player's persistent data under "bindingvows:" keys. The
     * cursedfate hooks act only when that mod is loaded and its capability resolves.
     */
    private static float applyEnvyMeleeHit(ServerPlayer attacker, Entity target, float amount, long now) {
        if (!(target instanceof LivingEntity)) return amount;

        CompoundTag data = attacker.getPersistentData();

        if (data.m_128403_("bindingvows:envy_chain_target")
                && target.m_20148_().equals(data.m_128342_("bindingvows:envy_chain_target"))
                && data.m_128454_("bindingvows:envy_chain_end") > now) {
            // The chain only grows while the same target is hit again before the chain end passes.
            // Each hit pushes the end forward by envyChainTicks, so steady hits can keep a chain
            // alive for any length of time.
            data.m_128405_("bindingvows:envy_chain_count", data.m_128451_("bindingvows:envy_chain_count") + 1);
        } else {
            data.m_128362_("bindingvows:envy_chain_target", target.m_20148_());
            data.m_128405_("bindingvows:envy_chain_count", 1);
        }
        data.m_128356_("bindingvows:envy_chain_end", now + Config.envyChainTicks);

        // With envyHitsToMark = 3, the third hit inside the window marks the target. The chain
        // keys are then cleared, so the next chain starts from one.
        if (data.m_128451_("bindingvows:envy_chain_count") >= Config.envyHitsToMark) {
            data.m_128362_("bindingvows:envy_mark_target", target.m_20148_());
            data.m_128356_("bindingvows:envy_mark_end", now + Config.envyMarkTicks);
            data.m_128405_("bindingvows:envy_mark_hits", 0);
            data.m_128473_("bindingvows:envy_chain_target");
            data.m_128473_("bindingvows:envy_chain_count");
            data.m_128473_("bindingvows:envy_chain_end");
        }

        // This check runs on the same hit that placed the mark, so that hit already counts as mark
        // hit 1.
        boolean marked = data.m_128403_("bindingvows:envy_mark_target")
                && target.m_20148_().equals(data.m_128342_("bindingvows:envy_mark_target"))
                && data.m_128454_("bindingvows:envy_mark_end") > now;

        if (marked) {
            int hits = data.m_128451_("bindingvows:envy_mark_hits") + 1;
            data.m_128405_("bindingvows:envy_mark_hits", hits);

            // envyOutputEveryHits must be positive, because zero would throw ArithmeticException
            // here. With a value of 3, mark hits 3, 6 and 9 refresh the target's output window.
            // Math.max keeps a window that is already longer.
            if (hits % Config.envyOutputEveryHits == 0 && target instanceof ServerPlayer targetPlayer) {
                CompoundTag targetData = targetPlayer.getPersistentData();
                targetData.m_128356_("bindingvows:envy_output_end", Math.max(targetData.m_128454_("bindingvows:envy_output_end"), now + Config.envyOutputTicks));

                // The delay cooldown is kept on the attacker, so each attacker has its own limit.
                // This applies even when several attackers mark the same target.
                long icdEnd = data.m_128454_("bindingvows:envy_cooldown_delay_icd_end");
                if (hits >= Config.envyFullPressureHits && now >= icdEnd) {
                    addCooldownToOneActiveSlot(targetPlayer, Config.envyCooldownDelayTicks);
                    data.m_128356_("bindingvows:envy_cooldown_delay_icd_end", now + Config.envyCooldownDelayIcdTicks);
                }
            }

            if (target instanceof ServerPlayer targetPlayer && hasTechnique(targetPlayer)) {
                amount *= (float) Config.envyTechniqueDamageMultiplier;
            }
        }

        return amount;
    }
    private static float applyGluttonyHeavySlash(ServerPlayer attacker, Entity target, float amount) {
        if (!(target instanceof LivingEntity livingTarget)) return amount;
        if (!isGluttonyHeavyBlow(attacker)) return amount;

        CompoundTag data = attacker.getPersistentData();
        // A negative meter counts as empty. The whole meter is spent on one release, so with a
        // multiplier of 0.5, a meter of 20 adds 10 damage.
        double meter = Math.max(0.0, data.m_128459_("bindingvows:gluttony_meter"));
        if (meter <= 0.0) return amount;

        amount += (float) (meter * Config.gluttonyReleaseDamageMultiplier);

        // Knockback follows only the horizontal parts of the look direction. The vertical push is
        // a fixed config value.
        Vec3 look = attacker.m_20154_();
        livingTarget.m_5997_(
                look.f_82479_ * Config.gluttonyKnockbackStrength,
                Config.gluttonyKnockbackVertical,
                look.f_82481_ * Config.gluttonyKnockbackStrength
        );

        data.m_128347_("bindingvows:gluttony_meter", 0.0);
        return amount;
    }

    private static boolean isGluttonyHeavyBlow(ServerPlayer player) {
        return isUppercutCastActive(player);
    }
    private static float applySlothSlash(ServerPlayer attacker, Entity target, float amount, long now) {
        CompoundTag data = attacker.getPersistentData();
        int tier = data.m_128451_("bindingvows:sloth_tier");
        if (tier <= 0) return amount;

        long releaseEnd = data.m_128454_("bindingvows:sloth_release_end");
        if (releaseEnd > 0 && releaseEnd > now) {
            // Returning here without clearing keeps the release armed for a later sword hit. The
            // same holds when a tier-2 hit is not heavy.
            if (!isHoldingSword(attacker)) {
                return amount;
            }

            if (tier >= 2) {
                if (!isHeavySlash(attacker)) return amount;

                amount *= (float) Config.slothTier2DamageMultiplier;
                // Lethargy lands on the attacker and only ever lengthens, never shortens.
                data.m_128356_("bindingvows:sloth_lethargy_end",
                        Math.max(data.m_128454_("bindingvows:sloth_lethargy_end"), now + Config.slothTier2LethargyTicks));

                if (target instanceof LivingEntity livingTarget) {
                    applyTimedEffect(livingTarget, ABILITY_DISABLE_EFFECT, 0, Config.slothAbilityDisableTicks);
                    applyTimedEffect(livingTarget, BURNOUT_EFFECT, 0, Config.slothBurnoutTicks);
                }
            } else {
                amount *= (float) Config.slothTier1DamageMultiplier;

                if (target instanceof LivingEntity livingTarget) {
                    applyTimedEffect(livingTarget, SLOWNESS_EFFECT, Config.slothStaggerAmplifier, Config.slothStaggerTicks);
                }
            }

            // A release that lands is used up whether tier 1 or tier 2 applied. An expired release
            // is cleared as well.
            clearSlothReleaseState(data);
            return amount;
        }

        clearSlothReleaseState(data);
        return amount;
    }

    private static void applySlothMissPenalty(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        // The miss penalty is a fixed 90 ticks, extending any longer lethargy already running. It
        // also drops any pending charge or release.
        data.m_128356_("bindingvows:sloth_lethargy_end", Math.max(data.m_128454_("bindingvows:sloth_lethargy_end"), now + 90L));
        data.m_128379_("bindingvows:sloth_quick_penalty_pending", true);
        clearSlothReleaseState(data);
    }

    private static void clearSlothReleaseState(CompoundTag data) {
        data.m_128405_("bindingvows:sloth_tier", 0);
        data.m_128405_("bindingvows:sloth_charge", 0);
        data.m_128473_("bindingvows:sloth_release_end");
        data.m_128473_("bindingvows:sloth_tier2_overcharge_start");
    }

    private static boolean hasTechnique(ServerPlayer player) {
        if (player == null) return false;
        String current = getCurrentTechniqueCanonicalId(player);
        if (!current.isEmpty()) return true;

        return !player.getPersistentData().m_128461_("bindingvows:last_canonical_technique").isEmpty();
    }
    /**
     * Every active debuff multiplies in, so they stack. For example, 0.8 and 0.5 give 0.4.
     */
    private static float getLetGoOutputMultiplier(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        float multiplier = 1.0F;

        long brokenEnd = data.m_128454_("bindingvows:pride_broken_end");
        if (brokenEnd > now) multiplier *= (float) Config.prideBrokenDamageMultiplier;

        long recoilEnd = data.m_128454_("bindingvows:greed_recoil_end");
        if (recoilEnd > now) multiplier *= (float) Config.greedRecoilDamageMultiplier;

        long hollowEnd = data.m_128454_("bindingvows:envy_hollow_end");
        if (hollowEnd > now) multiplier *= (float) Config.envyHollowDamageMultiplier;

        long greedOutputEnd = data.m_128454_("bindingvows:greed_output_end");
        if (greedOutputEnd > now) {
            multiplier *= (float) Config.greedTargetOutputMultiplier;
        } else if (greedOutputEnd > 0L) {
            data.m_128473_("bindingvows:greed_output_end");
        }

        long envyOutputEnd = data.m_128454_("bindingvows:envy_output_end");
        if (envyOutputEnd > now) {
            multiplier *= (float) Config.envyTargetOutputMultiplier;
        } else if (envyOutputEnd > 0L) {
            data.m_128473_("bindingvows:envy_output_end");
        }

        return multiplier;
    }

    private static boolean isHeavySlash(ServerPlayer player) {
        if (player == null) return false;
        return player.getPersistentData().m_128471_("bindingvows:sloth_heavy_swing");
    }

    private static boolean isUppercutCastActive(ServerPlayer player) {
        if (player == null || !ModList.get().isLoaded("cursedfate")) return false;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return false;

        // The one-element array lets the lambda write the result. It stays false when the
        // capability is absent.
        final boolean[] active = {false};
        player.getCapability(capability).ifPresent(vars -> {
            // Cast id 10 is the uppercut ability.
            double castId = getDoubleField(vars, "AbilityToCast", 0.0);
            // The cast id is stored as a double, so it is compared with a tolerance rather than
            // with ==.
            active[0] = Math.abs(castId - MELEE_MASTERY_UPPERCUT_CAST_ID) < ABILITY_CAST_ID_EPSILON;
        });
        return active[0];
    }

    private static boolean isHoldingSword(ServerPlayer player) {
        if (player == null) return false;
        ItemStack mainHand = player.m_21205_();
        return !mainHand.m_41619_() && mainHand.m_41720_() instanceof SwordItem;
    }

    private static boolean isSlothChargingStance(ServerPlayer player) {
        if (player == null) return false;
        return player.m_20096_()
                && player.m_6144_()
                && isHoldingSword(player)
                && player.m_20184_().m_165925_() < Config.slothMaxMovementSquared;
    }
    private static LivingEntity findNearestEnemy(ServerPlayer player, double range) {
        if (player == null || range <= 0.0) return null;

        AABB box = player.m_20191_().m_82400_(range);
        LivingEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;

        // Every other LivingEntity that passes the filter counts, other players included, not only
        // hostile mobs.
        for (LivingEntity living : player.m_9236_().m_6443_(LivingEntity.class, box, e -> e != player && e.m_6084_())) {
            double distance = living.m_20280_(player);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = living;
            }
        }

        return nearest;
    }

    private static boolean hasEnemyInRange(ServerPlayer player, double range) {
        LivingEntity nearest = findNearestEnemy(player, range);
        if (nearest == null) return false;

        // A box reaches farther than range at its corners. The nearest entity found is therefore
        // checked against range again.
        return nearest.m_20270_(player) <= range;
    }
    private static LivingEntity resolveTrackedLivingEntity(ServerPlayer owner, UUID targetId) {
        if (owner == null || targetId == null) return null;

        // Returns null off a ServerLevel, when no entity has the id, or when the entity is not a
        // LivingEntity that passes the check.
        if (!(owner.m_9236_() instanceof ServerLevel level)) return null;

        Entity entity = level.m_8791_(targetId);
        if (entity instanceof LivingEntity living && living.m_6084_()) {
            return living;
        }

        return null;
    }

    private static void spawnAuraRingParticles(LivingEntity entity, DustParticleOptions particle, double radius,
                                               int points, double yOffset, long now, double speed) {
        if (entity == null || particle == null || radius <= 0.0 || points <= 0) return;

        if (!(entity.m_9236_() instanceof ServerLevel level)) return;

        double baseAngle = now * speed;
        for (int i = 0; i < points; i++) {
            // The points are spaced evenly, 10 degrees apart for 36 points. baseAngle turns the
            // ring over time, and a negative speed turns it the other way.
            double angle = baseAngle + (Math.PI * 2.0 * i / points);
            double x = entity.m_20185_() + Math.cos(angle) * radius;
            // The small sine term makes the ring ripple up and down by up to 0.06.
            double y = entity.m_20186_() + yOffset + Math.sin(angle * 1.6) * 0.06;
            double z = entity.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(particle, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    private static void spawnLustFeverParticles(ServerPlayer player, long now, boolean rangeBroken) {
        if (player == null || !(player.m_9236_() instanceof ServerLevel level)) return;

        // Odd ticks are skipped, which halves the particle rate.
        if ((now & 1L) != 0L) return;

        double ringRadius = Config.lustFeverRange;
        if (!rangeBroken) {
            spawnAuraRingParticles(player, LUST_FEVER_PARTICLE, ringRadius, 36, 0.15, now, 0.18);
            return;
        }

        spawnAuraRingParticles(player, LUST_FEVER_BREAK_PARTICLE, ringRadius, 44, 0.15, now, 0.32);
        spawnAuraRingParticles(player, LUST_FEVER_BREAK_PARTICLE, ringRadius * 0.80, 30, 0.65, now, -0.36);
        level.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 0.70, player.m_20189_(),
                4, 0.32, 0.35, 0.32, 0.03);
    }

    private static void spawnPureIntervalChargeParticles(ServerPlayer player, int charges, long now) {
        if (player == null || charges <= 0 || !(player.m_9236_() instanceof ServerLevel level)) return;

        if ((now & 1L) != 0L) return;

        int count = Math.max(1, charges);
        double radius = 0.58;
        for (int i = 0; i < count; i++) {
            double angle = now * 0.22 + (Math.PI * 2.0 * i / count);
            double x = player.m_20185_() + Math.cos(angle) * radius;
            double y = player.m_20186_() + 1.05 + Math.sin(angle * 1.5) * 0.08;
            double z = player.m_20189_() + Math.sin(angle) * radius;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 2, 0.025, 0.025, 0.025, 0.0);
            level.m_8767_(ParticleTypes.f_175830_, x, y, z, 1, 0.01, 0.01, 0.01, 0.0);
        }
    }

    /**
     * Withdrawal resets stacks and drops the target, the range-break start and the comeback
     * deadline, so no fever state carries over.
     */
    private static void startLustWithdrawal(CompoundTag data, long now) {
        data.m_128356_("bindingvows:lust_withdraw_end", now + Config.lustWithdrawTicks);
        data.m_128405_("bindingvows:lust_stacks", 0);
        data.m_128473_("bindingvows:lust_target");
        data.m_128473_("bindingvows:lust_range_break_start");
        data.m_128473_("bindingvows:lust_comeback_attack_deadline");
    }

    private static void drainCursedEnergy(ServerPlayer player, double amount) {
        if (player == null || amount <= 0.0 || !ModList.get().isLoaded("cursedfate")) return;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return;

        player.getCapability(capability).ifPresent(vars -> {
            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            double reduced = Math.max(0.0, current - amount);

            // The write and sync are skipped when the clamp leaves the value almost unchanged, for
            // example when energy is already zero.
            if (Math.abs(reduced - current) >= 0.0001) {
                setDoubleField(vars, "CursedEnegry", reduced);
                syncCursedfateVars(vars, player);
            }
        });
    }

    private static void applyGreedCollectionCooldownDelay(ServerPlayer target) {
        addCooldownToOneOrTwoSlots(target, Config.greedCollectionPrimaryDelayTicks, Config.greedCollectionSecondaryDelayTicks);
    }

    /**
     * Only slots that are already cooling down can be delayed. If no slot is active, nothing
     * changes and the rotation state is kept.
     */
    private static void addCooldownToOneActiveSlot(ServerPlayer target, int ticks) {
        if (target == null || ticks <= 0 || !ModList.get().isLoaded("cursedfate")) return;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return;

        target.getCapability(capability).ifPresent(vars -> {
            // Ability cooldown slots are numbered 1 to 22.
            List<Integer> activeSlots = new ArrayList<>();
            for (int i = 1; i <= 22; i++) {
                double cd = Math.max(0.0, getDoubleField(vars, "abilitycooldown" + i, 0.0));
                if (cd > 0.0) activeSlots.add(i);
            }

            if (activeSlots.isEmpty()) return;

            CompoundTag targetData = target.getPersistentData();
            // The rotation state is kept on the target, so every attacker advances the same
            // rotation.
            int lastSlot = targetData.m_128451_("bindingvows:envy_last_delayed_slot");
            int chosenSlot = activeSlots.get(0);

            // Rotate through the active slots, starting after the last delayed one.
            for (int slot : activeSlots) {
                // Wraps to the first active slot when none lies above the last delayed one. For
                // active slots 3, 7 and 12, a last slot of 7 gives 12, and a last slot of 12 gives
                // 3.
                if (slot > lastSlot) {
                    chosenSlot = slot;
                    break;
                }
            }

            double current = Math.max(0.0, getDoubleField(vars, "abilitycooldown" + chosenSlot, 0.0));
            setDoubleField(vars, "abilitycooldown" + chosenSlot, current + ticks);
            targetData.m_128405_("bindingvows:envy_last_delayed_slot", chosenSlot);
            syncCursedfateVars(vars, target);
        });
    }

    /**
     * Picks the two largest cooldowns. Because the test is a strict >, a tie keeps the
     * lower-numbered slot.
     */
    private static void addCooldownToOneOrTwoSlots(ServerPlayer target, int singleTicks, int dualTicks) {
        if (target == null || !ModList.get().isLoaded("cursedfate")) return;

        Capability<?> capability = getCursedfateCapability();
        if (capability == null) return;

        target.getCapability(capability).ifPresent(vars -> {
            int bestSlot = -1;
            int secondSlot = -1;
            double bestCd = -1.0;
            double secondCd = -1.0;

            for (int i = 1; i <= 22; i++) {
                double cd = Math.max(0.0, getDoubleField(vars, "abilitycooldown" + i, 0.0));
                if (cd > bestCd) {
                    secondCd = bestCd;
                    secondSlot = bestSlot;
                    bestCd = cd;
                    bestSlot = i;
                } else if (cd > secondCd) {
                    secondCd = cd;
                    secondSlot = i;
                }
            }

            if (bestSlot < 0) return;

            // Both slots get dualTicks only when both are already cooling down. Otherwise only the
            // largest gets singleTicks. If every slot is idle, slot 1 gets singleTicks from zero.
            if (dualTicks > 0 && secondSlot > 0 && bestCd > 0.0 && secondCd > 0.0) {
                setDoubleField(vars, "abilitycooldown" + bestSlot, bestCd + dualTicks);
                setDoubleField(vars, "abilitycooldown" + secondSlot, secondCd + dualTicks);
            } else {
                setDoubleField(vars, "abilitycooldown" + bestSlot, Math.max(0.0, bestCd) + singleTicks);
            }

            syncCursedfateVars(vars, target);
        });
    }

    private static void ensureMovementSpeedModifier(ServerPlayer player, UUID id, String name, double amount) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute == null) return;

        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null) {
            // A modifier with the same id and amount is left alone. A different amount is removed
            // first, so at most one modifier with this id exists.
            if (Math.abs(existing.m_22218_() - amount) < 0.0001) return;
            attribute.m_22120_(id);
        }
        // MULTIPLY_TOTAL scales the final value by 1 + amount. An amount of -0.3 leaves 70% speed.
        attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeMovementSpeedModifier(ServerPlayer player, UUID id) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute == null) return;
        if (attribute.m_22111_(id) != null) attribute.m_22120_(id);
    }

    private static void ensureAttackSpeedModifier(ServerPlayer player, UUID id, String name, double amount) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;

        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null) {
            if (Math.abs(existing.m_22218_() - amount) < 0.0001) return;
            attribute.m_22120_(id);
        }
        attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeAttackSpeedModifier(ServerPlayer player, UUID id) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22283_);
        if (attribute == null) return;
        if (attribute.m_22111_(id) != null) attribute.m_22120_(id);
    }
    private static void applyColoredGlow(LivingEntity entity, ChatFormatting color, String teamName, String previousTeamKey) {
        if (entity == null || color == null || teamName == null || teamName.isEmpty()) return;

        Scoreboard scoreboard = entity.m_9236_().m_6188_();
        if (scoreboard == null) return;

        String entry = entity.m_6302_();
        if (entry == null || entry.isEmpty()) return;

        PlayerTeam desiredTeam = findTeamByName(scoreboard, teamName);
        if (desiredTeam == null) {
            desiredTeam = scoreboard.m_83492_(teamName);
        }
        if (desiredTeam == null) return;

        // The colour is set again even when the entity is already on the team.
        desiredTeam.m_83351_(color);
        PlayerTeam currentTeam = scoreboard.m_83500_(entry);
        if (currentTeam == desiredTeam) return;

        CompoundTag data = entity.getPersistentData();
        // 8 is the NBT string tag type; remember the original team only once.
        if (!data.m_128425_(previousTeamKey, 8)) {
            data.m_128359_(previousTeamKey, currentTeam != null ? currentTeam.m_5758_() : "");
        }

        if (currentTeam != null) {
            // The entity leaves its current team before it joins the desired one.
            scoreboard.m_6519_(entry, currentTeam);
        }
        scoreboard.m_6546_(entry, desiredTeam);
    }

    /*
     * Server-side vow effects. Per-player state lives in the player's persistent data under
     * "bindingvows:" keys, so every method reads and writes that state rather than fields of this
     * class.
     */
    // Removes the entity from the glow team and puts it back on the team it was on before, if any.
    private static void clearColoredGlow(LivingEntity entity, String teamName, String previousTeamKey) {
        if (entity == null || teamName == null || teamName.isEmpty()) {
            return;
        }
        Scoreboard board = entity.m_9236_().m_6188_();
        if (board == null) {
            return;
        }
        String entry = entity.m_6302_();
        if (entry == null || entry.isEmpty()) {
            return;
        }
        CompoundTag data = entity.getPersistentData();
        String previousTeamName = data.m_128461_(previousTeamKey);
        PlayerTeam currentTeam = board.m_83500_(entry);
        PlayerTeam markTeam = findTeamByName(board, teamName);
        // Only undo the glow when the entity is still on the mark team. If it has joined some
        // other team since, its membership is left alone. The saved previous-team key is dropped
        // either way.
        if (currentTeam != null && currentTeam == markTeam) {
            board.m_6519_(entry, currentTeam);
            PlayerTeam previousTeam = previousTeamName.isEmpty()
                    ? null
                    : findTeamByName(board, previousTeamName);
            if (previousTeam != null) {
                board.m_6546_(entry, previousTeam);
            }
        }
        data.m_128473_(previousTeamKey);
    }

    /**
     * Looks teams up by name with a linear scan. Returns null for a null board or a null or empty
     * name.
     */
    private static PlayerTeam findTeamByName(Scoreboard board, String name) {
        if (board == null || name == null || name.isEmpty()) {
            return null;
        }
        for (PlayerTeam team : board.m_83491_()) {
            if (team != null && name.equals(team.m_5758_())) {
                return team;
            }
        }
        return null;
    }

    /**
     * Puts every other quick-time vow on cooldown. A vow whose adjusted cooldown is zero or less
     * is skipped. An existing cooldown is only ever extended, never shortened: with now 1000 and
     * 200 ticks the wanted end is 1200, so a current end of 1500 is kept.
     */
    private static void applyShrineFanoutCooldowns(ServerPlayer player, long now, ResourceLocation excludedVowId) {
        for (VowDefinition def : VowDefinitions.getAll()) {
            ResourceLocation otherId = def.getId();
            if (!VowDefinitions.isQuickTimeVow(otherId) || otherId.equals(excludedVowId)) {
                continue;
            }
            int baseTicks = getQuickTimeCooldownTicks(otherId);
            int quickTicks = adjustQuickVowCooldownForLetGo(player, baseTicks);
            if (quickTicks <= 0) {
                continue;
            }
            long desiredEnd = now + quickTicks;
            long currentEnd = getQuickTimeCooldownEnd(player, otherId);
            if (desiredEnd > currentEnd) {
                setQuickTimeCooldownEnd(player, otherId, desiredEnd);
                syncQuickTimeCooldown(player, otherId, desiredEnd);
            }
        }
    }

    /**
     * Refuses while the clause is running or its bonus is still waiting to be spent, so one
     * activation cannot overwrite another. Returns whether it activated.
     */
    private static boolean activateNoKillClause(ServerPlayer player, long now) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("bindingvows:no_kill_active") || data.m_128471_("bindingvows:no_kill_ready")) {
            return false;
        }
        data.m_128379_("bindingvows:no_kill_active", true);
        data.m_128356_("bindingvows:no_kill_end", now + Config.noKillClauseActiveTicks);
        data.m_128473_("bindingvows:no_kill_ready");
        data.m_128473_("bindingvows:no_kill_ready_end");
        return true;
    }

    /**
     * Debuff id 1 scales techniques, 2 scales attacks and 3 scales both. Every other id, including
     * 0 for no debuff, gives 1.0.
     */
    public static float getUnequipDamageMultiplier(ServerPlayer player, boolean isAttack, boolean isTechnique) {
        int debuffId = getUnequipDebuffId(player);
        if (debuffId == DEBUFF_ATTACK_DAMAGE && isAttack) {
            return (float) Config.unequipDamageMultiplier;
        }
        if (debuffId == DEBUFF_TECHNIQUE_DAMAGE && isTechnique) {
            return (float) Config.unequipDamageMultiplier;
        }
        if (debuffId == DEBUFF_BOTH_DAMAGE && (isAttack || isTechnique)) {
            return (float) Config.unequipDamageMultiplier;
        }
        return 1.0F;
    }

    public static int getUnequipDebuffId(ServerPlayer player) {
        if (!isUnequipDebuffActive(player)) {
            return 0;
        }
        return player.getPersistentData().m_128451_("bindingvows:unequip_debuff_id");
    }

    /**
     * Besides checking, this clears an expired debuff and syncs it, so a plain query can change
     * state. The debuff counts as expired once now reaches the end tick.
     */
    public static boolean isUnequipDebuffActive(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:unequip_debuff_id", 3)) {
            return false;
        }
        long end = data.m_128454_("bindingvows:unequip_debuff_end");
        long now = player.m_9236_().m_46467_();
        if (end <= now) {
            clearUnequipDebuff(player);
            return false;
        }
        return true;
    }

    public static boolean isNoKillClauseActive(ServerPlayer player) {
        return player.getPersistentData().m_128471_("bindingvows:no_kill_active");
    }

    /**
     * One-shot bonus: it returns true and grants speed only once for each time the ready flag is
     * set.
     */
    public static boolean consumeNoKillClauseBonus(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128471_("bindingvows:no_kill_ready")) {
            return false;
        }
        data.m_128379_("bindingvows:no_kill_ready", false);
        data.m_128473_("bindingvows:no_kill_ready_end");
        applyNoKillClauseSpeed(player);
        return true;
    }

    private static void applyNoKillClauseSpeed(ServerPlayer player) {
        // If the speed effect is not in the registry, the bonus is spent without any effect.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(SPEED_EFFECT);
        if (effect == null) {
            return;
        }
        MobEffectInstance instance = new MobEffectInstance(
                effect,
                Config.noKillClauseSpeedTicks,
                Config.noKillClauseSpeedAmplifier,
                false,
                false,
                true
        );
        player.m_7292_(instance);
    }

    private static void applyUnequipHealthDebuff(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (!data.m_128425_("bindingvows:unequip_debuff_health", 6)) {
            return;
        }
        double amount = data.m_128459_("bindingvows:unequip_debuff_health");
        // A stored amount of zero or less adds no modifier.
        if (amount <= 0.0) {
            return;
        }
        AttributeInstance instance = player.m_21051_(Attributes.f_22276_);
        if (instance == null) {
            return;
        }
        AttributeModifier existing = instance.m_22111_(UNEQUIP_DEBUFF_HEALTH_MODIFIER_ID);
        if (existing != null) {
            // Keep the modifier when its value plus amount is within 0.0001 of zero, meaning it
            // already subtracts this amount. Otherwise it is replaced so that a changed amount
            // takes effect.
            if (Math.abs(existing.m_22218_() + amount) < 0.0001) {
                return;
            }
            instance.m_22130_(existing);
        }
        AttributeModifier modifier = new AttributeModifier(
                UNEQUIP_DEBUFF_HEALTH_MODIFIER_ID,
                "bindingvows_unequip_debuff",
                -amount,
                AttributeModifier.Operation.ADDITION
        );
        instance.m_22118_(modifier);
        // Lowering max health does not lower current health on its own, so it is clamped here.
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    private static void applyUnequipMaxCeDebuff(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        Capability<?> cap = getCursedfateCapability();
        if (cap == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        player.getCapability(cap).ifPresent(vars -> {
            double current = getDoubleField(vars, "CursedEnegryMax", 0.0);
            // last is the max this method wrote on its previous run. If the max still equals it,
            // the reduction is already in place, so it is added back before being taken off again.
            // That keeps repeated calls from stacking. With reduction 20: max 100 becomes 80, and
            // the next call sees 80 == last and keeps 80. If something else raises the max to 120,
            // the result becomes 100.
            double last = data.m_128459_("bindingvows:unequip_debuff_ce_max");
            double baseMax = current;
            if (Math.abs(current - last) < 0.0001) {
                baseMax = current + Config.unequipMaxCeReduction;
            }
            double target = Math.max(0.0, baseMax - Config.unequipMaxCeReduction);
            boolean dirty = false;
            if (Math.abs(target - current) >= 0.0001) {
                setDoubleField(vars, "CursedEnegryMax", target);
                dirty = true;
            }
            double curEnergy = getDoubleField(vars, "CursedEnegry", 0.0);
            // Energy above the lowered max is cut down to it.
            if (curEnergy > target) {
                setDoubleField(vars, "CursedEnegry", target);
                dirty = true;
            }
            if (dirty) {
                syncCursedfateVars(vars, player);
            }
            data.m_128347_("bindingvows:unequip_debuff_ce_max", target);
        });
    }

    /**
     * Only gains are scaled; spending passes through untouched. With last 50, current 60 and
     * multiplier 0.5 the result is 55. With no stored value, the first call uses current as last
     * and changes nothing.
     */
    private static void applyUnequipCeRegenSlow(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        Capability<?> cap = getCursedfateCapability();
        if (cap == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        player.getCapability(cap).ifPresent(vars -> {
            double current = getDoubleField(vars, "CursedEnegry", 0.0);
            double last = data.m_128425_("bindingvows:unequip_debuff_ce_regen_last", 6)
                    ? data.m_128459_("bindingvows:unequip_debuff_ce_regen_last")
                    : current;
            // A multiplier above 1 would speed regen up rather than slow it.
            if (current > last) {
                double diff = current - last;
                double slowed = last + diff * Config.unequipCeRegenMultiplier;
                setDoubleField(vars, "CursedEnegry", slowed);
                syncCursedfateVars(vars, player);
                current = slowed;
            }
            data.m_128347_("bindingvows:unequip_debuff_ce_regen_last", current);
        });
    }

    private static void applyUnequipAbilityDebuff(ServerPlayer player, int debuffId) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        Capability<?> cap = getCursedfateCapability();
        if (cap == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        player.getCapability(cap).ifPresent(vars -> {
            boolean initialized = data.m_128471_("bindingvows:unequip_debuff_ability_init");
            // Nothing is charged on the pass that sets up tracking, because there is no earlier
            // reading to compare against.
            if (!initialized) {
                // First pass only records the current cooldowns and energy as a baseline.
                for (int i = 1; i <= 22; i++) {
                    String field = "abilitycooldown" + i;
                    double current = getDoubleField(vars, field, 0.0);
                    data.m_128347_("bindingvows:unequip_debuff_cd_" + i, current);
                }
                double curEnergy = getDoubleField(vars, "CursedEnegry", 0.0);
                data.m_128347_("bindingvows:unequip_debuff_ability_last_ce", curEnergy);
                data.m_128379_("bindingvows:unequip_debuff_ability_init", true);
                return;
            }
            boolean anyTriggered = false;
            boolean changed = false;
            for (int i = 1; i <= 22; i++) {
                String field = "abilitycooldown" + i;
                double current = getDoubleField(vars, field, 0.0);
                double last = data.m_128459_("bindingvows:unequip_debuff_cd_" + i);
                // A cooldown slot rising above its last reading is taken to mean a technique was
                // just used. The 1.0E-6 margin ignores floating-point noise.
                if (current > last + 1.0E-6) {
                    anyTriggered = true;
                    if (debuffId == DEBUFF_COOLDOWN_LONGER) {
                        double boosted = current * Config.unequipCooldownLongerMultiplier;
                        // Only applied when it lengthens the cooldown. A multiplier of 1 or less,
                        // or a zero cooldown, leaves the slot alone.
                        if (boosted > current) {
                            setDoubleField(vars, field, boosted);
                            current = boosted;
                            changed = true;
                        }
                    }
                }
                // The stored value is the boosted one, so the next pass does not see the boost as
                // a new use.
                data.m_128347_("bindingvows:unequip_debuff_cd_" + i, current);
            }
            double curEnergy = getDoubleField(vars, "CursedEnegry", 0.0);
            double lastEnergy = data.m_128459_("bindingvows:unequip_debuff_ability_last_ce");
            // A stored value of zero or less counts as no baseline, so nothing extra is charged
            // from it.
            if (lastEnergy <= 0.0) {
                lastEnergy = curEnergy;
            }
            // The extra cost applies only to an energy drop seen in the same pass as a cooldown
            // rise. With last 100, current 70 and multiplier 2, the extra factor is 1 and energy
            // goes to 40, never below 0.
            if (anyTriggered && debuffId == DEBUFF_DOUBLE_TECHNIQUE_COST) {
                double diff = lastEnergy - curEnergy;
                if (diff > 0.0) {
                    double extra = Math.max(0.0, Config.unequipDoubleTechniqueCostMultiplier - 1.0);
                    double adjusted = Math.max(0.0, curEnergy - diff * extra);
                    if (adjusted != curEnergy) {
                        setDoubleField(vars, "CursedEnegry", adjusted);
                        curEnergy = adjusted;
                        changed = true;
                    }
                }
            }
            // The baseline is refreshed every pass, so drops from other causes are not charged on
            // a later pass.
            data.m_128347_("bindingvows:unequip_debuff_ability_last_ce", curEnergy);
            if (changed) {
                syncCursedfateVars(vars, player);
            }
        });
    }

    private static void clearUnequipDebuff(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128425_("bindingvows:unequip_debuff_id", 3)) {
            data.m_128473_("bindingvows:unequip_debuff_id");
            data.m_128473_("bindingvows:unequip_debuff_end");
        }
        data.m_128473_("bindingvows:unequip_debuff_health");
        data.m_128473_("bindingvows:unequip_debuff_ce_regen_last");

        clearUnequipAbilityTracking(data);

        AttributeInstance instance = player.m_21051_(Attributes.f_22276_);
        if (instance != null) {
            AttributeModifier existing = instance.m_22111_(UNEQUIP_DEBUFF_HEALTH_MODIFIER_ID);
            if (existing != null) {
                instance.m_22130_(existing);
            }
        }

        // The max is restored only if it still equals the value last written. If another source
        // changed it, the reduction is not added back, which avoids inflating the max. Example: 80
        // goes back to 100.
        if (ModList.get().isLoaded("cursedfate")
                && data.m_128425_("bindingvows:unequip_debuff_ce_max", 6)) {
            Capability<?> cap = getCursedfateCapability();
            if (cap != null) {
                player.getCapability(cap).ifPresent(vars -> {
                    double current = getDoubleField(vars, "CursedEnegryMax", 0.0);
                    double last = data.m_128459_("bindingvows:unequip_debuff_ce_max");
                    if (Math.abs(current - last) < 0.0001) {
                        double restored = Math.max(0.0, current + Config.unequipMaxCeReduction);
                        setDoubleField(vars, "CursedEnegryMax", restored);
                        double curEnergy = getDoubleField(vars, "CursedEnegry", 0.0);
                        if (curEnergy > restored) {
                            setDoubleField(vars, "CursedEnegry", restored);
                        }
                        syncCursedfateVars(vars, player);
                    }
                });
            }
        }
        // The stored max is dropped even when no restore happened, so a later debuff starts fresh.
        data.m_128473_("bindingvows:unequip_debuff_ce_max");

        syncUnequipDebuff(player);
    }

    private static void clearUnequipAbilityTracking(CompoundTag data) {
        data.m_128473_("bindingvows:unequip_debuff_ability_init");
        data.m_128473_("bindingvows:unequip_debuff_ability_last_ce");
        for (int i = 1; i <= 22; i++) {
            data.m_128473_("bindingvows:unequip_debuff_cd_" + i);
        }
    }

    /**
     * Display names by id. These ids must stay in line with the checks in
     * getUnequipDamageMultiplier and applyUnequipAbilityDebuff.
     */
    private static String getDebuffName(int debuffId) {
        switch (debuffId) {
            case DEBUFF_TECHNIQUE_DAMAGE:
                return "Reduced technique damage";
            case DEBUFF_ATTACK_DAMAGE:
                return "Reduced attack damage";
            case DEBUFF_BOTH_DAMAGE:
                return "Reduced attack and technique damage";
            case DEBUFF_DOUBLE_TECHNIQUE_COST:
                return "Increased technique cost";
            case DEBUFF_COOLDOWN_LONGER:
                return "Longer technique cooldowns";
            case DEBUFF_MAX_HEALTH:
                return "Max health reduced";
            case DEBUFF_NO_QUICKTIME:
                return "Quick time vows disabled";
            case DEBUFF_MAX_CE:
                return "Max cursed energy reduced";
            case DEBUFF_CE_REGEN_SLOW:
                return "Cursed energy regen slowed";
            default:
                return "Unknown debuff";
        }
    }

    private static void ensureVibroSlapModifiers(ServerPlayer player) {
        AttributeInstance swingSpeed = player.m_21051_(Attributes.f_22283_);
        // Added only when absent, so repeated calls do not stack the penalty.
        if (swingSpeed != null && swingSpeed.m_22111_(VIBRO_SLAP_SWING_SPEED_MODIFIER_ID) == null) {
            AttributeModifier modifier = new AttributeModifier(
                    VIBRO_SLAP_SWING_SPEED_MODIFIER_ID,
                    "bindingvows_vibro_slap_swing_speed",
                    -Config.vibroSlapAttackSpeedPenalty,
                    AttributeModifier.Operation.MULTIPLY_TOTAL
            );
            swingSpeed.m_22118_(modifier);
        }
    }

    private static void removeVibroSlapModifiers(ServerPlayer player) {
        AttributeInstance swingSpeed = player.m_21051_(Attributes.f_22283_);
        if (swingSpeed != null && swingSpeed.m_22111_(VIBRO_SLAP_SWING_SPEED_MODIFIER_ID) != null) {
            swingSpeed.m_22120_(VIBRO_SLAP_SWING_SPEED_MODIFIER_ID);
        }
    }

    private static void ensureItsAGambleAttackSpeedModifier(ServerPlayer player) {
        AttributeInstance swingSpeed = player.m_21051_(Attributes.f_22283_);
        if (swingSpeed == null || swingSpeed.m_22111_(GAMBLE_ATTACK_SPEED_MODIFIER_ID) != null) {
            return;
        }
        AttributeModifier modifier = new AttributeModifier(
                GAMBLE_ATTACK_SPEED_MODIFIER_ID,
                "bindingvows_its_a_gamble_attack_speed",
                -Math.max(0.0, Config.itsAGambleAttackSpeedPenalty),
                AttributeModifier.Operation.MULTIPLY_TOTAL
        );
        swingSpeed.m_22118_(modifier);
    }

    private static void removeItsAGambleAttackSpeedModifier(ServerPlayer player) {
        AttributeInstance swingSpeed = player.m_21051_(Attributes.f_22283_);
        if (swingSpeed != null && swingSpeed.m_22111_(GAMBLE_ATTACK_SPEED_MODIFIER_ID) != null) {
            swingSpeed.m_22120_(GAMBLE_ATTACK_SPEED_MODIFIER_ID);
        }
    }

    /**
     * The box query is a cube. The squared-distance check then limits targets to the radius.
     * Entities at the player's exact position are skipped because there is no direction to push
     * them. Every push adds a fixed 0.35 upward.
     */
    private static void pushNearbyEnemies(ServerPlayer player, double strength, double radius) {
        AABB box = player.m_20191_().m_82400_(radius);
        List<LivingEntity> targets = player.m_9236_()
                .m_6443_(LivingEntity.class, box, candidate -> candidate != player && candidate.m_6084_());
        for (LivingEntity target : targets) {
            Vec3 delta = target.m_20182_().m_82546_(player.m_20182_());
            double distanceSq = delta.m_82556_();
            if (distanceSq < 1.0E-6 || distanceSq > radius * radius) {
                continue;
            }
            Vec3 push = delta.m_82541_().m_82490_(strength);
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.35, push.f_82481_));
            target.f_19864_ = true;
        }
    }

    private static void applyNearbyEnemySlowness(ServerPlayer player, double radius, int amplifier, int durationTicks) {
        MobEffect slowness = ForgeRegistries.MOB_EFFECTS.getValue(SLOWNESS_EFFECT);
        if (slowness == null || durationTicks <= 0) {
            return;
        }
        AABB box = player.m_20191_().m_82400_(radius);
        List<LivingEntity> targets = player.m_9236_()
                .m_6443_(LivingEntity.class, box, candidate -> candidate != player && candidate.m_6084_());
        for (LivingEntity target : targets) {
            if (target.m_20280_(player) > radius * radius) {
                continue;
            }
            // A negative amplifier is raised to 0.
            target.m_7292_(new MobEffectInstance(slowness, durationTicks, Math.max(0, amplifier), false, false, true));
        }
    }

    private static void triggerItsAGambleDomainPulse(ServerPlayer player) {
        // Protection is granted before the death-gamble check, so it applies even when that check
        // returns true and the particles and sound are skipped.
        applyItsAGambleDomainProtection(player);
        if (triggerPrivatePureLoveTrainIdleDeathGamble(player)) {
            return;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1.0,
                    player.m_20189_(), 40, 1.0, 0.8, 1.0, 0.1);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 1.0F, 0.9F);
        }
    }

    private static void applyItsAGambleDomainProtection(ServerPlayer player) {
        // At least 1 tick of protection, even if the setting is 0 or negative: at tick 5000 with a
        // setting of 0 the end is 5001.
        long invulnEnd = player.m_9236_().m_46467_() + Math.max(1, Config.itsAGambleDomainInvulnTicks);
        player.getPersistentData().m_128356_("bindingvows:its_a_gamble_domain_invuln_end", invulnEnd);
        applyCursedFateDomainSlowdown(player);
    }

    // Uses the cursedfate movement stun when that mod is present, plain slowness otherwise.
    private static void applyCursedFateDomainSlowdown(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            applyNearbyEnemySlowness(
                    player,
                    Config.itsAGambleDomainStunRadius,
                    Config.itsAGambleDomainStunAmplifier,
                    Config.itsAGambleDomainStunTicks
            );
            return;
        }
        AABB box = player.m_20191_().m_82400_(Config.itsAGambleDomainStunRadius);
        List<LivingEntity> targets = player.m_9236_()
                .m_6443_(LivingEntity.class, box, candidate -> candidate != player && candidate.m_6084_());
        for (LivingEntity target : targets) {
            // Same radius cut as applyNearbyEnemySlowness, so both paths reach the same targets.
            if (target.m_20280_(player) > Config.itsAGambleDomainStunRadius * Config.itsAGambleDomainStunRadius) {
                continue;
            }
            applyTimedEffect(
                    target,
                    CURSEDFATE_MOVEMENT_STUN_EFFECT,
                    Config.itsAGambleDomainStunAmplifier,
                    Config.itsAGambleDomainStunTicks
            );
        }
    }

    /**
     * Temporarily points the cursedfate cast state at ability 43, runs the procedure inside
     * a gamble capture, then restores the previous cast state.
     */
    private static boolean triggerPrivatePureLoveTrainIdleDeathGamble(ServerPlayer player) {
        // Returns false without touching anything if the mod is not loaded or its capability
        // cannot be resolved.
        if (!ModList.get().isLoaded("cursedfate")) {
            return false;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return false;
        }
        LazyOptional<?> optional = player.getCapability(capability);
        Object[] varsRef = new Object[1];
        double[] previousCastRef = new double[1];
        double[] previousHeldRef = new double[1];
        optional.ifPresent(capabilityVars -> {
            varsRef[0] = capabilityVars;
            previousCastRef[0] = getDoubleField(capabilityVars, "AbilityToCast", 0.0D);
            previousHeldRef[0] = getDoubleField(capabilityVars, "AbilityNumHeld", 0.0D);
            double currentEnergy = getDoubleField(capabilityVars, "CursedEnegry", 0.0D);
            if (currentEnergy < IDLE_DEATH_GAMBLE_MIN_CE) {
                setDoubleField(capabilityVars, "CursedEnegry", IDLE_DEATH_GAMBLE_MIN_CE);
            }
            // The cast id and the held slot are overwritten and synced before the procedure runs.
            // The saved values are put back once the capture returns, whatever it returned.
            setDoubleField(capabilityVars, "AbilityToCast", IDLE_DEATH_GAMBLE_CAST_ID);
            setDoubleField(capabilityVars, "AbilityNumHeld", resolveCastAbilitySlot(capabilityVars, IDLE_DEATH_GAMBLE_CAST_ID));
            syncCursedfateVars(capabilityVars, player);
        });
        // Null means the capability was absent, so no field was changed and there is nothing to
        // restore.
        if (varsRef[0] == null) {
            return false;
        }
        boolean triggered = GambleDomain.capture(player,
            () -> invokePrivatePureLoveTrainProcedure(player));
        Object vars = varsRef[0];
        setDoubleField(vars, "AbilityToCast", previousCastRef[0]);
        setDoubleField(vars, "AbilityNumHeld", previousHeldRef[0]);
        syncCursedfateVars(vars, player);
        return triggered;
    }

    /**
     * Returns the first of slots 1..22 whose AbilityNumN equals castId within 1e-6, e.g.
     * AbilityNum4 = 43.0 gives 4. Slot 6 is the fallback when no slot matches.
     */
    private static double resolveCastAbilitySlot(Object vars, double castId) {
        for (int slot = 1; slot <= 22; slot++) {
            double configuredCast = getDoubleField(vars, "AbilityNum" + slot, 0.0D);
            if (Math.abs(configuredCast - castId) < ABILITY_CAST_ID_EPSILON) {
                return slot;
            }
        }
        return IDLE_DEATH_GAMBLE_DEFAULT_SLOT;
    }

    /**
     * Resolved by reflection. A missing class, a changed signature or an exception thrown inside
     * the procedure all give false.
     */
    private static boolean invokePrivatePureLoveTrainProcedure(ServerPlayer player) {
        try {
            Class<?> procedureClass = Class.forName("cursedfate.procedures.PrivatePureLoveTrainProcedure");
            Method execute = procedureClass.getMethod(
                "execute",
                Class.forName("net.minecraft.world.level.LevelAccessor"),
                double.class,
                double.class,
                double.class,
                Class.forName("net.minecraft.world.entity.Entity")
            );
            execute.invoke(null, player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private static void tryExtendedClapRangeBuff(ServerPlayer player) {
        // A negative bonus counts as zero, and a zero bonus turns the extended clap off entirely.
        double extraRange = Math.max(0.0D, Config.vibroSlapClapRangeBonus);
        if (extraRange <= 0.0D) {
            return;
        }

        double baseRange = Math.max(0.0D, Config.vibroSlapBaseClapRange);
        double maxRange = baseRange + extraRange;

        // An entity swap takes priority; fall back to a block clap otherwise.
        if (tryExtendedEntityClapSwap(player, maxRange)) {
            return;
        }

        tryExtendedBlockClap(player, maxRange);
    }

    private static boolean tryExtendedEntityClapSwap(ServerPlayer player, double maxRange) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(maxRange));
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(maxRange)).m_82400_(1.5D);

        // The filter excludes the player itself. The last argument is maxRange squared, not
        // maxRange.
        EntityHitResult hit = ProjectileUtil.m_37287_(
            player,
            eye,
            end,
            searchBox,
            candidate -> candidate.m_6084_() && candidate.m_6087_() && candidate != player,
            maxRange * maxRange
        );
        if (hit == null) {
            return false;
        }

        Entity target = hit.m_82443_();
        // The target must have the same m_9236_() instance as the player, compared by reference.
        if (target == null || target.m_9236_() != player.m_9236_()) {
            return false;
        }

        double baseRange = Math.max(0.0D, Config.vibroSlapBaseClapRange);
        double distance = player.m_20270_(target);
        // Only targets strictly beyond the base range and at most maxRange away are swapped. With
        // base 3 and bonus 2, a target at 4 is swapped; one at 3 or 5.5 is not.
        if (distance <= baseRange || distance > maxRange) {
            return false;
        }

        // Both positions and both yaw/pitch pairs are read before either teleport, so the target
        // is sent to the player's old spot rather than to the spot it has just been given.
        Vec3 playerPos = player.m_20182_();
        Vec3 targetPos = target.m_20182_();
        float playerYaw = player.m_146908_();
        float playerPitch = player.m_146909_();
        float targetYaw = target.m_146908_();
        float targetPitch = target.m_146909_();

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            player.m_8999_(serverLevel, targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_, targetYaw, targetPitch);
        } else {
            player.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        }

        if (target instanceof ServerPlayer targetPlayer && targetPlayer.m_9236_() instanceof ServerLevel targetLevel) {
            targetPlayer.m_8999_(targetLevel, playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_, playerYaw, playerPitch);
        } else {
            target.m_6021_(playerPos.f_82479_, playerPos.f_82480_, playerPos.f_82481_);
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 1.2F);
        }
        return true;
    }

    private static void tryExtendedBlockClap(ServerPlayer player, double maxRange) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(maxRange));
        BlockHitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (hit.m_6662_() == HitResult.Type.MISS) {
            return;
        }

        Vec3 hitPos = hit.m_82450_();
        double baseRange = Math.max(0.0D, Config.vibroSlapBaseClapRange);
        double distance = hitPos.m_82554_(eye);
        // The block case allows 0.01 of slack on the upper bound, which the entity case does not.
        if (distance <= baseRange || distance > maxRange + 0.01D) {
            return;
        }

        // The player lands 0.3 out from the hit point along hit.m_82434_(), not on the hit point
        // itself.
        Vec3 offset = Vec3.m_82528_(hit.m_82434_().m_122436_()).m_82490_(0.3D);
        Vec3 teleportPos = hitPos.m_82549_(offset);
        float yaw = player.m_146908_();
        float pitch = player.m_146909_();

        if (player.m_9236_() instanceof ServerLevel level) {
            player.m_8999_(level, teleportPos.f_82479_, teleportPos.f_82480_, teleportPos.f_82481_, yaw, pitch);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 1.2F);
        }
    }

    private static double getConfiguredCeSupplyTargetMax() {
        return Math.max(0.0D, Config.cursedEnergySupplyMaxEnergy);
    }

    /**
     * While last stand is active, m_7911_(0) is called and health is pinned at exactly 1.0. Health
     * is written only when it differs.
     */
    public static void clampLastStandHealth(ServerPlayer player) {
        if (!isLastStandActive(player)) {
            return;
        }
        player.m_7911_(0.0F);
        if (player.m_21223_() != 1.0F) {
            player.m_21153_(1.0F);
        }
    }

    /**
     * The flag is set to false rather than removed. Only the active modifiers are dropped; the
     * passive ones stay. Passing sync = false skips the timer packet.
     */
    private static void clearLastStandActiveState(ServerPlayer player, boolean sync) {
        CompoundTag data = player.getPersistentData();
        data.m_128379_("bindingvows:last_stand_active", false);
        data.m_128473_("bindingvows:last_stand_deadline");
        data.m_128473_("bindingvows:last_stand_target");
        removeLastStandActiveModifiers(player);
        if (sync) {
            syncLastStandTimer(player, false, 0L);
        }
    }

    private static void ensureLastStandActiveModifiers(ServerPlayer player) {
        // MULTIPLY_TOTAL takes multiplier - 1. A multiplier of 1.5 gives 0.5, scaling the final
        // value by 1.5. A multiplier of 1.0 still adds a modifier, with amount 0.
        addOrKeepModifier(
            player.m_21051_(Attributes.f_22281_),
            LAST_STAND_ACTIVE_ATTACK_DAMAGE_MODIFIER_ID,
            "bindingvows_last_stand_active_attack_damage",
            Config.lastStandActiveAttackDamageMultiplier - 1.0D
        );
        addOrKeepModifier(
            player.m_21051_(Attributes.f_22279_),
            LAST_STAND_ACTIVE_SPEED_MODIFIER_ID,
            "bindingvows_last_stand_active_speed",
            Config.lastStandActiveSpeedMultiplier - 1.0D
        );
    }

    private static void ensureLastStandPassiveModifiers(ServerPlayer player) {
        addOrKeepModifier(
            player.m_21051_(Attributes.f_22281_),
            LAST_STAND_PASSIVE_ATTACK_DAMAGE_MODIFIER_ID,
            "bindingvows_last_stand_passive_attack_damage",
            Config.lastStandPassiveAttackDamageMultiplier - 1.0D
        );
        addOrKeepModifier(
            player.m_21051_(Attributes.f_22279_),
            LAST_STAND_PASSIVE_SPEED_MODIFIER_ID,
            "bindingvows_last_stand_passive_speed",
            Config.lastStandPassiveSpeedMultiplier - 1.0D
        );
    }

    private static void removeLastStandModifiers(ServerPlayer player) {
        removeLastStandActiveModifiers(player);
        removeLastStandPassiveModifiers(player);
        // Also clears the attack-speed modifier if one is present.
        AttributeInstance attackSpeed = player.m_21051_(Attributes.f_22283_);
        if (attackSpeed != null && attackSpeed.m_22111_(LAST_STAND_ATTACK_SPEED_MODIFIER_ID) != null) {
            attackSpeed.m_22120_(LAST_STAND_ATTACK_SPEED_MODIFIER_ID);
        }
    }

    private static void removeLastStandActiveModifiers(ServerPlayer player) {
        removeModifier(player.m_21051_(Attributes.f_22281_), LAST_STAND_ACTIVE_ATTACK_DAMAGE_MODIFIER_ID);
        removeModifier(player.m_21051_(Attributes.f_22279_), LAST_STAND_ACTIVE_SPEED_MODIFIER_ID);
    }

    private static void removeLastStandPassiveModifiers(ServerPlayer player) {
        removeModifier(player.m_21051_(Attributes.f_22281_), LAST_STAND_PASSIVE_ATTACK_DAMAGE_MODIFIER_ID);
        removeModifier(player.m_21051_(Attributes.f_22279_), LAST_STAND_PASSIVE_SPEED_MODIFIER_ID);
    }

    /**
     * Each UUID has at most one modifier. An existing one is kept only if its amount is within
     * 1e-6 of the requested amount; otherwise it is replaced, so changed config values take
     * effect. A null attribute is ignored.
     */
    private static void addOrKeepModifier(AttributeInstance attribute, UUID id, String name, double amount) {
        if (attribute == null) {
            return;
        }
        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null) {
            if (Math.abs(existing.m_22218_() - amount) < 0.000001D) {
                return;
            }
            attribute.m_22120_(id);
        }
        attribute.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void removeModifier(AttributeInstance attribute, UUID id) {
        if (attribute != null && attribute.m_22111_(id) != null) {
            attribute.m_22120_(id);
        }
    }

    /**
     * The modifier is added only when absent. An existing one keeps its old amount even if
     * vitalSurgeBonusHealth has changed since.
     */
    private static void ensureVitalSurgeModifier(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute == null) {
            return;
        }
        if (attribute.m_22111_(VITAL_SURGE_MODIFIER_ID) != null) {
            return;
        }
        AttributeModifier modifier = new AttributeModifier(
            VITAL_SURGE_MODIFIER_ID,
            "bindingvows_vital_surge",
            Config.vitalSurgeBonusHealth,
            AttributeModifier.Operation.ADDITION
        );
        attribute.m_22118_(modifier);
    }

    private static void removeVitalSurgeModifier(ServerPlayer player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute == null) {
            return;
        }
        if (attribute.m_22111_(VITAL_SURGE_MODIFIER_ID) != null) {
            attribute.m_22120_(VITAL_SURGE_MODIFIER_ID);
        }
    }

    private static void drainVitalSurgeEnergy(ServerPlayer player) {
        if (!ModList.get().isLoaded("cursedfate")) {
            return;
        }
        Capability<?> capability = getCursedfateCapability();
        if (capability == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        player.getCapability(capability).ifPresent(vars -> {
            double current = getDoubleField(vars, "CursedEnegry", 0.0D);
            // At zero or below nothing is drained, but the value is still stored, so a later rise
            // above it is clamped back down by the check below.
            if (current <= 0.0D) {
                data.m_128347_("bindingvows:vital_surge_last_ce", current);
                return;
            }
            // Tag type 6 is a double tag.
            double last = data.m_128425_("bindingvows:vital_surge_last_ce", 6)
                ? data.m_128459_("bindingvows:vital_surge_last_ce")
                : current;
            // Energy gained since the last call is discarded. With 100 stored and 120 now, energy
            // is pushed back to 100, then drained (by 5, say) to 95, and 95 becomes the new stored
            // value. With nothing stored yet, the current value is the baseline.
            if (current > last) {
                current = last;
                setDoubleField(vars, "CursedEnegry", current);
            }
            double newEnergy = Math.max(0.0D, current - Config.vitalSurgeDrainPerTick);
            if (newEnergy != current) {
                setDoubleField(vars, "CursedEnegry", newEnergy);
                syncCursedfateVars(vars, player);
            }
            data.m_128347_("bindingvows:vital_surge_last_ce", newEnergy);
        });
    }

    public static void syncQuickTimeCooldowns(ServerPlayer player) {
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            if (!VowDefinitions.isQuickTimeVow(vowId)) {
                continue;
            }
            syncQuickTimeCooldown(player, vowId, getQuickTimeCooldownEnd(player, vowId));
        }
        syncQuickTimeGlobalCooldown(player, getQuickTimeGlobalCooldownEnd(player));
    }

    public static void syncQuickTimeSlots(ServerPlayer player) {
        // Slots are sanitized before sending, and all three slots (0..2) are sent on every call.
        sanitizeQuickTimeSlots(player);
        for (int slot = 0; slot < QUICK_TIME_SLOT_COUNT; slot++) {
            syncQuickTimeSlot(player, slot, getQuickTimeSlotVow(player, slot));
        }
    }

    public static boolean setQuickTimeSlot(ServerPlayer player, int slotIndex, ResourceLocation vowId) {
        if (!isValidQuickTimeSlotIndex(slotIndex)) {
            return false;
        }
        // A null id clears the slot, so these checks apply only to a real id.
        if (vowId != null && !VowDefinitions.isQuickTimeVow(vowId)) {
            return false;
        }
        // When the requirement fails, the unlocked list is re-sent, and the slots are re-sent if
        // sanitizing changed them, so the client stops showing a choice it cannot hold.
        if (vowId != null && !hasRequirementMet(player, vowId)) {
            syncUnlockedVows(player);
            if (sanitizeQuickTimeSlots(player)) {
                syncQuickTimeSlots(player);
            }
            return false;
        }

        CompoundTag data = player.getPersistentData();
        boolean changed = false;
        String key = getQuickTimeSlotKey(slotIndex);

        // Tag type 8 is a string tag.
        if (vowId == null) {
            if (data.m_128425_(key, 8)) {
                data.m_128473_(key);
                changed = true;
            }
        } else {
            // A vow sits in at most one slot, so assigning it removes it from the other two.
            String vowString = vowId.toString();
            for (int slot = 0; slot < QUICK_TIME_SLOT_COUNT; slot++) {
                if (slot == slotIndex) {
                    continue;
                }
                String otherKey = getQuickTimeSlotKey(slot);
                if (data.m_128425_(otherKey, 8) && vowString.equals(data.m_128461_(otherKey))) {
                    data.m_128473_(otherKey);
                    changed = true;
                }
            }
            if (!vowString.equals(data.m_128461_(key))) {
                data.m_128359_(key, vowString);
                changed = true;
            }
        }

        // Sanitizing runs afterwards as well, and its changes count too. Packets go out only when
        // something stored changed, which is also what the method returns.
        if (sanitizeQuickTimeSlots(player)) {
            changed = true;
        }
        if (changed) {
            syncQuickTimeSlots(player);
        }
        return changed;
    }

    public static void syncUnlockedVows(ServerPlayer player) {
        List<ResourceLocation> unlocked = new ArrayList<>();
        List<ResourceLocation> visibleTechniqueVows = new ArrayList<>();
        // The marker is a fixed id, not one from VowDefinitions. It is listed first, and only
        // while the current technique is heavenly restriction.
        if (isCurrentTechniqueHeavenlyRestriction(player)) {
            visibleTechniqueVows.add(HEAVENLY_RESTRICTION_TECH_MARKER);
        }
        for (VowDefinition definition : VowDefinitions.getAll()) {
            ResourceLocation vowId = definition.getId();
            // Visibility depends only on the technique requirement, independently of whether the
            // vow is also unlocked.
            if (isTechniqueSelectionVow(vowId) && hasTechniqueRequirementMet(player, vowId)) {
                visibleTechniqueVows.add(vowId);
            }
            if (hasRequirementMet(player, vowId)) {
                unlocked.add(vowId);
            }
        }
        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new VowUnlockSyncPacket(unlocked, visibleTechniqueVows)
        );
    }

    public static int getVowSelectionKeys(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        // A null player and negative stored counts both read as 0.
        return Math.max(0, player.getPersistentData().m_128451_("bindingvows:vow_selection_keys"));
    }

    public static int getVowSelectionBoxes(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        return Math.max(0, player.getPersistentData().m_128451_("bindingvows:vow_selection_boxes"));
    }

    private static void setVowSelectionKeys(ServerPlayer player, int keyCount) {
        if (player == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        int clamped = Math.max(0, keyCount);
        // A count of zero removes the key instead of storing 0.
        if (clamped <= 0) {
            data.m_128473_("bindingvows:vow_selection_keys");
            return;
        }
        data.m_128405_("bindingvows:vow_selection_keys", clamped);
    }

    private static void setVowSelectionBoxes(ServerPlayer player, int boxCount) {
        if (player == null) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        int clamped = Math.max(0, boxCount);
        if (clamped <= 0) {
            data.m_128473_("bindingvows:vow_selection_boxes");
            return;
        }
        data.m_128405_("bindingvows:vow_selection_boxes", clamped);
    }

    public static int addVowSelectionKeys(ServerPlayer player, int amount) {
        // A non-positive amount changes nothing and sends no packet; the current count is
        // returned.
        if (player == null || amount <= 0) {
            return getVowSelectionKeys(player);
        }
        int current = getVowSelectionKeys(player);
        // Saturating add. Since amount > 0, MAX_VALUE - amount cannot overflow; current =
        // MAX_VALUE - 3 with amount 5 gives MAX_VALUE.
        int next = current >= Integer.MAX_VALUE - amount ? Integer.MAX_VALUE : current + amount;
        setVowSelectionKeys(player, next);
        syncVowSelectionKeys(player);
        return next;
    }

    public static int addVowSelectionBoxes(ServerPlayer player, int amount) {
        if (player == null || amount <= 0) {
            return getVowSelectionBoxes(player);
        }
        int current = getVowSelectionBoxes(player);
        int next = current >= Integer.MAX_VALUE - amount ? Integer.MAX_VALUE : current + amount;
        setVowSelectionBoxes(player, next);
        // One packet carries both keys and boxes, so box changes are synced through the key sync.
        syncVowSelectionKeys(player);
        return next;
    }

    /**
     * Decrements without syncing; the caller has to send the update.
     */
    private static boolean consumeVowSelectionKey(ServerPlayer player) {
        int current = getVowSelectionKeys(player);
        if (current <= 0) {
            return false;
        }
        setVowSelectionKeys(player, current - 1);
        return true;
    }

    private static boolean consumeVowSelectionBox(ServerPlayer player) {
        int current = getVowSelectionBoxes(player);
        if (current <= 0) {
            return false;
        }
        setVowSelectionBoxes(player, current - 1);
        return true;
    }

    public static void syncVowSelectionKeys(ServerPlayer player) {
        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new VowSelectionKeySyncPacket(getVowSelectionKeys(player), getVowSelectionBoxes(player))
        );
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
        ArrayList<ResourceLocation> rolled = new ArrayList<ResourceLocation>(VOW_ARCHIVE_PANEL_COUNT);
        while (rolled.size() < VOW_ARCHIVE_PANEL_COUNT && !candidates.isEmpty()) {
            int pick = player.m_217043_().m_188503_(candidates.size());
            // Removing each pick keeps the first pass free of duplicates.
            rolled.add(candidates.remove(pick));
        }
        // Too few unowned candidates: fill the remaining panels with repeats.
        while (rolled.size() < VOW_ARCHIVE_PANEL_COUNT) {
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
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_NO_KEYS, 0, currentBoxes);
        }
        if (currentBoxes <= 0) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_NO_BOXES, currentKeys, 0);
        }
        // An out-of-range panel leaves the stored options in place, so the player can retry with a
        // valid index.
        if (panelIndex < 0 || panelIndex >= VOW_ARCHIVE_PANEL_COUNT) {
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_INVALID_PANEL, currentKeys, currentBoxes);
        }
        List<ResourceLocation> options = ServerVowManager.getStoredVowArchiveOptions(player);
        // This must come before the size check. Otherwise the one-entry marker list would be
        // reported as code 3.
        if (ServerVowManager.isVowArchiveAllUnlockedOptions(options)) {
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_ALL_UNLOCKED, currentKeys, currentBoxes);
        }
        if (options.size() < VOW_ARCHIVE_PANEL_COUNT) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_NO_OPTIONS, currentKeys, currentBoxes);
        }
        ResourceLocation reward = options.get(panelIndex);
        if (reward == null) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_REWARD_FAILED, currentKeys, currentBoxes);
        }
        // The key is taken before the box, so only a failed box needs a refund.
        if (!ServerVowManager.consumeVowSelectionKey(player)) {
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_NO_KEYS, 0, currentBoxes);
        }
        if (!ServerVowManager.consumeVowSelectionBox(player)) {
            // Refund the key consumed above.
            ServerVowManager.addVowSelectionKeys(player, 1);
            ServerVowManager.clearStoredVowArchiveOptions(player);
            return new VowArchiveClaimResult(panelIndex, null, VOW_ARCHIVE_RESULT_NO_BOXES, ServerVowManager.getVowSelectionKeys(player), 0);
        }
        ServerVowManager.clearStoredVowArchiveOptions(player);
        boolean granted = ServerVowManager.grantVowArchiveReward(player, reward);
        int remainingKeys = ServerVowManager.getVowSelectionKeys(player);
        int remainingBoxes = ServerVowManager.getVowSelectionBoxes(player);
        // Unlike the earlier code 4, this one carries the reward id, and the key and box stay
        // consumed.
        if (!granted) {
            return new VowArchiveClaimResult(panelIndex, reward, VOW_ARCHIVE_RESULT_REWARD_FAILED, remainingKeys, remainingBoxes);
        }
        return new VowArchiveClaimResult(panelIndex, reward, VOW_ARCHIVE_RESULT_SUCCESS, remainingKeys, remainingBoxes);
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
        return slotIndex >= 0 && slotIndex < QUICK_TIME_SLOT_COUNT;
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
        for (int slot = 0; slot < QUICK_TIME_SLOT_COUNT; ++slot) {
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
        for (int slot = 0; slot < QUICK_TIME_SLOT_COUNT; ++slot) {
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
        for (int slot = 0; slot < QUICK_TIME_SLOT_COUNT; ++slot) {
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
        if (debuff == DEBUFF_MAX_HEALTH) {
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
        return getCursedfateCurrentBindingVow(player) == CURSEDFATE_OVERTIME_BINDING_VOW_ID;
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
