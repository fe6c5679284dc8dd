package org.SELMEVIK.bindingvows.vow;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

import org.SELMEVIK.bindingvows.Config;
import org.SELMEVIK.bindingvows.ModGameRules;
import org.SELMEVIK.bindingvows.ModSounds;

public final class ServerVowManager {
    private static final ResourceLocation DEATH_PAINTING = ResourceLocation.fromNamespaceAndPath("bindingvows", "death_painting");
    private static final ResourceLocation POISON_BLOOD = ResourceLocation.fromNamespaceAndPath("bindingvows", "poison_blood");
    private static final ResourceLocation SHRINE = ResourceLocation.fromNamespaceAndPath("bindingvows", "shrine");
    private static final ResourceLocation STAR_RAGE_BLACK_HOLE_PHOTON_FX = ResourceLocation.fromNamespaceAndPath("bindingvows", "blackholevowmax");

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
            double speed = 0.20D + (0.6499999999999999D * proximity);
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
            double proximity = Math.max(0.0D, Math.min(1.0D, 1.0D - ((distance - 20.0D) / Math.max(0.001D, 50.0D))));
            double speed = 0.20D + (0.6499999999999999D * proximity);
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

        double duration = Math.max(1.0D, 120.0D);
        // Progress climbs from 0 to 1 over the first 120 ticks after startGameTime, then holds at
        // 1.
        double progress = Math.max(0.0D, Math.min(1.0D, (double)(now - state.startGameTime) / duration));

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

        double duration = Math.max(1.0D, 120.0D);
        double progress = Math.max(0.0D, Math.min(1.0D, (double)(now - state.explodeGameTime) / duration));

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
        for (int slot = 0; slot < 3; slot++) {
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

}
