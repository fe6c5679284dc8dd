package org.SELMEVIK.bindingvows.vow;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.fml.ModList;

import org.SELMEVIK.bindingvows.Config;

/**
 * Keeps the duo tether (shared health and shared cursed energy between two linked players, or a
 * player and a mob) and the Last Stand completion in player persistent data, so the state lives on
 * the entities rather than in this class.
 */
public final class ServerVowManager {
    private static final ResourceLocation LAST_STAND = ResourceLocation.fromNamespaceAndPath("bindingvows",
            "last_stand");
    private static final ResourceLocation ABILITY_DISABLE_EFFECT = ResourceLocation.fromNamespaceAndPath("cursedfate",
            "ability_disable");
    private static final ResourceLocation SLOWNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft",
            "slowness");
    private static final UUID DUO_TETHER_HEALTH_MODIFIER_ID = UUID.fromString("de8de6f0-2aa2-4fbe-a74a-37e2d9e7df83");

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

}
