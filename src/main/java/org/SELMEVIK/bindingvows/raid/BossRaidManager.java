/*
 * Runs boss raids on a Forge server. Dialogue with the Ijichi NPC leads to a solo, team or escape
 * countdown, and a finished solo or team countdown calls startRaid, which claims one of 16 arena
 * slots in the raid dimension, places the arena template, moves the players in and spawns a scaled
 * boss and an escape NPC. Static maps hold the shared state: countdowns, sessions by id, and
 * lookups from player and boss ids to session ids. Each server tick restores saved sessions once,
 * then ticks countdowns, then sessions. Boss damage and death events feed a damage tally, rewards
 * and a HUD packet, and finishSession sends players back and frees the slot.
 */
package org.SELMEVIK.bindingvows.raid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMobGriefingEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDestroyBlockEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Bindingvows;
import org.SELMEVIK.bindingvows.compat.FingerBearerBossController;
import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;
import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.RaidDamageHudPacket;
import org.SELMEVIK.bindingvows.network.RaidDialoguePacket;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "bindingvows")
public final class BossRaidManager {
	/**
	 * Keys written into the boss's persistent data by spawnBoss: the raid-boss flag is the first
	 * thing findRaidBossInArena searches for, and the base and multiplier values record how that
	 * boss was scaled.
	 */
	public static final String RAID_BOSS_TAG = "bindingvows:raid_boss";
	public static final String RAID_HEALTH_MULTIPLIER_TAG = "bindingvows:raid_health_multiplier";
	public static final String RAID_DAMAGE_MULTIPLIER_TAG = "bindingvows:raid_damage_multiplier";
	public static final String RAID_BASE_HEALTH_TAG = "bindingvows:raid_base_health";
	public static final String RAID_BASE_ARMOR_TAG = "bindingvows:raid_base_armor";
	public static final String RAID_BASE_DAMAGE_TAG = "bindingvows:raid_base_damage";
	public static final String RAID_BASE_SPEED_TAG = "bindingvows:raid_base_speed";

	/**
	 * Structure template loaded by prepareArena; if loading throws, the raid is not started and
	 * the slot is released.
	 */
	private static final ResourceLocation ARENA_TEMPLATE = ResourceLocation.fromNamespaceAndPath("bindingvows", "boss_raid_arena");
	/**
	 * Optional item looked up in rollRareReward; when it is not registered, that roll falls back
	 * to a vanilla item.
	 */
	private static final ResourceLocation CURSEDFATE_COSMETIC_CUBE = ResourceLocation.fromNamespaceAndPath("cursedfate", "cosmetic_cube");

	/**
	 * Sizes ARENAS_IN_USE; slot i has its origin at x = i * ARENA_SPACING, so the 16 slots run
	 * from x 0 to x 15000.
	 */
	private static final int MAX_ARENAS = 16;
	/**
	 * 200 ticks is 10 seconds at 20 ticks per second, which matches the "10 seconds" in the
	 * dialogue and the starting value of lastSecond in Countdown.
	 */
	private static final int COUNTDOWN_TICKS = 200;
	/**
	 * Radius of the team circle's particles, and the horizontal half-width of the box in which
	 * players are gathered when the team countdown ends (3 blocks vertically).
	 */
	private static final int TEAM_RADIUS = 7;
	/**
	 * Same role as TEAM_RADIUS for the escape circle around the escape NPC.
	 */
	private static final int EXIT_RADIUS = 4;
	/**
	 * Arena origins are 1000 blocks apart on X while the cleanup box reaches about 480 blocks each
	 * way, so neighbouring slots' cleanup boxes leave a gap of roughly 40 blocks and never
	 * overlap.
	 */
	private static final int ARENA_SPACING = 1000;
	/**
	 * Ticks between the boss's death and finishSession; 200 ticks gives the "returned in 10
	 * seconds" the players are told.
	 */
	private static final int CLEANUP_DELAY_TICKS = 200;
	/**
	 * Compared with a squared distance, so a solo countdown is cancelled once the player is more
	 * than 0.35 blocks (0.1225 squared) from where it started.
	 */
	private static final double SOLO_MOVE_CANCEL_DISTANCE_SQR = 0.35D * 0.35D;
	/**
	 * Green dust used by spawnCircle to draw the team and escape circles.
	 */
	private static final DustParticleOptions GREEN_DUST = new DustParticleOptions(new Vector3f(0.0F, 1.0F, 0.15F), 1.25F);

	/**
	 * One row per level band, with maxLevel 20, 40, 60, 80 and 100, picked by tierForLevel. The
	 * columns follow RaidTier: boss health, armor, damage and speed, then four pairs of one-player
	 * and six-player reward chances in percent, the chance that a pool-1 reward is a key, and the
	 * experience amounts. For example, level 55 selects the third row, with base health 200.
	 */
	private static final RaidTier[] RAID_TIERS = new RaidTier[] {
			new RaidTier(20, 100.0D, 25.0D, 5.0D, 0.28D, 10.0D, 2.0D, 25.0D, 5.0D, 1.0D, 0.2D, 80.0D, 15.0D, 0.5D, 25, 50, 75, 100, 125),
			new RaidTier(40, 150.0D, 26.0D, 6.0D, 0.30D, 25.0D, 5.0D, 40.0D, 8.0D, 2.0D, 0.4D, 80.0D, 15.0D, 0.6D, 50, 100, 125, 150, 175),
			new RaidTier(60, 200.0D, 27.0D, 7.0D, 0.32D, 45.0D, 8.5D, 55.0D, 10.5D, 3.0D, 0.6D, 80.0D, 15.0D, 0.7D, 75, 125, 150, 200, 250),
			new RaidTier(80, 250.0D, 29.0D, 7.5D, 0.34D, 65.0D, 12.0D, 70.0D, 13.0D, 4.0D, 0.8D, 80.0D, 15.0D, 0.75D, 100, 150, 200, 250, 300),
			new RaidTier(100, 300.0D, 30.0D, 8.0D, 0.35D, 80.0D, 15.0D, 80.0D, 15.0D, 5.0D, 1.0D, 80.0D, 15.0D, 0.8D, 100, 200, 250, 300, 350)
	};

	/**
	 * A slot is true from allocateArena (or a restored session) until releaseArena, which runs in
	 * finishSession and on each failed startRaid path.
	 */
	private static final boolean[] ARENAS_IN_USE = new boolean[MAX_ARENAS];
	/**
	 * Solo countdowns are keyed by the player's UUID and team and escape countdowns by the NPC's
	 * UUID, so a new team or escape countdown on the same NPC replaces the old entry.
	 */
	private static final Map<UUID, Countdown> COUNTDOWNS = new HashMap<>();
	/**
	 * Sessions by session id; PLAYER_TO_SESSION and BOSS_TO_SESSION must stay in step with each
	 * session's players and bossId, and finishSession removes a session's entries from both.
	 */
	private static final Map<UUID, RaidSession> SESSIONS = new HashMap<>();
	private static final Map<UUID, UUID> PLAYER_TO_SESSION = new HashMap<>();
	private static final Map<UUID, UUID> BOSS_TO_SESSION = new HashMap<>();

	/**
	 * Server that the static maps belong to; onServerTick wipes everything when a different server
	 * object appears, and markDirty and messageSession do nothing while it is null.
	 */
	private static MinecraftServer currentServer;
	/**
	 * Keeps restorePersistentSessions to one run per server; onServerTick re-arms it when the
	 * server changes.
	 */
	private static boolean restoredPersistentSessions;
	/**
	 * One counter for all fighting sessions: each fighting session adds one per tick, and a HUD
	 * sync is sent when the count reaches a multiple of 20, which is once a second when a single
	 * session is fighting.
	 */
	private static int hudSyncTick;

	private BossRaidManager() {
	}

	/**
	 * First dialogue step; the action strings in the choices come back through
	 * handleDialogueChoice.
	 */
	public static void startRaidDialogue(ServerPlayer player, KiyotakaIjichiEntity npc) {
		openDialogue(player, npc, "Hey, you seem fairly strong! Would you like to start a boss raid?",
				choice("intro_sure", "Sure!"), choice("cancel", "Nah"));
	}

	/**
	 * Offered only to players who belong to a session; picking "escape_yes" goes to
	 * startEscapeCountdown.
	 */
	public static void startEscapeDialogue(ServerPlayer player, KiyotakaIjichiEntity npc) {
		RaidSession session = sessionFor(player);
		if (session == null) {
			player.m_213846_(Component.m_237113_("This exit is not assigned to your raid.").m_130940_(ChatFormatting.RED));
			return;
		}
		openDialogue(player, npc, "Need to leave? Stand in the green circle for 10 seconds and I will pull everyone out.",
				choice("escape_yes", "Leave arena"), choice("cancel", "Stay"));
	}

