package org.SELMEVIK.bindingvows.vow;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;

/**
 * Server-side vow effects. Per-player state lives in the player's persistent data under
 * "bindingvows:" keys, so every method reads and writes that state rather than fields of this
 * class.
 */
public final class ServerVowManager {
    private static final ResourceLocation SPEED_EFFECT = ResourceLocation.fromNamespaceAndPath("minecraft", "speed");

    /**
     * These modifier UUIDs are fixed so a later call can find and remove the same modifier.
     * Changing one leaves modifiers added under the old id on players with nothing to remove them.
     */
    private static final UUID GAMBLE_ATTACK_SPEED_MODIFIER_ID =
            UUID.fromString("f09c5c87-8c05-47f8-851d-4a3bf5e2c6b9");

    private static final ResourceLocation SLOWNESS_EFFECT =
            ResourceLocation.fromNamespaceAndPath("minecraft", "slowness");
    private static final ResourceLocation CURSEDFATE_MOVEMENT_STUN_EFFECT =
            ResourceLocation.fromNamespaceAndPath("cursedfate", "movement_stun");

    private static final UUID UNEQUIP_DEBUFF_HEALTH_MODIFIER_ID =
            UUID.fromString("8f0f2c44-2a5a-4c0b-9d2f-2f5f18e0c3a1");
    private static final UUID VIBRO_SLAP_SWING_SPEED_MODIFIER_ID =
            UUID.fromString("c2f3c1f0-4f64-4c6e-8e22-2f1d5bd4a1d0");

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
        if (debuffId == 2 && isAttack) {
            return (float) Config.unequipDamageMultiplier;
        }
        if (debuffId == 1 && isTechnique) {
            return (float) Config.unequipDamageMultiplier;
        }
        if (debuffId == 3 && (isAttack || isTechnique)) {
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
        LazyOptional<?> optional = player.getCapability(cap);
        optional.ifPresent(vars -> {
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
        LazyOptional<?> optional = player.getCapability(cap);
        optional.ifPresent(vars -> {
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
        LazyOptional<?> optional = player.getCapability(cap);
        optional.ifPresent(vars -> {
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
                    if (debuffId == 5) {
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
            if (anyTriggered && debuffId == 4) {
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
                LazyOptional<?> optional = player.getCapability(cap);
                optional.ifPresent(vars -> {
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
            case 1:
                return "Reduced technique damage";
            case 2:
                return "Reduced attack damage";
            case 3:
                return "Reduced attack and technique damage";
            case 4:
                return "Increased technique cost";
            case 5:
                return "Longer technique cooldowns";
            case 6:
                return "Max health reduced";
            case 7:
                return "Quick time vows disabled";
            case 8:
                return "Max cursed energy reduced";
            case 9:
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

}
