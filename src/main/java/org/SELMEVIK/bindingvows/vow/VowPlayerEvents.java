/*
 * Routes Forge server events to ServerVowManager so that selected vows change player data, damage,
 * healing, chat and per-tick effects. The lifecycle handlers for clone, login, respawn and
 * advancement copy or enforce vow state, then push sync packets to the owning client. The
 * end-of-tick handler walks every player. For each one it reapplies configuration when the
 * revision changes, checks unlocks, enforces requirements and runs every vow's effect pass in a
 * fixed order. onLivingHurt folds victim, attacker and projectile-owner modifiers into one amount
 * and writes it back once, while onLivingDamage handles the vows that trigger on incoming damage.
 * Private helpers resolve which ServerPlayer owns a damage source and whether a hit counts as an
 * attack or a technique.
 */
package org.SELMEVIK.bindingvows.vow;

import java.util.Iterator;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.ModSounds;
import org.SELMEVIK.bindingvows.network.ModNetworking;
import org.SELMEVIK.bindingvows.network.VowSelectionSyncPacket;

/**
 * Holds only static handlers, registered on the Forge event bus for the bindingvows mod id; the
 * private constructor keeps it from being instantiated.
 */
@Mod.EventBusSubscriber(modid = "bindingvows")
public final class VowPlayerEvents {
    /**
     * Vow ids passed to ServerVowManager.isVowSelected; each names a vow whose damage effect is
     * applied directly in onLivingHurt.
     */
    private static final ResourceLocation SPEED_DEMON = ResourceLocation.fromNamespaceAndPath("bindingvows", "speed_demon");
    private static final ResourceLocation OVERTIME = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime");
    /**
     * Overtime and Overtime v2 are separate ids. Overtime picks a fixed day or night config
     * multiplier, while v2 asks ServerVowManager for its multiplier, and a player with both
     * selected gets both.
     */
    private static final ResourceLocation OVERTIME_V2 = ResourceLocation.fromNamespaceAndPath("bindingvows", "overtime_v2");
    private static final ResourceLocation GLASS_CANNON = ResourceLocation.fromNamespaceAndPath("bindingvows", "glass_cannon");
    private static final ResourceLocation CURSED_ENERGY_SUPPLY = ResourceLocation.fromNamespaceAndPath("bindingvows", "cursed_energy_supply");
    private static final ResourceLocation BLOOD_PACT = ResourceLocation.fromNamespaceAndPath("bindingvows", "blood_pact");
    private static final ResourceLocation GAMBLER = ResourceLocation.fromNamespaceAndPath("bindingvows", "gambler");

