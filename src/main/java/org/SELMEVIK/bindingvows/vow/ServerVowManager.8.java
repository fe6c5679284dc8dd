package org.SELMEVIK.bindingvows.vow;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.SELMEVIK.bindingvows.Config;
import org.joml.Vector3f;

/**
 * Server-side Duo Tether logic. Link, request and cooldown state lives in entity persistent data
 * under "bindingvows:" keys. A tether links two players or a player and a mob. Player links are
 * mutual, and a mob stores only its player's UUID.
 */
public final class ServerVowManager {
    private static final ResourceLocation DUO_TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "duo_tether");
    private static final ResourceLocation ABILITY_DISABLE_EFFECT = ResourceLocation.fromNamespaceAndPath("cursedfate", "ability_disable");
    private static final ResourceLocation SLOWNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "slowness");
    private static final ResourceLocation BLINDNESS_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "blindness");

    private static final DustParticleOptions DUO_TETHER_PARTICLE_GREEN =
        new DustParticleOptions(new Vector3f(0.2F, 1.0F, 0.2F), 0.85F);
    private static final DustParticleOptions DUO_TETHER_PARTICLE_YELLOW =
        new DustParticleOptions(new Vector3f(1.0F, 0.95F, 0.2F), 0.85F);
    private static final DustParticleOptions DUO_TETHER_PARTICLE_RED =
        new DustParticleOptions(new Vector3f(1.0F, 0.2F, 0.2F), 0.85F);

    private static final Pattern DUO_TETHER_REQUEST_PATTERN = Pattern.compile(
        "^\\s*would\\s+you\\s+like\\s+to\\s+tether\\s*(?:\\(([^)]+)\\)|([^?!.]+?))\\s*[?!.]?\\s*$",
        Pattern.CASE_INSENSITIVE);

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
            double t = (double) i / (double) points;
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

}
