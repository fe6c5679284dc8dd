package org.SELMEVIK.bindingvows.vow;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.SinHudSyncPacket;

/**
 * Server-side vow state for players, kept in each player's persistent data under "bindingvows:"
 * keys, with client syncs and optional effects from other mods.
 */
public final class ServerVowManager {
    private static final ResourceLocation CURSED_ENERGY_SUPPLY = ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    private static final ResourceLocation SHRINE = ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine");
    private static final ResourceLocation LAST_GRIP = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_grip");
    private static final ResourceLocation BLOCK = ResourceLocation.fromNamespaceAndPath("bindingvows", "block");
    private static final ResourceLocation PAST_TENSE = ResourceLocation.fromNamespaceAndPath("bindingvows", "past_tense");
    private static final ResourceLocation KNOCKBACK = ResourceLocation.fromNamespaceAndPath("bindingvows", "knockback");
    private static final ResourceLocation TETHER = ResourceLocation.fromNamespaceAndPath("bindingvows", "tether");
    private static final ResourceLocation MERCY_ACCORD = ResourceLocation.fromNamespaceAndPath("bindingvows", "mercy_accord");
    private static final ResourceLocation PURE_INTERVAL = ResourceLocation.fromNamespaceAndPath("bindingvows", "pure_interval");
    private static final ResourceLocation WRATH = ResourceLocation.fromNamespaceAndPath("bindingvows", "wrath");
    private static final ResourceLocation GLUTTONY = ResourceLocation.fromNamespaceAndPath("bindingvows", "gluttony");
    private static final ResourceLocation SLOTH = ResourceLocation.fromNamespaceAndPath("bindingvows", "sloth");
    private static final ResourceLocation LAST_STAND = ResourceLocation.fromNamespaceAndPath("bindingvows", "last_stand");
    private static final ResourceLocation HONORED_ONE_PHOTON_FX = ResourceLocation.fromNamespaceAndPath("bindingvows", "the_honored_onefx");
    private static final ResourceLocation VOW_BOX_USE_PHOTON_FX = ResourceLocation.fromNamespaceAndPath("bindingvows", "vowboxusevfx");
    private static final ResourceLocation GAMBLER_VOW_PLUS_PHOTON_FX = ResourceLocation.fromNamespaceAndPath("bindingvows", "gamblervowplus");
    private static final ResourceLocation GAMBLER_VOW_MINUS_PHOTON_FX = ResourceLocation.fromNamespaceAndPath("bindingvows", "gamblervowminus");
    private static final ResourceLocation OVERTIME_V2 = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");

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
        if (delta > 0.001D) {
            runPhotonCommand(target, "photon fx " + GAMBLER_VOW_PLUS_PHOTON_FX + " entity @s");
            return;
        }
        if (delta < -0.001D) {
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
        if (getUnequipDebuffId(player) == 7) {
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
        for (int i = 1; i <= 22; i++) {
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

}