    private VowPlayerEvents() {
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only server players are handled; if either the new entity or the original is not a
        // ServerPlayer, no vow data is copied.
        if (!(event.getEntity() instanceof ServerPlayer clone)) {
            return;
        }
        if (!(event.getOriginal() instanceof ServerPlayer original)) {
            return;
        }
        // Vow data is copied on every clone, deaths included. The kept Last Grip item is restored
        // only when the clone follows a death, which pairs with the drop stripping and pending
        // mark in onLivingDrops.
        ServerVowManager.copyVowData(original, clone);
        if (event.isWasDeath()) {
            ServerVowManager.restoreLastGripItem(original, clone);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Unlocks and requirement enforcement run before refreshVowEffects and before any sync, so
        // the client is sent the selection and state as they stand after enforcement.
        ServerVowManager.tryAutoUnlockLetGoForNone(player);
        ServerVowManager.enforceVowRequirements(player);
        ServerVowManager.refreshVowEffects(player);
        // The selection packet goes only to this player through PacketDistributor.PLAYER; the sync
        // calls after it push the remaining per-player state one call at a time.
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
        ServerVowManager.syncLastStandState(player);
        ServerVowManager.syncOvertimeV2State(player);
        ServerVowManager.syncUnlockedVows(player);
        ServerVowManager.syncQuickTimeCooldowns(player);
        ServerVowManager.syncQuickTimeSlots(player);
        ServerVowManager.syncVowCooldowns(player);
        ServerVowManager.syncUnequipDebuff(player);
        ServerVowManager.syncVowSelectionKeys(player);
        ServerVowManager.syncGuiConfig(player);
        // Uses the two-argument form with true, unlike the one-argument call made every tick in
        // onServerTick.
        ServerVowManager.syncSinHudState(player, true);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Same sequence as login, except that refillHeavenlyRestrictionEnergy runs after effects
        // are refreshed and before anything is synced.
        ServerVowManager.tryAutoUnlockLetGoForNone(player);
        ServerVowManager.enforceVowRequirements(player);
        ServerVowManager.refreshVowEffects(player);
        ServerVowManager.refillHeavenlyRestrictionEnergy(player);
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
        ServerVowManager.syncLastStandState(player);
        ServerVowManager.syncOvertimeV2State(player);
        ServerVowManager.syncUnlockedVows(player);
        ServerVowManager.syncQuickTimeCooldowns(player);
        ServerVowManager.syncQuickTimeSlots(player);
        ServerVowManager.syncVowCooldowns(player);
        ServerVowManager.syncUnequipDebuff(player);
        ServerVowManager.syncVowSelectionKeys(player);
        ServerVowManager.syncGuiConfig(player);
        ServerVowManager.syncSinHudState(player, true);
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Any advancement may change which vows are unlocked, so the unlocked list is resent
        // without further checks.
        ServerVowManager.syncUnlockedVows(player);
    }

    /**
     * ServerTickEvent fires in both START and END phases. Returning on anything but END makes the
     * body run once per tick, and LOWEST priority places it after other listeners of that phase.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }
        // Star Rage sequences advance once per tick, before and apart from the per-player loop.
        ServerVowManager.tickStarRageSequences(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Re-apply configuration once per player whenever the config revision changes
            if (player.getPersistentData().m_128454_("bindingvows:config_revision") != Config.revision()) {
                // The new revision is stored right after applyConfiguration, so each player is
                // reconfigured once per revision and skipped on later ticks until
                // Config.revision() changes again.
                ServerVowManager.applyConfiguration(player);
                player.getPersistentData().m_128356_("bindingvows:config_revision", Config.revision());
            }
            ServerVowManager.tryAutoUnlockLetGoForNone(player);
            ServerVowManager.checkHonoredOneFirstRctUnlock(player);
            ServerVowManager.checkItsAGambleFirstRctUnlock(player);
            ServerVowManager.checkMouthCoverUnlock(player);
            ServerVowManager.checkVibroSlapAdvancementRoll(player);
            ServerVowManager.checkPuppetManipulationTechniqueUnlock(player);
            ServerVowManager.checkOvertimeV2TechniqueUnlock(player);
            // The selection is resynced only on ticks where enforceVowRequirements returns true,
            // so players whose requirements still hold cost no packets.
            if (ServerVowManager.enforceVowRequirements(player)) {
                ServerVowManager.refreshVowEffects(player);
                ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new VowSelectionSyncPacket(ServerVowManager.getSelectedVows(player)));
                ServerVowManager.syncUnlockedVows(player);
                ServerVowManager.syncQuickTimeSlots(player);
            }
            // Every pass from here on is called for every player on every tick with no selection
            // check in this class, so each ServerVowManager method must decide for itself whether
            // its vow applies.
            ServerVowManager.recordPastTenseHistory(player);
            ServerVowManager.applyFastHandsEffects(player);
            ServerVowManager.applyVibroSlapEffects(player);
            ServerVowManager.applyBloodPactEffects(player);
            ServerVowManager.applyDeathPaintingEffects(player);
            ServerVowManager.applyOvertimeEffects(player);
            ServerVowManager.applyCursedEnergySupplyEffects(player);
            ServerVowManager.applyLetGoEffects(player);
            ServerVowManager.applyFloorIsWaterEffects(player);
            ServerVowManager.applyFlameRegenEffects(player);
            ServerVowManager.applyMouthCoverEffects(player);
            ServerVowManager.applyUnequipDebuffEffects(player);
            ServerVowManager.applyLastStandEffects(player);
            ServerVowManager.applyHonoredOneEffects(player);
            ServerVowManager.applyItsAGambleEffects(player);
            ServerVowManager.applyBlockEffects(player);
            ServerVowManager.applyLastGripEffects(player);
            ServerVowManager.applyMercyAccordEffects(player);
            ServerVowManager.applyPureIntervalEffects(player);
            ServerVowManager.applyTetherEffects(player);
            ServerVowManager.applyLetGoCombatEffects(player);
            ServerVowManager.syncSinHudState(player);
            // Duo Tether effects run last, after the per-tick Sin HUD sync.
            ServerVowManager.applyDuoTetherEffects(player);
        }
    }

    @SubscribeEvent
    public static void onLivingDrops(LivingDropsEvent event) {
        // The living-entity handlers below open with this same early exit when the entity's
        // m_9236_().f_46443_ is true.
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Only a player whose Last Grip item should be kept goes further; the kept stack is
        // rebuilt from the compound stored under bindingvows:last_grip_stack.
        if (!ServerVowManager.shouldKeepLastGripItem(player)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        ItemStack kept = ItemStack.m_41712_(data.m_128469_("bindingvows:last_grip_stack"));
        // When the rebuilt stack fails the m_41619_() check, the method returns without stripping
        // drops or marking anything pending.
        if (kept.m_41619_()) {
            return;
        }
        // Strip the kept item's count from the death drops so it is not duplicated on respawn
        Iterator<ItemEntity> iter = event.getDrops().iterator();
        int remaining = kept.m_41613_();
        // Example: with 10 to strip and matching drops of 6 and then 8, the 6 is removed and
        // remaining becomes 4. The 8 then takes the m_41774_(4) branch, remaining becomes 0, and
        // the loop ends.
        while (iter.hasNext() && remaining > 0) {
            ItemEntity entity = iter.next();
            ItemStack stack = entity.m_32055_();
            // Only drops that match the kept stack under m_150942_ count toward remaining; other
            // drops are left as they are.
            if (ItemStack.m_150942_(stack, kept)) {
                if (stack.m_41613_() > remaining) {
                    stack.m_41774_(remaining);
                    remaining = 0;
                } else {
                    remaining -= stack.m_41613_();
                    iter.remove();
                }
            }
        }
        // The pending mark is set even when the matching drops held fewer than the kept count.
        ServerVowManager.markLastGripPending(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onAttackEntity(AttackEntityEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // A null target or a hit on oneself is ignored, so Duo Tether, Overtime v2 and Sloth only
        // see attacks on other entities.
        if (event.getTarget() == null || event.getTarget() == player) {
            return;
        }
        ServerVowManager.handleDuoTetherTesterPunch(player, event.getTarget());
        ServerVowManager.recordOvertimeV2OutgoingHit(player);
        ServerVowManager.handleSlothAttackAttempt(player);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        // Duo Tether death handling runs for every dying living entity, player or not, before the
        // killer is resolved.
        ServerVowManager.handleDuoTetherLivingDeath(event.getEntity());
        ServerPlayer killer = getDamageOwner(event);
        // A self-kill, or a death with no owning player, skips the Let Go kill unlock and
        // killer-side Last Stand completion.
        if (killer != null && killer != event.getEntity()) {
            ServerVowManager.tryUnlockLetGoOnKill(killer, event.getEntity());
            ServerVowManager.completeLastStand(killer, event.getEntity());
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            ServerVowManager.tryUnlockStarRageOnDeath(victim);
            ServerVowManager.triggerStarRageOnDeath(victim);
            // An assist gets its own completion only when it is a different player from the
            // killer, so one player is not completed twice for the same death.
            ServerPlayer assist = ServerVowManager.findLastStandAssist(victim);
            if (assist != null && assist != killer) {
                ServerVowManager.completeLastStand(assist);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        float amount = event.getAmount();
        // attack is true when the direct entity is a ServerPlayer, or a Projectile whose
        // m_19749_() is one. technique is true for cursedfate, technique or ability ids, and
        // otherwise for anything that is not an attack.
        boolean attack = isAttackDamage(event);
        boolean technique = isTechniqueDamage(event);
        ServerPlayer damageOwner = getDamageOwner(event);
        // True only when the direct entity is the owning player itself, so a projectile hit has a
        // damageOwner but directMelee stays false.
        boolean directMelee = damageOwner != null
            && event.getSource().m_7640_() instanceof ServerPlayer
            && event.getSource().m_7640_() == damageOwner;
        // Mercy Accord sees only hits whose direct entity is a ServerPlayer and whose owner is
        // someone other than the victim.
        if (damageOwner != null && damageOwner != event.getEntity() && event.getSource().m_7640_() instanceof ServerPlayer) {
            ServerVowManager.handleMercyAccordMeleeHit(damageOwner, event.getEntity());
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            Entity sourceEntity = event.getSource().m_7639_();
            Entity directEntity = event.getSource().m_7640_();
            // Example: a source with a null m_7639_() but a direct entity other than the victim
            // still counts as an incoming hit. A source with neither entity, or only the victim
            // itself, does not.
            boolean attackedByOtherEntity = (sourceEntity != null && sourceEntity != victim)
                || (sourceEntity == null && directEntity != null && directEntity != victim);
            if (attackedByOtherEntity) {
                ServerVowManager.recordOvertimeV2IncomingHit(victim);
            }
        }
        if (damageOwner != null && damageOwner != event.getEntity()) {
            ServerVowManager.recordOvertimeV2OutgoingHit(damageOwner);
        }
        // Overtime v2 hits are already recorded at this point, but the return skips every later
        // step, including Last Stand damage recording and Blood Pact recoil.
        if (damageOwner != null && ServerVowManager.isHonoredOneLevitating(damageOwner)) {
            event.setAmount(0.0f);
            return;
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            // These protections are checked in order, each zeroing the amount and returning. The
            // Shrine shield is checked first, so it is used up even when Honored One, It's a
            // Gamble or Last Stand would also have blocked the hit.
            if (ServerVowManager.consumeShrineShield(victim)) {
                event.setAmount(0.0f);
                return;
            }
            if (ServerVowManager.isHonoredOneActive(victim)) {
                event.setAmount(0.0f);
                return;
            }
            if (ServerVowManager.isItsAGambleDomainInvulnerable(victim)) {
                event.setAmount(0.0f);
                return;
            }
            if (ServerVowManager.isLastStandActive(victim)) {
                ServerVowManager.clampLastStandHealth(victim);
                event.setAmount(0.0f);
                return;
            }
            // Victim multipliers compound. With config values of 1.5 for Speed Demon and 2.0 for
            // Glass Cannon, a 4.0 hit becomes 12.0 before Block is applied.
            if (ServerVowManager.isVowSelected(victim, SPEED_DEMON)) {
                amount = (float) (amount * Config.speedDemonDamageMultiplier);
            }
            if (ServerVowManager.isVowSelected(victim, GLASS_CANNON)) {
                amount = (float) (amount * Config.glassCannonDamageTakenMultiplier);
            }
            if (ServerVowManager.isBlockActive(victim)) {
                // The pitch is 0.95 plus a tenth of the value drawn from the victim's m_217043_(),
                // and the sound plays before the Block damage scaling.
                victim.m_9236_().m_5594_(null, victim.m_20183_(), ModSounds.BLOCK_SOUND.get(), SoundSource.PLAYERS,
                    1.0f, 0.95f + victim.m_217043_().m_188501_() * 0.1f);
                amount = (float) (amount * Config.blockDamageTakenMultiplier);
            }
            // Death Painting self-damage cancels the event rather than zeroing it, so the hit is
            // dropped as a whole and nothing after this line runs.
            if (ServerVowManager.shouldNegateDeathPaintingSelfDamage(victim, damageOwner, technique, event.getSource().m_7639_(), event.getSource().m_7640_())) {
                event.setCanceled(true);
                return;
            }
            // Mouth Cover sets amount to zero but does not return, so attacker-side modifiers and
            // hit recording still run on the zeroed amount.
            if (ServerVowManager.shouldNegateMouthCoverSelfDamage(victim, damageOwner, event.getSource().m_19385_(), event.getSource().m_7640_())) {
                amount = 0.0f;
            }
            if (damageOwner != null && damageOwner != victim) {
                amount = ServerVowManager.applyMercyAccordIncomingModifier(victim, damageOwner, amount);
            }
            // Let Go incoming modifiers run for every player victim, including hits that have no
            // owning player.
            amount = ServerVowManager.applyLetGoIncomingDamageModifiers(victim, damageOwner, amount);
        }
        // The source's m_7639_() attacker picks the day multiplier when its m_9236_().m_46461_()
        // is true and the night multiplier otherwise.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            if (ServerVowManager.isVowSelected(attacker, OVERTIME)) {
                double multiplier = attacker.m_9236_().m_46461_()
                    ? Config.overtimeDayDamageMultiplier
                    : Config.overtimeNightDamageMultiplier;
                amount = (float) (amount * multiplier);
            }
            if (ServerVowManager.isVowSelected(attacker, OVERTIME_V2)) {
                amount *= ServerVowManager.getOvertimeV2DamageMultiplier(attacker);
            }
        }
        // The same Overtime pair is applied for a projectile owner, resolved by getProjectileOwner
        // from the direct entity, unless that owner is the attacker above and already counted.
        ServerPlayer owner = getProjectileOwner(event);
        if (owner != null && owner != event.getSource().m_7639_()) {
            if (ServerVowManager.isVowSelected(owner, OVERTIME)) {
                double multiplier = owner.m_9236_().m_46461_()
                    ? Config.overtimeDayDamageMultiplier
                    : Config.overtimeNightDamageMultiplier;
                amount = (float) (amount * multiplier);
            }
            if (ServerVowManager.isVowSelected(owner, OVERTIME_V2)) {
                amount *= ServerVowManager.getOvertimeV2DamageMultiplier(owner);
            }
        }
        // Glass Cannon's dealt bonus needs attack damage, while Blood Pact's dealt bonus further
        // down needs technique damage.
        if (damageOwner != null && ServerVowManager.isVowSelected(damageOwner, GLASS_CANNON) && attack) {
            amount = (float) (amount * Config.glassCannonDamageDealtMultiplier);
        }
        if (damageOwner != null && ServerVowManager.isVowSelected(damageOwner, GAMBLER) && (attack || technique)) {
            // min and max are put in order first, so swapped config bounds still give a valid
            // range.
            double min = Math.min(Config.gamblerMinDamageMultiplier, Config.gamblerMaxDamageMultiplier);
            double max = Math.max(Config.gamblerMinDamageMultiplier, Config.gamblerMaxDamageMultiplier);
            // Example: with bounds 0.5 and 1.5 and a draw of 0.25 from m_188500_(), roll is 0.5 +
            // 0.25 × 1.0 = 0.75, so a 8.0 hit becomes 6.0; the hit effect is skipped when players
            // damage themselves.
            double roll = min + damageOwner.m_217043_().m_188500_() * (max - min);
            amount = (float) (amount * roll);
            if (damageOwner != event.getEntity()) {
                ServerVowManager.triggerGamblerVowHitPhotonFx(event.getEntity(), roll);
            }
        }
        if (damageOwner != null && ServerVowManager.isBlockActive(damageOwner)) {
            amount = (float) (amount * Config.blockDamageDealtMultiplier);
        }
        if (damageOwner != null) {
            float debuffMultiplier = ServerVowManager.getUnequipDamageMultiplier(damageOwner, attack, technique);
            // A multiplier of exactly 1.0 is skipped.
            if (debuffMultiplier != 1.0f) {
                amount *= debuffMultiplier;
            }
        }
        if (damageOwner != null && ServerVowManager.isVowSelected(damageOwner, BLOOD_PACT) && technique) {
            amount = (float) (amount * Config.bloodPactDamageDealtMultiplier);
        }
        if (damageOwner != null && ServerVowManager.isVowSelected(damageOwner, CURSED_ENERGY_SUPPLY)) {
            amount = (float) (amount * Config.cursedEnergySupplyDamageDealtMultiplier);
        }
        // An out-of-range Mouth Cover hit writes zero straight to the event and returns, skipping
        // Let Go, Poison Blood, Quick Vow, Last Stand recording and Blood Pact recoil.
        if (damageOwner != null && ServerVowManager.shouldNegateMouthCoverOutOfRangeDamage(damageOwner, event.getEntity())) {
            event.setAmount(0.0f);
            return;
        }
        if (damageOwner != null && damageOwner != event.getEntity()) {
            amount = ServerVowManager.applyLetGoOutgoingDamageModifiers(damageOwner, event.getEntity(), amount, attack, technique, directMelee);
        }
        if (damageOwner != null && (attack || technique)) {
            // Poison Blood receives the amount after every modifier so far, but before the Quick
            // Vow outgoing modifiers.
            ServerVowManager.applyPoisonBloodOnHit(damageOwner, event.getEntity(), technique, amount);
        }
        if (damageOwner != null) {
            amount = ServerVowManager.applyQuickVowOutgoingModifiers(damageOwner, amount);
        }
        if (event.getEntity() instanceof ServerPlayer victim) {
            if (damageOwner != null && damageOwner != victim) {
                // Last Stand damage is recorded only for a player victim hit by a different
                // player, and only after every earlier return has been passed.
                ServerVowManager.recordLastStandDamage(damageOwner, victim);
            }
        }
        // The event amount is written once, only when the accumulated value differs from what the
        // event already holds.
        if (amount != event.getAmount()) {
            event.setAmount(amount);
        }
        // Blood Pact: technique hits on others deal recoil damage back to the user
        if (damageOwner != null
            && damageOwner != event.getEntity()
            && ServerVowManager.isVowSelected(damageOwner, BLOOD_PACT)
            && technique) {
            // A zero or negative Config.bloodPactRecoilDamage clamps to 0 and produces no recoil.
            // Otherwise the user is hit through m_6469_ with a source from its own m_269291_(),
            // after the event amount has been written.
            float recoil = (float) Math.max(0.0, Config.bloodPactRecoilDamage);
            if (recoil > 0.0f) {
                damageOwner.m_6469_(damageOwner.m_269291_().m_269264_(), recoil);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingHeal(LivingHealEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        float amount = event.getAmount();
        // Heals of zero or less pass through unchanged.
        if (amount <= 0.0f) {
            return;
        }
        // Honored One blocks healing by cancelling the event. Last Stand also clamps health first,
        // then cancels the event and zeroes its amount.
        if (ServerVowManager.blocksHealingDuringHonoredOne(player)) {
            event.setCanceled(true);
            return;
        }
        if (ServerVowManager.isLastStandActive(player)) {
            ServerVowManager.clampLastStandHealth(player);
            event.setCanceled(true);
            event.setAmount(0.0f);
            return;
        }
        // The event is updated only when Let Go changes the heal amount.
        float adjusted = ServerVowManager.applyLetGoHealingReceivedModifiers(player, amount);
        if (adjusted != amount) {
            event.setAmount(adjusted);
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingEntityUseItemFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Every finished item use by a server player is passed on;
        // tryUnlockFlameRegenOnGoldenApple decides whether the item matters.
        ServerVowManager.tryUnlockFlameRegenOnGoldenApple(player, event.getItem());
    }

    /**
     * Forge fires LivingDamageEvent after LivingHurtEvent, so the amount here already carries
     * onLivingHurt's changes; only player victims are handled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer victim)) {
            return;
        }
        float amount = event.getAmount();
        // Zero or negative damage cannot trigger any vow, so it returns before the protection
        // checks.
        if (amount <= 0.0f) {
            return;
        }
        // Active protections are checked again at this stage and zero the damage.
        if (ServerVowManager.isHonoredOneActive(victim)) {
            event.setAmount(0.0f);
            return;
        }
        if (ServerVowManager.isItsAGambleDomainInvulnerable(victim)) {
            event.setAmount(0.0f);
            return;
        }
        if (ServerVowManager.isLastStandActive(victim)) {
            ServerVowManager.clampLastStandHealth(victim);
            event.setAmount(0.0f);
            return;
        }
        // Triggers are tried in the order Honored One, It's a Gamble, then Last Stand. The first
        // that returns true zeroes the hit and returns, so one hit never triggers two of them.
        if (ServerVowManager.tryTriggerHonoredOne(victim, amount)) {
            event.setAmount(0.0f);
            return;
        }
        if (ServerVowManager.tryTriggerItsAGamble(victim, amount)) {
            event.setAmount(0.0f);
            return;
        }
        // May be null, for example when the victim is its own damage source.
        LivingEntity lastStandCause = getLastStandCause(event);
        if (ServerVowManager.tryTriggerLastStand(victim, lastStandCause, amount)) {
            event.setAmount(0.0f);
        }
    }

    /**
     * HIGHEST priority lets the message be rewritten before other chat listeners see it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        String raw = event.getRawText();
        // Duo Tether may return replacement text; null means the raw text is kept.
        String outgoing = ServerVowManager.handleDuoTetherChat(player, raw);
        if (outgoing == null) {
            outgoing = raw;
        }
        if (raw != null && !raw.equals(outgoing)) {
            event.setMessage(Component.m_237113_(outgoing));
        }
        // The Shrine unlock check sees the raw text, not the Duo Tether rewrite.
        ServerVowManager.tryUnlockShrineOnChat(player, raw);
        if (!ServerVowManager.hasShrineChatDrawback(player)) {
            return;
        }
        if (outgoing == null || outgoing.isEmpty()) {
            return;
        }
        // Shrine drawback: every letter g is replaced with a dash
        String filtered = outgoing.replace('g', '-').replace('G', '-');
        if (!filtered.equals(outgoing)) {
            event.setMessage(Component.m_237113_(filtered));
        }
    }

    /**
     * Returns the owner only when the direct entity is a Projectile whose m_19749_() is a
     * ServerPlayer; returns null in every other case.
     */
    private static ServerPlayer getProjectileOwner(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof Projectile projectile) {
            if (projectile.m_19749_() instanceof ServerPlayer owner) {
                return owner;
            }
            return null;
        }
        return null;
    }