	/**
	 * Command entry point: it returns 0 when the source is not a player or the NPC id does not
	 * parse as a UUID (for example "abc"), and otherwise returns the result of the private
	 * overload.
	 */
	public static int handleDialogueChoice(CommandSourceStack source, String npcIdText, String choice) {
		ServerPlayer player = source.m_230896_();
		if (player == null) {
			source.m_81352_(Component.m_237113_("Only players can answer raid dialogue."));
			return 0;
		}

		UUID npcId;
		try {
			npcId = UUID.fromString(npcIdText);
		} catch (IllegalArgumentException ex) {
			source.m_81352_(Component.m_237113_("Invalid NPC id."));
			return 0;
		}

		KiyotakaIjichiEntity npc = findNpc(source.m_81377_(), npcId);
		return handleDialogueChoice(player, npc, choice);
	}

	/**
	 * Entry point that already has a parsed UUID; it looks the NPC up on the player's server.
	 */
	public static int handleDialogueChoice(ServerPlayer player, UUID npcId, String choice) {
		KiyotakaIjichiEntity npc = findNpc(player.m_20194_(), npcId);
		return handleDialogueChoice(player, npc, choice);
	}

	/**
	 * Returns 0 only when the NPC cannot be found or is gone; every other path, including
	 * refusals, returns 1. The intro, warning and team-mode steps lock the NPC's dialogue to the
	 * player and open the next step, while the solo, team and escape choices start countdowns.
	 */
	private static int handleDialogueChoice(ServerPlayer player, KiyotakaIjichiEntity npc, String choice) {
		if (npc == null || !npc.m_6084_()) {
			player.m_213846_(Component.m_237113_("Ijichi is no longer here.").m_130940_(ChatFormatting.RED));
			return 0;
		}

		// Once a countdown has raid-locked this NPC, only "cancel" gets through, so another player
		// cannot start a second raid from it; the lock is lifted by unlockNpc or goes away with
		// the NPC.
		if (npc.isRaidLocked() && !"cancel".equals(choice)) {
			player.m_213846_(Component.m_237113_("Ijichi is already preparing a raid.").m_130940_(ChatFormatting.RED));
			return 1;
		}

		switch (choice) {
			case "intro_sure" -> {
				npc.lockDialogueTo(player);
				openDialogue(player, npc,
						"Sweet! Alright before I send you to the boss raid, you should know this will not be easy. You will lose your items if you die in there!",
						choice("warning_yes", "Yeah dw bout it i got this!"), choice("cancel", "Oh nevermind then."));
			}
			case "warning_yes" -> {
				npc.lockDialogueTo(player);
				openDialogue(player, npc, "Super! Ok, would you like to go in solo? or as a team?",
						choice("mode_solo", "Solo"), choice("mode_team", "As a team"), choice("cancel", "I changed my mind, i no longer want to go."));
			}
			case "mode_solo" -> startSoloCountdown(player, npc);
			case "mode_team" -> {
				npc.lockDialogueTo(player);
				openDialogue(player, npc, "Alright. I will form a circle for you and your team to stand in. Are you ready?",
						choice("team_yes", "Yes"), choice("cancel", "No"));
			}
			case "team_yes" -> startTeamCountdown(player, npc);
			case "escape_yes" -> startEscapeCountdown(player, npc);
			// Cancelling clears the dialogue player but leaves the raid lock set by an earlier
			// countdown in place.
			case "cancel" -> {
				npc.clearDialoguePlayer();
				player.m_213846_(Component.m_237113_("Dialogue closed.").m_130940_(ChatFormatting.GRAY));
			}
			default -> player.m_213846_(Component.m_237113_("Unknown raid dialogue choice.").m_130940_(ChatFormatting.RED));
		}
		return 1;
	}

	/**
	 * Refuses a second countdown owned by the same player (hasActiveCountdown checks every type)
	 * and refuses players already in a session; the NPC is locked before the countdown is stored.
	 */
	public static void startSoloCountdown(ServerPlayer player, KiyotakaIjichiEntity npc) {
		if (hasActiveCountdown(player.m_20148_())) {
			player.m_213846_(Component.m_237113_("You are already in a raid countdown.").m_130940_(ChatFormatting.RED));
			return;
		}
		// A player already in a raid session starts no other raid, which would overwrite the
		// session and record a return point inside the raid dimension.
		if (sessionFor(player) != null) {
			player.m_213846_(Component.m_237113_("You are already in a raid.").m_130940_(ChatFormatting.RED));
			return;
		}
		npc.setRaidLocked(true);
		COUNTDOWNS.put(player.m_20148_(), Countdown.solo(player, npc));
		player.m_213846_(Component.m_237113_("Okay. Stand still for 10 seconds.").m_130940_(ChatFormatting.GREEN));
	}

	/**
	 * Stored under the NPC's UUID, so the countdown continues only while that NPC exists; players
	 * join simply by standing in the circle when it ends, not through this call.
	 */
	public static void startTeamCountdown(ServerPlayer player, KiyotakaIjichiEntity npc) {
		if (sessionFor(player) != null) {
			player.m_213846_(Component.m_237113_("You are already in a raid.").m_130940_(ChatFormatting.RED));
			return;
		}
		npc.setRaidLocked(true);
		COUNTDOWNS.put(npc.m_20148_(), Countdown.team(player, npc));
		broadcastNear(npc, Component.m_237113_("A boss raid circle has formed. Stand inside it for 10 seconds to join.").m_130940_(ChatFormatting.GREEN));
	}

	/**
	 * Needs the caller's session, whose id is captured so Countdown.tick can find it later; unlike
	 * the other countdowns, it does not lock the NPC.
	 */
	public static void startEscapeCountdown(ServerPlayer player, KiyotakaIjichiEntity npc) {
		RaidSession session = sessionFor(player);
		if (session == null) {
			player.m_213846_(Component.m_237113_("You are not in a raid.").m_130940_(ChatFormatting.RED));
			return;
		}

		COUNTDOWNS.put(npc.m_20148_(), Countdown.escape(player, npc, session.id));
		messageSession(session, Component.m_237113_("Escape circle active. Stand inside it for 10 seconds to leave.").m_130940_(ChatFormatting.YELLOW));
	}

	/**
	 * Restores saved sessions first so they are finished too, then finishes every session
	 * (returning players and discarding raid entities), sweeps all 16 slots, hides the HUD for
	 * every online player, and clears the maps and slots. If the raid level is missing, sessions
	 * are cleared without sending anyone back.
	 */
	public static void resetAllRaids(MinecraftServer server) {
		if (server == null) {
			return;
		}

		currentServer = server;
		restorePersistentSessions(server);

		ServerLevel raidLevel = server.m_129880_(ModDimensions.BOSS_RAID_LEVEL);
		if (raidLevel != null) {
			// Iterates over a copy of the session values, because finishSession works on the
			// shared maps while the loop runs.
			for (RaidSession session : new ArrayList<>(SESSIONS.values())) {
				finishSession(session, server);
			}
			resetRaidDimensionEntities(raidLevel);
		}
		for (ServerPlayer player : server.m_6846_().m_11314_()) {
			ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RaidDamageHudPacket(false, List.of()));
		}

