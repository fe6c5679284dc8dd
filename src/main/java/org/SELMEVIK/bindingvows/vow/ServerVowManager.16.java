package org.SELMEVIK.bindingvows.vow;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.PacketDistributor;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.compat.GambleDomain;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.VowSelectionKeySyncPacket;
import org.SELMEVIK.bindingvows.network.VowUnlockSyncPacket;

public final class ServerVowManager {
    private static final ResourceLocation HEAVENLY_RESTRICTION_TECH_MARKER =
        ResourceLocation.fromNamespaceAndPath("bindingvows", "__heavenly_restriction_tech");
    private static final UUID LAST_STAND_ATTACK_SPEED_MODIFIER_ID = UUID.fromString("4ce95f92-0a9e-4cff-a0fb-4fc6fe28554f");
    private static final UUID LAST_STAND_ACTIVE_ATTACK_DAMAGE_MODIFIER_ID = UUID.fromString("ff45a8c0-21c5-4f33-8a4f-3f441a985cdf");
    private static final UUID LAST_STAND_ACTIVE_SPEED_MODIFIER_ID = UUID.fromString("d6a56daf-18f7-4b56-80ea-f0d0c91f9054");
    private static final UUID LAST_STAND_PASSIVE_ATTACK_DAMAGE_MODIFIER_ID = UUID.fromString("0a9fb9d4-9cc8-4c0a-b6ac-6af3c4b91d77");
    private static final UUID LAST_STAND_PASSIVE_SPEED_MODIFIER_ID = UUID.fromString("2ff478e7-d580-43de-a607-7c8baf0692eb");
    private static final UUID VITAL_SURGE_MODIFIER_ID = UUID.fromString("5f9b60d4-35fd-4f08-9f96-6b2fef95b2a2");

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
            if (currentEnergy < 1000.0D) {
                setDoubleField(capabilityVars, "CursedEnegry", 1000.0D);
            }
            // The cast id and the held slot are overwritten and synced before the procedure runs.
            // The saved values are put back once the capture returns, whatever it returned.
            setDoubleField(capabilityVars, "AbilityToCast", 43.0D);
            setDoubleField(capabilityVars, "AbilityNumHeld", resolveCastAbilitySlot(capabilityVars, 43.0D));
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
            if (Math.abs(configuredCast - castId) < 0.000001D) {
                return slot;
            }
        }
        return 6.0D;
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
        LazyOptional<?> optional = player.getCapability(capability);
        optional.ifPresent(vars -> {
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
        for (int slot = 0; slot < 3; slot++) {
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
            for (int slot = 0; slot < 3; slot++) {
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

}