    /**
     * Prefers a ServerPlayer from m_7639_() and otherwise falls back to the projectile owner, so
     * both melee and ranged hits resolve to a player.
     */
    private static ServerPlayer getDamageOwner(LivingHurtEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            return player;
        }
        return getProjectileOwner(event);
    }

    private static ServerPlayer getDamageOwner(LivingDamageEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            return player;
        }
        if (event.getSource().m_7640_() instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    /**
     * Precedence: a living m_7639_() entity, then a living owner of a direct projectile, then a
     * living direct entity. Each must differ from the victim, so self-inflicted damage yields
     * null.
     */
    private static LivingEntity getLastStandCause(LivingDamageEvent event) {
        Entity source = event.getSource().m_7639_();
        if (source instanceof LivingEntity living && living != event.getEntity()) {
            return living;
        }
        Entity direct = event.getSource().m_7640_();
        if (direct instanceof Projectile projectile
            && projectile.m_19749_() instanceof LivingEntity owner
            && owner != event.getEntity()) {
            return owner;
        }
        if (direct instanceof LivingEntity living && living != event.getEntity()) {
            return living;
        }
        return null;
    }

    /**
     * True for a ServerPlayer direct entity, or for a projectile whose m_19749_() is a
     * ServerPlayer; a projectile with any other owner is not an attack.
     */
    private static boolean isAttackDamage(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof ServerPlayer) {
            return true;
        }
        if (event.getSource().m_7640_() instanceof Projectile projectile) {
            return projectile.m_19749_() instanceof ServerPlayer;
        }
        return false;
    }

    // Damage counts as a technique by damage type or message id, otherwise whenever it is not a player attack
    private static boolean isTechniqueDamage(LivingHurtEvent event) {
        // Example: a type id in the cursedfate namespace, or one whose path holds technique or
        // ability, returns true before the message id is read.
        ResourceLocation typeId = getDamageTypeId(event);
        if (typeId != null) {
            if ("cursedfate".equals(typeId.m_135827_())) {
                return true;
            }
            String path = typeId.m_135815_();
            if (path.contains("technique") || path.contains("ability")) {
                return true;
            }
        }
        String msgId = event.getSource().m_19385_();
        if (msgId != null) {
            // The message id is lower-cased with Locale.ROOT, so matching ignores case regardless
            // of the server's locale.
            String id = msgId.toLowerCase(Locale.ROOT);
            if (id.contains("cursedfate") || id.contains("technique") || id.contains("ability")) {
                return true;
            }
        }
        return !isAttackDamage(event);
    }

    /**
     * Yields null when the Optional from m_203543_() is empty; otherwise it yields the key's
     * location.
     */
    private static ResourceLocation getDamageTypeId(LivingHurtEvent event) {
        return event.getSource().m_269150_().m_203543_()
            .map(ResourceKey::m_135782_)
            .orElse(null);
    }

    /**
     * Same two-step resolution as getDamageOwner for LivingHurtEvent, written inline for
     * LivingDeathEvent and used by onLivingDeath.
     */
    private static ServerPlayer getDamageOwner(LivingDeathEvent event) {
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            return player;
        }
        if (event.getSource().m_7640_() instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }
}