		SESSIONS.clear();
		PLAYER_TO_SESSION.clear();
		BOSS_TO_SESSION.clear();
		COUNTDOWNS.clear();
		for (int i = 0; i < ARENAS_IN_USE.length; i++) {
			ARENAS_IN_USE[i] = false;
		}
		// Same call markDirty makes, so the now empty state is written on the next save.
		BossRaidSavedData.get(server).m_77762_();
	}

	/**
	 * Runs only in the END phase; the restore comes before the ticks, so sessions restored on the
	 * first pass are ticked in that same pass.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) {
			return;
		}

		// A server object different from the last one seen means state from another run is left in
		// the static maps, so it is dropped and the restore is re-armed for the new server.
		if (currentServer != event.getServer()) {
			restoredPersistentSessions = false;
			SESSIONS.clear();
			PLAYER_TO_SESSION.clear();
			BOSS_TO_SESSION.clear();
			COUNTDOWNS.clear();
			for (int i = 0; i < ARENAS_IN_USE.length; i++) {
				ARENAS_IN_USE[i] = false;
			}
		}

		currentServer = event.getServer();
		restorePersistentSessions(event.getServer());
		tickCountdowns(event.getServer());
		tickSessions(event.getServer());
	}

	/**
	 * Serialises each session's id, arena, level, phase name, cleanup ticks, optional boss id,
	 * bounds, players, return points and damage; restorePersistentSessions reads the same keys.
	 * Countdowns and missingBossTicks are not written, so they start over after a restart.
	 */
	public static CompoundTag writePersistentTag(CompoundTag tag) {
		ListTag sessions = new ListTag();
		for (RaidSession session : SESSIONS.values()) {
			CompoundTag sessionTag = new CompoundTag();
			sessionTag.m_128362_("id", session.id);
			sessionTag.m_128405_("arena", session.arenaIndex);
			sessionTag.m_128405_("highestPlayerLevel", session.highestPlayerLevel);
			sessionTag.m_128359_("phase", session.phase.name());
			sessionTag.m_128405_("cleanup", session.cleanupTicks);
			if (session.bossId != null) {
				sessionTag.m_128362_("boss", session.bossId);
			}
			putAabb(sessionTag, "bounds", session.bounds);

			ListTag players = new ListTag();
			for (UUID playerId : session.players) {
				CompoundTag playerTag = new CompoundTag();
				playerTag.m_128362_("id", playerId);
				ReturnPosition ret = session.returns.get(playerId);
				if (ret != null) {
					CompoundTag returnTag = new CompoundTag();
					returnTag.m_128359_("level", ret.level.m_135782_().toString());
					returnTag.m_128347_("x", ret.x);
					returnTag.m_128347_("y", ret.y);
					returnTag.m_128347_("z", ret.z);
					returnTag.m_128350_("yaw", ret.yaw);
					returnTag.m_128350_("pitch", ret.pitch);
					playerTag.m_128365_("return", returnTag);
				}
				if (session.damage.containsKey(playerId)) {
					playerTag.m_128350_("damage", session.damage.get(playerId));
				}
				players.add(playerTag);
			}
			sessionTag.m_128365_("players", players);
			sessions.add(sessionTag);
		}
		tag.m_128365_("sessions", sessions);
		return tag;
	}

	/**
	 * Counts only hits on a FingerBearerEntity mapped to a session, on the server side, where the
	 * source's entity is a ServerPlayer in that session; each hit adds to the running total and
	 * resends the HUD at once.
	 */
	@SubscribeEvent
	public static void onBossDamaged(LivingHurtEvent event) {
		if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof FingerBearerEntity boss)) {
			return;
		}
		UUID sessionId = BOSS_TO_SESSION.get(boss.m_20148_());
		if (sessionId == null) {
			return;
		}
		RaidSession session = SESSIONS.get(sessionId);
		if (session == null) {
			return;
		}
		ServerPlayer attacker = resolvePlayer(event.getSource().m_7639_());
		if (attacker == null || !session.players.contains(attacker.m_20148_())) {
			return;
		}
		session.damage.merge(attacker.m_20148_(), event.getAmount(), Float::sum);
		markDirty();
		syncDamageHud(session, attacker.m_20194_());
	}

	/**
	 * Handles every ServerPlayer death through onRaidPlayerDeath, and for bosses reacts only while
	 * the session is FIGHTING, so a second death event or an ejecting session never grants
	 * rewards.
	 */
	@SubscribeEvent
	public static void onBossDeath(LivingDeathEvent event) {
		if (event.getEntity() instanceof ServerPlayer player) {
			onRaidPlayerDeath(player);
			return;
		}

		if (event.getEntity().m_9236_().f_46443_ || !(event.getEntity() instanceof FingerBearerEntity boss)) {
			return;
		}
		UUID sessionId = BOSS_TO_SESSION.get(boss.m_20148_());
		if (sessionId == null) {
			return;
		}
		RaidSession session = SESSIONS.get(sessionId);
		if (session == null || session.phase != RaidPhase.FIGHTING) {
			return;
		}
		// The phase changes before rewards are handed out, and cleanupTicks starts the 200-tick
		// wait that tickSessions counts down before finishSession.
		session.phase = RaidPhase.REWARDING;
		session.cleanupTicks = CLEANUP_DELAY_TICKS;
		markDirty();
		// Rewards go only to the players still listed, so those who died earlier (and were
		// removed) receive nothing.
		awardRewards(session, boss.m_20194_());
		messageSession(session, Component.m_237113_("Finger Bearer defeated. You will be returned in 10 seconds.").m_130940_(ChatFormatting.GOLD));
		announceDamage(session, boss.m_20194_());
	}

	/**
	 * Cancels breaking inside any session's bounds, and also any break by a player mapped to a
	 * session, wherever that player is.
	 */
	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		if (isProtectedArenaBlock(event.getLevel(), event.getPos()) || event.getPlayer() instanceof ServerPlayer player && sessionFor(player) != null) {
			event.setCanceled(true);
		}
	}

	/**
	 * Same two tests as onBlockBreak, applied to placement.
	 */
	@SubscribeEvent
	public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
		if (isProtectedArenaBlock(event.getLevel(), event.getPos()) || event.getEntity() instanceof ServerPlayer player && sessionFor(player) != null) {
			event.setCanceled(true);
		}
	}

	/**
	 * Stops fluids from creating blocks inside any session's bounds.
	 */
	@SubscribeEvent
	public static void onFluidPlace(BlockEvent.FluidPlaceBlockEvent event) {
		if (isProtectedArenaBlock(event.getLevel(), event.getPos())) {
			event.setCanceled(true);
		}
	}

	@SubscribeEvent
	public static void onFarmlandTrample(BlockEvent.FarmlandTrampleEvent event) {
		if (isProtectedArenaBlock(event.getLevel(), event.getPos())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Stops mobs, including the boss, from destroying blocks inside any session's bounds.
	 */
	@SubscribeEvent
	public static void onLivingDestroyBlock(LivingDestroyBlockEvent event) {
		if (isProtectedArenaBlock(event.getEntity().m_9236_(), event.getPos())) {
			event.setCanceled(true);
		}
	}

	/**
	 * Denies mob griefing for any entity standing inside a session's bounds in the raid dimension.
	 */
	@SubscribeEvent
	public static void onMobGriefing(EntityMobGriefingEvent event) {
		if (isInProtectedArena(event.getEntity())) {
			event.setResult(Event.Result.DENY);
		}
	}

	/**
	 * The explosion still happens, but protected positions are removed from the list of blocks it
	 * affects.
	 */
	@SubscribeEvent
	public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
		event.getAffectedBlocks().removeIf(pos -> isProtectedArenaBlock(event.getLevel(), pos));
	}

	/**
	 * Ids are collected first and removed after the loop so the map is not changed while it is
	 * being iterated; a tick that returns false means the countdown is over.
	 */
	private static void tickCountdowns(MinecraftServer server) {
		List<UUID> finished = new ArrayList<>();
		for (Map.Entry<UUID, Countdown> entry : COUNTDOWNS.entrySet()) {
			if (!entry.getValue().tick(server)) {
				finished.add(entry.getKey());
			}
		}
		for (UUID id : finished) {
			COUNTDOWNS.remove(id);
		}
	}

	/**
	 * Takes the tag loaded by BossRaidSavedData and rebuilds sessions and both lookup maps.
	 * Entries without an id, or with an arena index outside 0 to 15, are skipped.
	 */
	private static void restorePersistentSessions(MinecraftServer server) {
		if (restoredPersistentSessions) {
			return;
		}
		restoredPersistentSessions = true;

		BossRaidSavedData data = BossRaidSavedData.get(server);
		CompoundTag tag = data.consumeLoadedTag();
		ListTag sessions = tag.m_128437_("sessions", 10);
		for (int i = 0; i < sessions.size(); i++) {
			CompoundTag sessionTag = sessions.m_128728_(i);
			if (!sessionTag.m_128403_("id")) {
				continue;
			}

			UUID id = sessionTag.m_128342_("id");
			int arenaIndex = sessionTag.m_128451_("arena");
			if (arenaIndex < 0 || arenaIndex >= ARENAS_IN_USE.length) {
				continue;
			}

			RaidSession session = new RaidSession(id, arenaIndex, readAabb(sessionTag, "bounds", arenaOrigin(arenaIndex)));
			// A missing level becomes 100 and anything below 1 becomes 1; for example, a saved 0
			// gives 1.
			session.highestPlayerLevel = Math.max(1, sessionTag.m_128425_("highestPlayerLevel", 3) ? sessionTag.m_128451_("highestPlayerLevel") : 100);
			try {
				session.phase = RaidPhase.valueOf(sessionTag.m_128461_("phase"));
			} catch (IllegalArgumentException ignored) {
				session.phase = RaidPhase.FIGHTING;
			}
			session.cleanupTicks = sessionTag.m_128451_("cleanup");
			if (sessionTag.m_128403_("boss")) {
				session.bossId = sessionTag.m_128342_("boss");
				// Re-links the boss id so damage and death events match this session again.
				BOSS_TO_SESSION.put(session.bossId, session.id);
			}

			ListTag players = sessionTag.m_128437_("players", 10);
			for (int p = 0; p < players.size(); p++) {
				CompoundTag playerTag = players.m_128728_(p);
				if (!playerTag.m_128403_("id")) {
					continue;
				}
				UUID playerId = playerTag.m_128342_("id");
				session.players.add(playerId);
				PLAYER_TO_SESSION.put(playerId, session.id);
				if (playerTag.m_128425_("return", 10)) {
					session.returns.put(playerId, readReturn(playerTag.m_128469_("return")));
				}
				if (playerTag.m_128425_("damage", 5)) {
					session.damage.put(playerId, playerTag.m_128457_("damage"));
				}
			}

			// Marks the slot taken so allocateArena will not hand it to a new raid.
			ARENAS_IN_USE[arenaIndex] = true;
			SESSIONS.put(session.id, session);
		}
	}

	/**
	 * Flags BossRaidSavedData so the new state is saved; it does nothing before a server is known.
	 */
	private static void markDirty() {
		if (currentServer != null) {
			BossRaidSavedData.get(currentServer).m_77762_();
		}
	}

	/**
	 * REWARDING and EJECTING sessions count cleanupTicks down and finish when it reaches 0; for
	 * example, cleanupTicks 1 finishes on the next pass. Sessions are removed from SESSIONS after
	 * the loop, and FIGHTING sessions get boss retargeting and a periodic HUD sync.
	 */
	private static void tickSessions(MinecraftServer server) {
		List<UUID> finished = new ArrayList<>();
		for (RaidSession session : SESSIONS.values()) {
			if (session.phase == RaidPhase.REWARDING || session.phase == RaidPhase.EJECTING) {
				if (--session.cleanupTicks <= 0) {
					finishSession(session, server);
					finished.add(session.id);
				}
			} else if (session.phase == RaidPhase.FIGHTING) {
				keepBossTargetingPlayers(session, server);
				if (++hudSyncTick % 20 == 0) {
					syncDamageHud(session, server);
				}
			}
		}
		for (UUID id : finished) {
			SESSIONS.remove(id);
		}
	}

	/**
	 * Drops null, gone or spectating entries from the list it is given (so the list must be
	 * mutable), keeps the first six, then claims a slot and builds the arena. Every failure path
	 * releases anything it claimed, unlocks the NPC and tells the players why.
	 */
	private static void startRaid(MinecraftServer server, List<ServerPlayer> players, KiyotakaIjichiEntity npc) {
		players.removeIf(raidPlayer -> raidPlayer == null || !raidPlayer.m_6084_() || raidPlayer.m_5833_());
		if (players.size() > 6) {
			players = new ArrayList<>(players.subList(0, 6));
		}
		if (players.isEmpty()) {
			unlockNpc(npc);
			return;
		}

		int arenaIndex = allocateArena();
		if (arenaIndex < 0) {
			players.forEach(raidPlayer -> raidPlayer.m_213846_(Component.m_237113_("All boss raid arenas are occupied.").m_130940_(ChatFormatting.RED)));
			unlockNpc(npc);
			return;
		}

		ServerLevel raidLevel = server.m_129880_(ModDimensions.BOSS_RAID_LEVEL);
		if (raidLevel == null) {
			releaseArena(arenaIndex);
			players.forEach(raidPlayer -> raidPlayer.m_213846_(Component.m_237113_("Boss raid dimension is missing.").m_130940_(ChatFormatting.RED)));
			unlockNpc(npc);
			return;
		}

		// Clears leftover raid entities in the slot before the template is placed again.
		cleanArenaSlot(raidLevel, arenaIndex);
		ArenaAnchors anchors = prepareArena(raidLevel, arenaIndex);
		if (anchors == null) {
			releaseArena(arenaIndex);
			players.forEach(raidPlayer -> raidPlayer.m_213846_(Component.m_237113_("Boss raid arena template could not be placed.").m_130940_(ChatFormatting.RED)));
			unlockNpc(npc);
			return;
		}

		RaidSession session = new RaidSession(UUID.randomUUID(), arenaIndex, anchors.bounds);
		session.highestPlayerLevel = highestCursedFateLevel(players);
		for (int i = 0; i < players.size(); i++) {
			ServerPlayer player = players.get(i);
			// Players take the spawn markers in turn; with 6 players and 4 markers, the fifth and
			// sixth players reuse the first and second.
			BlockPos spawn = anchors.playerSpawns.get(i % anchors.playerSpawns.size());
			session.players.add(player.m_20148_());
			// The return point is captured before the move, which is why startSoloCountdown
			// refuses players already in a raid.
			session.returns.put(player.m_20148_(), ReturnPosition.from(player));
			PLAYER_TO_SESSION.put(player.m_20148_(), session.id);
			player.m_8999_(raidLevel, spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
		}
		SESSIONS.put(session.id, session);
		// The escape NPC stands on the first player spawn, and the boss is scaled by player count
		// and by the tier of the highest level present.
		spawnEscapeNpc(raidLevel, anchors.playerSpawns.get(0), session.id);
		spawnBoss(raidLevel, anchors.bossSpawn, session, players.size(), tierForLevel(session.highestPlayerLevel));
		markDirty();

		// The entry NPC is removed with the same call discardRaidEntity uses, once the raid has
		// started.
		if (npc != null && npc.m_6084_()) {
			npc.m_146870_();
		}
	}

	/**
	 * Returns null when the template cannot be loaded or placed. Otherwise it scans every block of
	 * the template's volume: each f_50075_ block gives a player spawn one block above it, and only
	 * the first f_50721_ block gives the boss spawn.
	 */
	private static ArenaAnchors prepareArena(ServerLevel raidLevel, int arenaIndex) {
		BlockPos origin = arenaOrigin(arenaIndex);
		StructureTemplate template;
		try {
			template = raidLevel.m_215082_().m_230359_(ARENA_TEMPLATE);
		} catch (Exception ex) {
			return null;
		}

		boolean placed = template.m_230328_(raidLevel, origin, origin,
				new StructurePlaceSettings().m_74392_(false).m_74405_(true), raidLevel.m_213780_(), 2);
		if (!placed) {
			return null;
		}

		Vec3i size = template.m_163801_();
		List<BlockPos> playerSpawns = new ArrayList<>();
		BlockPos bossSpawn = null;
		for (int x = 0; x < size.m_123341_(); x++) {
			for (int y = 0; y < size.m_123342_(); y++) {
				for (int z = 0; z < size.m_123343_(); z++) {
					BlockPos pos = origin.m_7918_(x, y, z);
					if (raidLevel.m_8055_(pos).m_60713_(Blocks.f_50075_)) {
						playerSpawns.add(pos.m_7494_());
					} else if (raidLevel.m_8055_(pos).m_60713_(Blocks.f_50721_) && bossSpawn == null) {
						bossSpawn = pos.m_7494_();
					}
				}
			}
		}

		// Fallback spawns come from the template size; for a 40 by 20 by 60 template, players
		// stand at origin plus (20, 2, 12) and the boss at origin plus (20, 2, 45).
		if (playerSpawns.isEmpty()) {
			playerSpawns.add(origin.m_7918_(Math.max(1, size.m_123341_() / 2), 2, Math.max(1, size.m_123343_() / 5)));
		}
		if (bossSpawn == null) {
			bossSpawn = origin.m_7918_(Math.max(1, size.m_123341_() / 2), 2, Math.max(1, size.m_123343_() * 3 / 4));
		}

		// Session bounds are the template's box grown by 8 blocks on each side; these bounds are
		// what block protection and boss searches test against.
		AABB bounds = new AABB(origin).m_82363_(size.m_123341_(), size.m_123342_(), size.m_123343_()).m_82400_(8.0D);
		return new ArenaAnchors(playerSpawns, bossSpawn, bounds);
	}

	/**
	 * Health is multiplied by 1 + 0.7 per extra player and damage by 1 + 0.1, with the count
	 * clamped to 1 to 6. For example, 3 players in tier 1 give 100 * 2.4 = 240 health and 5 * 1.2
	 * = 6 damage, and 6 players give 4.5 times the health.
	 */
	private static void spawnBoss(ServerLevel raidLevel, BlockPos bossSpawn, RaidSession session, int playerCount, RaidTier tier) {
		FingerBearerEntity boss = Bindingvows.FINGER_BEARER.get().m_20615_(raidLevel);
		if (boss == null) {
			return;
		}
		boss.m_7678_(bossSpawn.m_123341_() + 0.5D, bossSpawn.m_123342_(), bossSpawn.m_123343_() + 0.5D, 180.0F, 0.0F);
		boss.getPersistentData().m_128379_("bindingvows:finger_bearer_boss", true);
		boss.getPersistentData().m_128379_(RAID_BOSS_TAG, true);
		int cappedPlayers = Math.max(1, Math.min(6, playerCount));
		double healthMultiplier = 1.0D + (0.7D * (cappedPlayers - 1));
		double damageMultiplier = 1.0D + (0.1D * (cappedPlayers - 1));
		boss.getPersistentData().m_128347_(RAID_BASE_HEALTH_TAG, tier.health);
		boss.getPersistentData().m_128347_(RAID_BASE_ARMOR_TAG, tier.armor);
		boss.getPersistentData().m_128347_(RAID_BASE_DAMAGE_TAG, tier.damage);
		boss.getPersistentData().m_128347_(RAID_BASE_SPEED_TAG, tier.speed);
		boss.getPersistentData().m_128347_(RAID_HEALTH_MULTIPLIER_TAG, healthMultiplier);
		boss.getPersistentData().m_128347_(RAID_DAMAGE_MULTIPLIER_TAG, damageMultiplier);
		if (boss.m_21051_(Attributes.f_22276_) != null) {
			boss.m_21051_(Attributes.f_22276_).m_22100_(tier.health * healthMultiplier);
		}
		if (boss.m_21051_(Attributes.f_22284_) != null) {
			boss.m_21051_(Attributes.f_22284_).m_22100_(tier.armor);
		}
		if (boss.m_21051_(Attributes.f_22281_) != null) {
			boss.m_21051_(Attributes.f_22281_).m_22100_(tier.damage * damageMultiplier);
		}
		if (boss.m_21051_(Attributes.f_22279_) != null) {
			boss.m_21051_(Attributes.f_22279_).m_22100_(tier.speed);
		}
		// Health is set to the new maximum only after the attributes change, so the boss starts at
		// full scaled health.
		boss.m_21153_(boss.m_21233_());
		boss.m_6593_(Component.m_237113_("Finger Bearer").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
		boss.m_21530_();
		raidLevel.m_7967_(boss);
		// The session and BOSS_TO_SESSION record the boss only once it has been added to the
		// level; a null entity leaves the session without a boss, which keepBossTargetingPlayers
		// later handles.
		session.bossId = boss.m_20148_();
		BOSS_TO_SESSION.put(boss.m_20148_(), session.id);
		markDirty();
	}

	/**
	 * Tags the NPC with its session id under "RaidSession" and marks it as an escape NPC, so its
	 * dialogue leads to startEscapeDialogue.
	 */
	private static void spawnEscapeNpc(ServerLevel raidLevel, BlockPos spawn, UUID sessionId) {
		KiyotakaIjichiEntity npc = Bindingvows.KIYOTAKA_IJICHI.get().m_20615_(raidLevel);
		if (npc == null) {
			return;
		}
		npc.m_7678_(spawn.m_123341_() + 0.5D, spawn.m_123342_(), spawn.m_123343_() + 0.5D, 0.0F, 0.0F);
		npc.setEscapeNpc(true);
		npc.getPersistentData().m_128362_("RaidSession", sessionId);
		npc.m_21530_();
		raidLevel.m_7967_(npc);
	}

	/**
	 * Runs every tick for FIGHTING sessions. With no qualifying player left in the raid level, the
	 * session ejects on the next tick. Otherwise it resolves the boss by id, searching the arena
	 * and re-linking the maps when needed, and aims the boss at the nearest qualifying player.
	 */
	private static void keepBossTargetingPlayers(RaidSession session, MinecraftServer server) {
		ServerLevel raidLevel = server.m_129880_(ModDimensions.BOSS_RAID_LEVEL);
		if (raidLevel == null) {
			return;
		}

		if (!hasLivingRaidPlayers(session, server, raidLevel)) {
			session.phase = RaidPhase.EJECTING;
			session.cleanupTicks = 1;
			markDirty();
			return;
		}

		Entity entity = session.bossId == null ? null : raidLevel.m_8791_(session.bossId);
		FingerBearerEntity boss = entity instanceof FingerBearerEntity fingerBearer ? fingerBearer : null;
		if (boss == null || !boss.m_6084_()) {
			boss = findRaidBossInArena(raidLevel, session);
			if (boss != null) {
				if (session.bossId != null) {
					BOSS_TO_SESSION.remove(session.bossId);
				}
				session.bossId = boss.m_20148_();
				BOSS_TO_SESSION.put(session.bossId, session.id);
				markDirty();
			}
		}

		// The boss must be missing for 100 passes in a row (about 5 seconds at one pass per tick)
		// before the session ejects with 100 cleanup ticks; finding the boss resets the count.
		if (boss == null || !boss.m_6084_()) {
			session.missingBossTicks++;
			if (session.missingBossTicks < 100) {
				return;
			}

			session.phase = RaidPhase.EJECTING;
			session.cleanupTicks = 100;
			messageSession(session, Component.m_237113_("Raid recovery could not find the boss. Returning players shortly.").m_130940_(ChatFormatting.YELLOW));
			markDirty();
			return;
		}

		session.missingBossTicks = 0;

		ServerPlayer nearest = session.players.stream()
				.map(server.m_6846_()::m_11259_)
				.filter(player -> player != null && player.m_9236_() == raidLevel && player.m_6084_() && !player.m_5833_())
				.min(Comparator.comparingDouble(boss::m_20280_))
				.orElse(null);
		if (nearest != null) {
			boss.m_6710_(nearest);
		}
	}

	/**
	 * Tries three searches in order: live bosses carrying the raid flag within the session bounds,
	 * then ones with the other flag spawnBoss sets, then any live FingerBearerEntity within the
	 * slot's wide box, picking the one closest to the slot origin.
	 */
	private static FingerBearerEntity findRaidBossInArena(ServerLevel raidLevel, RaidSession session) {
		List<FingerBearerEntity> bosses = raidLevel.m_6443_(FingerBearerEntity.class, session.bounds,
				boss -> boss != null && boss.m_6084_() && boss.getPersistentData().m_128471_(RAID_BOSS_TAG));
		if (bosses.isEmpty()) {
			bosses = raidLevel.m_6443_(FingerBearerEntity.class, session.bounds,
					boss -> boss != null && boss.m_6084_() && boss.getPersistentData().m_128471_("bindingvows:finger_bearer_boss"));
		}
		if (!bosses.isEmpty()) {
			return bosses.get(0);
		}

		BlockPos origin = arenaOrigin(session.arenaIndex);
		AABB fallbackBounds = new AABB(origin).m_82377_(480.0D, 384.0D, 480.0D);
		bosses = raidLevel.m_6443_(FingerBearerEntity.class, fallbackBounds, boss -> boss != null && boss.m_6084_());
		return bosses.stream()
				.min(Comparator.comparingDouble(boss -> boss.m_20238_(Vec3.m_82512_(origin))))
				.orElse(null);
	}

	/**
	 * Discards raid entities within the union of the slot box and the session bounds, leaving
	 * players alone. Then each online player's HUD is hidden and they are sent to their saved
	 * return point if both the player and the level exist. All players lose their mapping; offline
	 * players stay where they are. The caller removes the session from SESSIONS.
	 */
	private static void finishSession(RaidSession session, MinecraftServer server) {
		ServerLevel raidLevel = server.m_129880_(ModDimensions.BOSS_RAID_LEVEL);
		if (raidLevel != null) {
			AABB cleanupBounds = cleanupBoundsForArena(session.arenaIndex, session.bounds);
			for (Entity entity : raidLevel.m_45933_(null, cleanupBounds)) {
				if (entity instanceof ServerPlayer) {
					continue;
				}
				discardRaidEntity(entity);
			}
		}

		// Loops over a copy of the player set.
		for (UUID playerId : new HashSet<>(session.players)) {
			ServerPlayer player = server.m_6846_().m_11259_(playerId);
			if (player != null) {
				ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RaidDamageHudPacket(false, List.of()));
			}
			ReturnPosition ret = session.returns.get(playerId);
			if (player != null && ret != null) {
				ServerLevel returnLevel = server.m_129880_(ret.level);
				if (returnLevel != null) {
					player.m_8999_(returnLevel, ret.x, ret.y, ret.z, ret.yaw, ret.pitch);
				}
			}
			PLAYER_TO_SESSION.remove(playerId);
		}
		if (session.bossId != null) {
			BOSS_TO_SESSION.remove(session.bossId);
		}
		releaseArena(session.arenaIndex);
		markDirty();
	}

	/**
	 * The dead player leaves the session, so they get no return trip and no rewards; if nobody
	 * qualifying is left in the raid level, the session ejects on the next tick.
	 */
	private static void onRaidPlayerDeath(ServerPlayer player) {
		RaidSession session = sessionFor(player);
		if (session == null) {
			return;
		}
		removePlayerFromSession(session, player);

		MinecraftServer server = player.m_20194_();
		ServerLevel raidLevel = server == null ? null : server.m_129880_(ModDimensions.BOSS_RAID_LEVEL);
		if (server != null && raidLevel != null && !hasLivingRaidPlayers(session, server, raidLevel)) {
			session.phase = RaidPhase.EJECTING;
			session.cleanupTicks = 1;
		}
		markDirty();
	}

	/**
	 * Removing the return point means finishSession will not move this player; their damage entry
	 * stays, so it still counts in the totals and the announcements.
	 */
	private static void removePlayerFromSession(RaidSession session, ServerPlayer player) {
		UUID playerId = player.m_20148_();
		session.players.remove(playerId);
		session.returns.remove(playerId);
		PLAYER_TO_SESSION.remove(playerId);
		ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RaidDamageHudPacket(false, List.of()));
		player.m_213846_(Component.m_237113_("You died in the boss raid. The raid will not return you to the entry point.")
				.m_130940_(ChatFormatting.GRAY));
	}

	/**
	 * A player counts only when online, in the raid level and passing the same checks startRaid
	 * filters on.
	 */
	private static boolean hasLivingRaidPlayers(RaidSession session, MinecraftServer server, ServerLevel raidLevel) {
		for (UUID playerId : session.players) {
			ServerPlayer player = server.m_6846_().m_11259_(playerId);
			if (player != null && player.m_9236_() == raidLevel && player.m_6084_() && !player.m_5833_()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the wide slot box alone, since no session bounds exist yet for the raid being built.
	 */
	private static void cleanArenaSlot(ServerLevel raidLevel, int arenaIndex) {
		AABB bounds = cleanupBoundsForArena(arenaIndex, null);
		for (Entity entity : raidLevel.m_45933_(null, bounds)) {
			if (entity instanceof ServerPlayer) {
				continue;
			}
			discardRaidEntity(entity);
		}
	}

	/**
	 * The slot box is the origin block grown by 480, 384 and 480; for slot 2 it runs about x 1520
	 * to 2481, y -304 to 465 and z -480 to 481. When session bounds are given, the result is the
	 * smallest box holding both.
	 */
	private static AABB cleanupBoundsForArena(int arenaIndex, AABB sessionBounds) {
		BlockPos origin = arenaOrigin(arenaIndex);
		AABB slotBounds = new AABB(origin).m_82377_(480.0D, 384.0D, 480.0D);
		if (sessionBounds == null) {
			return slotBounds;
		}
		return new AABB(
				Math.min(slotBounds.f_82288_, sessionBounds.f_82288_),
				Math.min(slotBounds.f_82289_, sessionBounds.f_82289_),
				Math.min(slotBounds.f_82290_, sessionBounds.f_82290_),
				Math.max(slotBounds.f_82291_, sessionBounds.f_82291_),
				Math.max(slotBounds.f_82292_, sessionBounds.f_82292_),
				Math.max(slotBounds.f_82293_, sessionBounds.f_82293_));
	}

	/**
	 * Sweeps all 16 slot boxes whether or not a session is using them.
	 */
	private static void resetRaidDimensionEntities(ServerLevel raidLevel) {
		for (int arenaIndex = 0; arenaIndex < MAX_ARENAS; arenaIndex++) {
			AABB bounds = cleanupBoundsForArena(arenaIndex, null);
			for (Entity entity : raidLevel.m_45933_(null, bounds)) {
				if (entity instanceof ServerPlayer) {
					continue;
				}
				discardRaidEntity(entity);
			}
		}
	}

	/**
	 * Discards only bosses, Ijichi NPCs, items, experience orbs and projectiles; other mobs are
	 * left alone. A boss is also cleared from FingerBearerBossController's tracking before it is
	 * removed.
	 */
	private static void discardRaidEntity(Entity entity) {
		if (entity instanceof FingerBearerEntity boss) {
			FingerBearerBossController.clearTrackedBoss(boss.m_20148_());
			boss.m_146870_();
		} else if (entity instanceof KiyotakaIjichiEntity
				|| entity instanceof ItemEntity
				|| entity instanceof ExperienceOrb
				|| entity instanceof Projectile) {
			entity.m_146870_();
		}
	}

	/**
	 * Reward chances are interpolated by player count and rolled separately for each online player
	 * with that player's own random source. For example, tier 1 with 3 players gives pool 1 a
	 * chance of 10 + (2 - 10) * 2 / 5 = 6.8 percent.
	 */
	private static void awardRewards(RaidSession session, MinecraftServer server) {
		int cappedPlayers = Math.max(1, Math.min(6, session.players.size()));
		RaidTier tier = tierForLevel(session.highestPlayerLevel);
		double pool1Chance = scaledChance(tier.pool1OnePlayerChance, tier.pool1SixPlayerChance, cappedPlayers);
		double pool2Chance = scaledChance(tier.pool2OnePlayerChance, tier.pool2SixPlayerChance, cappedPlayers);
		double pool3Chance = scaledChance(tier.pool3OnePlayerChance, tier.pool3SixPlayerChance, cappedPlayers);
		double pool4Chance = scaledChance(tier.pool4OnePlayerChance, tier.pool4SixPlayerChance, cappedPlayers);

		for (UUID playerId : session.players) {
			ServerPlayer player = server.m_6846_().m_11259_(playerId);
			if (player == null) {
				continue;
			}

			RandomSource random = player.m_217043_();
			if (roll(random, pool1Chance)) {
				// A pool-1 win is a key when the random value is below pool1KeyChance (for example
				// 0.5 in tier 1) and a box otherwise.
				give(player, random.m_188500_() < tier.pool1KeyChance
						? new ItemStack(Bindingvows.BINDING_VOW_KEY.get())
						: new ItemStack(Bindingvows.BINDING_VOW_BOX.get()));
			}
			if (roll(random, pool2Chance)) {
				give(player, rollMaterialReward(random));
			}
			if (roll(random, pool3Chance)) {
				give(player, rollRareReward(random));
			}
			if (roll(random, pool4Chance)) {
				// Pool 4 passes one amount from the tier's expRewards, picked uniformly by index.
				player.m_6756_(tier.expRewards[random.m_188503_(tier.expRewards.length)]);
			}

			player.m_213846_(Component.m_237113_("Boss raid rewards received.").m_130940_(ChatFormatting.GOLD));
		}
	}

	/**
	 * Cumulative thresholds give the first item at 50 percent (5 to 10), then 20, 10 and 10
	 * percent for the next three items, 9 percent for the first item again at 10 to 20, and the
	 * last item for the remaining 1 percent.
	 */
	private static ItemStack rollMaterialReward(RandomSource random) {
		double roll = random.m_188500_();
		if (roll < 0.50) {
			return new ItemStack(Items.f_42416_, randomBetween(random, 5, 10));
		}
		if (roll < 0.70) {
			return new ItemStack(Items.f_42417_, randomBetween(random, 5, 10));
		}
		if (roll < 0.80) {
			return new ItemStack(Items.f_42415_, randomBetween(random, 1, 5));
		}
		if (roll < 0.90) {
			return new ItemStack(Items.f_42616_, randomBetween(random, 1, 5));
		}
		if (roll < 0.99) {
			return new ItemStack(Items.f_42416_, randomBetween(random, 10, 20));
		}
		return new ItemStack(Items.f_42418_, randomBetween(random, 1, 2));
	}

	/**
	 * Five equally likely outcomes; because 3 falls back to the same item as 4 when the cube is
	 * absent, that item then has a two-in-five chance instead of one in five.
	 */
	private static ItemStack rollRareReward(RandomSource random) {
		int roll = random.m_188503_(5);
		if (roll == 0) {
			return new ItemStack(Bindingvows.BINDING_VOW_KEY.get());
		}
		if (roll == 1) {
			return new ItemStack(Bindingvows.BINDING_VOW_BOX.get());
		}
		if (roll == 2) {
			return new ItemStack(Items.f_42418_);
		}

		if (roll == 3) {
			Item cosmeticCube = ForgeRegistries.ITEMS.getValue(CURSEDFATE_COSMETIC_CUBE);
			if (cosmeticCube != null && cosmeticCube != Items.f_41852_) {
				return new ItemStack(cosmeticCube);
			}
			// Fall back when the optional Cursedfate cube is not registered.
			return new ItemStack(Items.f_41959_);
		}

		return new ItemStack(Items.f_41959_);
	}

	/**
	 * Empty stacks are skipped; a stack the m_36054_ call does not accept goes to m_36176_
	 * instead.
	 */
	private static void give(ServerPlayer player, ItemStack stack) {
		if (stack.m_41619_()) {
			return;
		}
		if (!player.m_150109_().m_36054_(stack)) {
			player.m_36176_(stack, false);
		}
	}

	/**
	 * Lists the top five damage totals, largest first and rounded, to everyone still in the
	 * session; players who are offline are shown by the first 8 characters of their UUID.
	 */
	private static void announceDamage(RaidSession session, MinecraftServer server) {
		if (session.damage.isEmpty()) {
			return;
		}
		List<Map.Entry<UUID, Float>> entries = new ArrayList<>(session.damage.entrySet());
		entries.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
		messageSession(session, Component.m_237113_("Damage dealt:").m_130940_(ChatFormatting.YELLOW));
		for (int i = 0; i < Math.min(5, entries.size()); i++) {
			Map.Entry<UUID, Float> entry = entries.get(i);
			ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
			String name = player == null ? entry.getKey().toString().substring(0, 8) : player.m_36316_().getName();
			messageSession(session, Component.m_237113_((i + 1) + ". " + name + " - " + (Math.round(entry.getValue()))).m_130940_(ChatFormatting.GRAY));
		}
	}

	/**
	 * Only FIGHTING sessions send updates. Each of the top six entries becomes a share of the
	 * total; for example, 300 and 100 damage give 75 and 25 percent. The packet's flag is false
	 * while nobody has dealt damage, and the packet goes to each online session player.
	 */
	private static void syncDamageHud(RaidSession session, MinecraftServer server) {
		if (server == null || session.phase != RaidPhase.FIGHTING) {
			return;
		}

		float total = 0.0F;
		for (float value : session.damage.values()) {
			total += value;
		}

		List<Map.Entry<UUID, Float>> sorted = new ArrayList<>(session.damage.entrySet());
		sorted.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));

		List<RaidDamageHudPacket.Entry> entries = new ArrayList<>();
		for (int i = 0; i < Math.min(6, sorted.size()); i++) {
			Map.Entry<UUID, Float> entry = sorted.get(i);
			ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
			String name = player == null ? entry.getKey().toString().substring(0, 8) : player.m_36316_().getName();
			float percent = total <= 0.0F ? 0.0F : (entry.getValue() / total) * 100.0F;
			entries.add(new RaidDamageHudPacket.Entry(name, percent));
		}

		RaidDamageHudPacket packet = new RaidDamageHudPacket(!entries.isEmpty(), entries);
		for (UUID playerId : session.players) {
			ServerPlayer player = server.m_6846_().m_11259_(playerId);
			if (player != null) {
				ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
			}
		}
	}

	/**
	 * Goes through currentServer, so it stays silent before a server is known; offline players are
	 * skipped.
	 */
	private static void messageSession(RaidSession session, Component message) {
		if (currentServer == null) {
			return;
		}
		for (UUID playerId : session.players) {
			ServerPlayer player = currentServer.m_6846_().m_11259_(playerId);
			if (player != null) {
				player.m_213846_(message);
			}
		}
	}

	/**
	 * Moves linearly from the one-player to the six-player chance over counts 2 to 5; for example,
	 * 4 players take three fifths of the way.
	 */
	private static double scaledChance(double onePlayerChance, double sixPlayerChance, int cappedPlayers) {
		if (cappedPlayers <= 1) {
			return onePlayerChance;
		}
		if (cappedPlayers >= 6) {
			return sixPlayerChance;
		}
		return onePlayerChance + ((sixPlayerChance - onePlayerChance) * (cappedPlayers - 1) / 5.0);
	}

	/**
	 * The chance is in percent, so a value of 80 passes when the random double times 100 is below
	 * 80.
	 */
	private static boolean roll(RandomSource random, double chancePercent) {
		return random.m_188500_() * 100.0 < chancePercent;
	}

	/**
	 * The +1 keeps max reachable, so 5 and 10 give six possible counts.
	 */
	private static int randomBetween(RandomSource random, int min, int max) {
		return min + random.m_188503_((max - min) + 1);
	}

	/**
	 * Starts at 1 so an empty or level-less group still maps to the first tier, and caps the
	 * result at 100.
	 */
	private static int highestCursedFateLevel(List<ServerPlayer> players) {
		int highest = 1;
		for (ServerPlayer player : players) {
			highest = Math.max(highest, cursedFateLevel(player));
		}
		return Math.min(100, highest);
	}

	/**
	 * First tries the CursedFate capability by reflection, reading its "Level" field as a double,
	 * rounding it and keeping it at least 1. Any reflective or linkage failure falls through to
	 * the player's persistent data.
	 */
	private static int cursedFateLevel(ServerPlayer player) {
		if (player == null) {
			return 1;
		}

		try {
			Class<?> variablesClass = Class.forName("cursedfate.network.CursedfateModVariables");
			Field capabilityField = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY");
			Object capability = capabilityField.get(null);
			if (capability instanceof Capability<?> forgeCapability) {
				@SuppressWarnings("unchecked")
				Capability<Object> typedCapability = (Capability<Object>) forgeCapability;
				Object variables = player.getCapability(typedCapability).orElse(null);
				if (variables != null) {
					Field levelField = variables.getClass().getField("Level");
					return Math.max(1, (int) Math.round(levelField.getDouble(variables)));
				}
			}
		} catch (ReflectiveOperationException | LinkageError ignored) {
		}

		CompoundTag data = player.getPersistentData();
		// Checks these keys in order and uses the first one present as type 99; a player with none
		// of them counts as level 1.
		for (String key : List.of("Level", "level", "CursedFateLevel", "cursedFateLevel", "cursedfateLevel")) {
			if (data.m_128425_(key, 99)) {
				return Math.max(1, data.m_128451_(key));
			}
		}

		return 1;
	}

	/**
	 * Clamps to 1 to 100 and returns the first tier whose maxLevel is at least the level; for
	 * example, 41 lands in the third tier, whose maxLevel is 60.
	 */
	private static RaidTier tierForLevel(int level) {
		int clampedLevel = Math.max(1, Math.min(100, level));
		for (RaidTier tier : RAID_TIERS) {
			if (clampedLevel <= tier.maxLevel) {
				return tier;
			}
		}
		return RAID_TIERS[RAID_TIERS.length - 1];
	}

	/**
	 * Matches the owner across every countdown type, including team and escape countdowns the
	 * player started.
	 */
	private static boolean hasActiveCountdown(UUID playerId) {
		return COUNTDOWNS.values().stream().anyMatch(countdown -> countdown.owner.equals(playerId));
	}

	/**
	 * Claims and returns the lowest free slot, or returns -1 when all 16 are taken.
	 */
	private static int allocateArena() {
		for (int i = 0; i < ARENAS_IN_USE.length; i++) {
			if (!ARENAS_IN_USE[i]) {
				ARENAS_IN_USE[i] = true;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Out-of-range indexes, including the -1 from a failed allocation, are ignored.
	 */
	private static void releaseArena(int arenaIndex) {
		if (arenaIndex >= 0 && arenaIndex < ARENAS_IN_USE.length) {
			ARENAS_IN_USE[arenaIndex] = false;
		}
	}

	/**
	 * For example, slot 3 has its origin at (3000, 80, 0).
	 */
	private static BlockPos arenaOrigin(int arenaIndex) {
		return new BlockPos(arenaIndex * ARENA_SPACING, 80, 0);
	}

	/**
	 * Returns null when the player has no mapping or when the mapped session no longer exists.
	 */
	private static RaidSession sessionFor(ServerPlayer player) {
		UUID sessionId = PLAYER_TO_SESSION.get(player.m_20148_());
		return sessionId == null ? null : SESSIONS.get(sessionId);
	}

	private static RaidDialoguePacket.Choice choice(String action, String label) {
		return new RaidDialoguePacket.Choice(action, label);
	}

	/**
	 * Sends the NPC's UUID with the dialogue so the client's answer can be routed back to
	 * handleDialogueChoice for that NPC.
	 */
	private static void openDialogue(ServerPlayer player, KiyotakaIjichiEntity npc, String line, RaidDialoguePacket.Choice... choices) {
		ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new RaidDialoguePacket(npc.m_20148_(), "Kiyotaka Ijichi", line, List.of(choices)));
	}

	/**
	 * Looks the UUID up in every level the server has, returning null for a null server or when no
	 * Ijichi NPC matches.
	 */
	private static KiyotakaIjichiEntity findNpc(MinecraftServer server, UUID npcId) {
		if (server == null) {
			return null;
		}
		for (ServerLevel level : server.m_129785_()) {
			Entity entity = level.m_8791_(npcId);
			if (entity instanceof KiyotakaIjichiEntity npc) {
				return npc;
			}
		}
		return null;
	}

	/**
	 * Skipped when the NPC is null or gone.
	 */
	private static void unlockNpc(KiyotakaIjichiEntity npc) {
		if (npc != null && npc.m_6084_()) {
			npc.setRaidLocked(false);
		}
	}

	/**
	 * Reaches players inside the NPC's bounding box grown by 24 blocks, in the NPC's own level.
	 */
	private static void broadcastNear(KiyotakaIjichiEntity npc, Component message) {
		if (npc.m_9236_() instanceof ServerLevel level) {
			for (ServerPlayer player : level.m_45976_(ServerPlayer.class, npc.m_20191_().m_82400_(24.0D))) {
				player.m_213846_(message);
			}
		}
	}

	/**
	 * Places 48 particles evenly around the circle, 7.5 degrees apart, just above the centre's Y.
	 */
	private static void spawnCircle(ServerLevel level, Vec3 center, double radius) {
		for (int i = 0; i < 48; i++) {
			double angle = (Math.PI * 2.0D * i) / 48.0D;
			double x = center.f_82479_ + Math.cos(angle) * radius;
			double z = center.f_82481_ + Math.sin(angle) * radius;
			level.m_8767_(GREEN_DUST, x, center.f_82480_ + 0.08D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		}
	}

	/**
	 * Only a source entity that is itself a ServerPlayer counts; anything else yields null and the
	 * hit is not tallied.
	 */
	private static ServerPlayer resolvePlayer(Entity entity) {
		return entity instanceof ServerPlayer player ? player : null;
	}

	/**
	 * Only server levels of the raid dimension are checked; a block is protected when its centre
	 * lies inside any session's bounds.
	 */
	private static boolean isProtectedArenaBlock(LevelAccessor level, BlockPos pos) {
		if (!(level instanceof ServerLevel serverLevel) || serverLevel.m_46472_() != ModDimensions.BOSS_RAID_LEVEL) {
			return false;
		}

		Vec3 center = Vec3.m_82512_(pos);
		for (RaidSession session : SESSIONS.values()) {
			if (session.bounds.m_82390_(center)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same test as isProtectedArenaBlock, using the entity's position instead of a block centre.
	 */
	private static boolean isInProtectedArena(Entity entity) {
		if (entity == null || entity.m_9236_().m_46472_() != ModDimensions.BOSS_RAID_LEVEL) {
			return false;
		}

		Vec3 pos = entity.m_20182_();
		for (RaidSession session : SESSIONS.values()) {
			if (session.bounds.m_82390_(pos)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the six corner coordinates that readAabb reads back.
	 */
	private static void putAabb(CompoundTag parent, String key, AABB bounds) {
		CompoundTag tag = new CompoundTag();
		tag.m_128347_("minX", bounds.f_82288_);
		tag.m_128347_("minY", bounds.f_82289_);
		tag.m_128347_("minZ", bounds.f_82290_);
		tag.m_128347_("maxX", bounds.f_82291_);
		tag.m_128347_("maxY", bounds.f_82292_);
		tag.m_128347_("maxZ", bounds.f_82293_);
		parent.m_128365_(key, tag);
	}

	/**
	 * Without a saved box, the bounds become the slot origin grown by 80 in every direction.
	 */
	private static AABB readAabb(CompoundTag parent, String key, BlockPos fallbackOrigin) {
		if (!parent.m_128425_(key, 10)) {
			return new AABB(fallbackOrigin).m_82377_(80.0D, 80.0D, 80.0D);
		}
		CompoundTag tag = parent.m_128469_(key);
		return new AABB(
				tag.m_128459_("minX"),
				tag.m_128459_("minY"),
				tag.m_128459_("minZ"),
				tag.m_128459_("maxX"),
				tag.m_128459_("maxY"),
				tag.m_128459_("maxZ"));
	}

	/**
	 * When the saved level id parses to null, the level falls back to Level.f_46428_.
	 */
	private static ReturnPosition readReturn(CompoundTag tag) {
		ResourceLocation levelId = ResourceLocation.m_135820_(tag.m_128461_("level"));
		if (levelId == null) {
			levelId = Level.f_46428_.m_135782_();
		}
		ResourceKey<Level> level = ResourceKey.m_135785_(Registries.f_256858_, levelId);
		return new ReturnPosition(level, tag.m_128459_("x"), tag.m_128459_("y"), tag.m_128459_("z"), tag.m_128457_("yaw"), tag.m_128457_("pitch"));
	}

	/**
	 * Mutable state of one raid. The players set and the returns map shrink as players die, while
	 * the damage map keeps everyone who hit the boss.
	 */
	private static final class RaidSession {
		private final UUID id;
		private final int arenaIndex;
		private final AABB bounds;
		private final Set<UUID> players = new HashSet<>();
		private final Map<UUID, ReturnPosition> returns = new HashMap<>();
		private final Map<UUID, Float> damage = new HashMap<>();
		private UUID bossId;
		/**
		 * 100 holds only until startRaid or restorePersistentSessions sets the real level.
		 */
		private int highestPlayerLevel = 100;
		private RaidPhase phase = RaidPhase.FIGHTING;
		/**
		 * Meaningful only in REWARDING and EJECTING, where tickSessions counts it down.
		 */
		private int cleanupTicks;
		/**
		 * Consecutive passes without a live boss; it is not saved, so it restarts at 0 after a
		 * restore.
		 */
		private int missingBossTicks;

		private RaidSession(UUID id, int arenaIndex, AABB bounds) {
			this.id = id;
			this.arenaIndex = arenaIndex;
			this.bounds = bounds;
		}
	}

	/**
	 * FIGHTING lasts until the boss dies (REWARDING), or until nobody is left, an escape succeeds
	 * or the boss stays missing (EJECTING); both later phases end through the cleanup countdown.
	 */
	private enum RaidPhase {
		FIGHTING,
		REWARDING,
		EJECTING
	}

	/**
	 * Spawn points found in the placed template, plus the bounds that become the session's
	 * protected area.
	 */
	private record ArenaAnchors(List<BlockPos> playerSpawns, BlockPos bossSpawn, AABB bounds) {
	}

	/**
	 * The pool chances are percentages compared by roll, while pool1KeyChance is a fraction
	 * compared directly with a random double; expRewards lists the possible pool-4 amounts.
	 */
	private record RaidTier(
			int maxLevel,
			double health,
			double armor,
			double damage,
			double speed,
			double pool1OnePlayerChance,
			double pool1SixPlayerChance,
			double pool2OnePlayerChance,
			double pool2SixPlayerChance,
			double pool3OnePlayerChance,
			double pool3SixPlayerChance,
			double pool4OnePlayerChance,
			double pool4SixPlayerChance,
			double pool1KeyChance,
			int... expRewards) {
	}

	/**
	 * Captured before the player is moved into the raid level, and used by finishSession to send
	 * them back.
	 */
	private record ReturnPosition(ResourceKey<Level> level, double x, double y, double z, float yaw, float pitch) {
		private static ReturnPosition from(ServerPlayer player) {
			return new ReturnPosition(player.m_9236_().m_46472_(), player.m_20185_(), player.m_20186_(),
					player.m_20189_(), player.m_146908_(), player.m_146909_());
		}
	}

	/**
	 * Holds one pending countdown. Solo countdowns use requiredStillPosition; team and escape
	 * countdowns use center for their circle, and escape countdowns also use sessionId.
	 */
	private static final class Countdown {
		private final CountdownType type;
		private final UUID owner;
		private final UUID npcId;
		private final UUID sessionId;
		private final ResourceKey<Level> levelKey;
		private final Vec3 center;
		private final Vec3 requiredStillPosition;
		private int ticksLeft = COUNTDOWN_TICKS;
		/**
		 * Starts equal to the first computed second, so the first message shows 9, once ticksLeft
		 * reaches 180, since (180 + 19) / 20 = 9.
		 */
		private int lastSecond = 10;

		private Countdown(CountdownType type, UUID owner, UUID npcId, UUID sessionId, ResourceKey<Level> levelKey, Vec3 center, Vec3 requiredStillPosition) {
			this.type = type;
			this.owner = owner;
			this.npcId = npcId;
			this.sessionId = sessionId;
			this.levelKey = levelKey;
			this.center = center;
			this.requiredStillPosition = requiredStillPosition;
		}

		/**
		 * The player's position serves as both the centre and the point they must not move away
		 * from.
		 */
		private static Countdown solo(ServerPlayer player, KiyotakaIjichiEntity npc) {
			return new Countdown(CountdownType.SOLO, player.m_20148_(), npc.m_20148_(), null, player.m_9236_().m_46472_(),
					player.m_20182_(), player.m_20182_());
		}

		private static Countdown team(ServerPlayer player, KiyotakaIjichiEntity npc) {
			return new Countdown(CountdownType.TEAM, player.m_20148_(), npc.m_20148_(), null, npc.m_9236_().m_46472_(),
					npc.m_20182_(), null);
		}

		private static Countdown escape(ServerPlayer player, KiyotakaIjichiEntity npc, UUID sessionId) {
			return new Countdown(CountdownType.ESCAPE, player.m_20148_(), npc.m_20148_(), sessionId,
					npc.m_9236_().m_46472_(), npc.m_20182_(), null);
		}

		/**
		 * Returns true to keep running and false to be removed. Team and escape countdowns end at
		 * once when their NPC is gone, while a solo countdown carries on without it and is instead
		 * cancelled when the owner goes offline or moves.
		 */
		private boolean tick(MinecraftServer server) {
			ServerLevel level = server.m_129880_(levelKey);
			if (level == null) {
				return false;
			}

			KiyotakaIjichiEntity npc = findNpc(server, npcId);
			ServerPlayer ownerPlayer = server.m_6846_().m_11259_(owner);
			if ((type != CountdownType.SOLO) && (npc == null || !npc.m_6084_())) {
				return false;
			}

			// Particles are redrawn every 5 ticks, 40 times over a full countdown.
			if (type != CountdownType.SOLO && ticksLeft % 5 == 0) {
				spawnCircle(level, center, type == CountdownType.TEAM ? TEAM_RADIUS : EXIT_RADIUS);
			}

			// The +19 rounds up, so ticksLeft 199 still shows 10 and ticksLeft 1 shows 1.
			int currentSecond = Math.max(0, (ticksLeft + 19) / 20);
			if (currentSecond != lastSecond) {
				lastSecond = currentSecond;
				if (ownerPlayer != null) {
					ownerPlayer.m_5661_(Component.m_237113_("Raid starts in " + currentSecond + "..."), true);
				}
			}

			if (type == CountdownType.SOLO && (ownerPlayer == null || ownerPlayer.m_20182_().m_82557_(requiredStillPosition) > SOLO_MOVE_CANCEL_DISTANCE_SQR)) {
				if (ownerPlayer != null) {
					ownerPlayer.m_213846_(Component.m_237113_("Raid countdown cancelled because you moved.").m_130940_(ChatFormatting.RED));
				}
				unlockNpc(npc);
				return false;
			}

			ticksLeft--;
			if (ticksLeft > 0) {
				return true;
			}

			// startRaid gets a fresh mutable list because it filters the list it receives; a null
			// NPC is fine, since unlockNpc and the final removal check for it.
			if (type == CountdownType.SOLO) {
				if (ownerPlayer != null) {
					startRaid(server, new ArrayList<>(List.of(ownerPlayer)), npc);
				}
				return false;
			}

			// Everyone inside the box around the circle's centre block is gathered, including
			// players who never spoke to the NPC.
			if (type == CountdownType.TEAM) {
				List<ServerPlayer> players = level.m_45976_(ServerPlayer.class,
						new AABB(BlockPos.m_274446_(center)).m_82377_(TEAM_RADIUS, 3.0D, TEAM_RADIUS));
				startRaid(server, players, npc);
				return false;
			}

			// An escape countdown does not teleport anyone itself. When a player of the session
			// stands in the same kind of box as the team circle's, 4 blocks out, it marks the
			// session EJECTING with one tick left, and the next tickSessions pass finishes it.
			RaidSession session = SESSIONS.get(sessionId);
			if (session != null && level.m_45976_(ServerPlayer.class, new AABB(BlockPos.m_274446_(center)).m_82377_(EXIT_RADIUS, 3.0D, EXIT_RADIUS))
					.stream().anyMatch(player -> session.players.contains(player.m_20148_()))) {
				session.phase = RaidPhase.EJECTING;
				session.cleanupTicks = 1;
				markDirty();
			}
			// Whether or not anyone stood in the circle, the countdown ends here.
			return false;
		}
	}

	/**
	 * Chooses which branch Countdown.tick takes when the countdown finishes.
	 */
	private enum CountdownType {
		SOLO,
		TEAM,
		ESCAPE
	}
}
