/*
 * Tracks which domain entities of the named class were opened through a vow, and force-stops each
 * one once its caster has no opponents left nearby. capture sets a per-thread caster only while a
 * cast callback runs. onDomainSpawn must fire on that same thread during the callback, and it
 * stamps the caster's UUID on a new domain entity that already names that caster as owner.
 * onDomainTick then checks each stamped domain every tick, and searches the hemisphere above it
 * only after the domain has opened, is not clashing and its caster is flagged as laid out.
 * isOpponent decides who counts as an opponent.
 */
package org.SELMEVIK.bindingvows.compat;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ends a domain expansion cast through a vow once no opponent of its caster remains inside it.
 */
@Mod.EventBusSubscriber(modid = "bindingvows")
public final class GambleDomain {
    /**
     * Persistent-data key holding the caster's UUID; its presence marks a domain as vow-cast.
     */
    private static final String VOW_DOMAIN_OWNER = "bindingvows:gamble_domain_owner";
    private static final String DOMAIN_CLASS =
            "cursedfate.entity.DomainExpansionEntityEntity";
    private static final String FORCE_STOP = "forcestopdomain";
    /**
     * 90 ticks; scanning is skipped while the domain's DomainStart value is below this.
     */
    private static final int DOMAIN_OPENING_TICKS = 18 * 5;
    private static final double DOMAIN_RADIUS = 27;
    /**
     * Caster of the cast currently running on this thread; only capture sets and clears it.
     */
    private static final ThreadLocal<ServerPlayer> VOW_CASTER = new ThreadLocal<>();

    private GambleDomain() {
    }

    /**
     * Runs cast with caster visible to onDomainSpawn and returns its result. The previous value is
     * restored afterwards, even on an exception, so nested captures unwind correctly and the
     * thread is left empty when nothing was set before.
     */
    public static boolean capture(ServerPlayer caster, BooleanSupplier cast) {
        ServerPlayer previous = VOW_CASTER.get();
        VOW_CASTER.set(caster);
        try {
            return cast.getAsBoolean();
        } finally {
            if (previous == null) VOW_CASTER.remove();
            else VOW_CASTER.set(previous);
        }
    }

    @SubscribeEvent
    public static void onDomainSpawn(EntityJoinLevelEvent event) {
        ServerPlayer caster = VOW_CASTER.get();
        // Only entities that spawn during a capture, in the caster's own level and not reloaded
        // from disk, are candidates.
        if (caster == null || event.loadedFromDisk() || event.getLevel() != caster.m_9236_()) return;

        Entity entity = event.getEntity();
        // Matching by class name needs no compile-time reference to the domain class.
        if (!DOMAIN_CLASS.equals(entity.getClass().getName())) return;
        CompoundTag data = entity.getPersistentData();
        // The tag is written only when the domain already names this caster, by string UUID, as
        // its current owner.
        if (caster.m_20149_().equals(data.m_128461_("CurrentDomainOwner"))) {
            data.m_128362_(VOW_DOMAIN_OWNER, caster.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onDomainTick(LivingEvent.LivingTickEvent event) {
        Entity domain = event.getEntity();
        if (!(domain.m_9236_() instanceof ServerLevel level)
                || !DOMAIN_CLASS.equals(domain.getClass().getName())) return;

        CompoundTag data = domain.getPersistentData();
        // Skips domains not cast through a vow, already told to stop, clashing, or still opening;
        // once the stop flag is set, later ticks exit here.
        if (!data.m_128403_(VOW_DOMAIN_OWNER) || data.m_128471_(FORCE_STOP)
                || data.m_128471_("DomainClashing")
                || data.m_128459_("DomainStart") < DOMAIN_OPENING_TICKS) return;

        UUID ownerId = data.m_128342_(VOW_DOMAIN_OWNER);
        // If the domain's current owner has changed, the vow tag is dropped, so this class never
        // stops that domain.
        if (!ownerId.toString().equals(data.m_128461_("CurrentDomainOwner"))) {
            data.m_128473_(VOW_DOMAIN_OWNER);
            return;
        }
        // Waits without stopping when the caster is not found in this level or lacks the
        // DomainLayedOut flag.
        if (!(level.m_8791_(ownerId) instanceof ServerPlayer caster)
                || !caster.getPersistentData().m_128471_("DomainLayedOut")) return;

        Vec3 center = Vec3.m_82539_(domain.m_20183_());
        // The box spans 27 blocks each way horizontally but only upward from the base. The filter
        // below trims it to a hemisphere: an entity 20 across and 20 up has squared distance 800 >
        // 729 and is ignored.
        AABB bounds = new AABB(
                center.f_82479_ - DOMAIN_RADIUS,
                center.f_82480_,
                center.f_82481_ - DOMAIN_RADIUS,
                center.f_82479_ + DOMAIN_RADIUS,
                center.f_82480_ + DOMAIN_RADIUS,
                center.f_82481_ + DOMAIN_RADIUS);
        List<LivingEntity> intruders = level.m_6443_(LivingEntity.class, bounds,
                other -> other != domain
                        && other.m_6084_()
                        && other.m_20186_() >= center.f_82480_
                        && other.m_20238_(center) <= DOMAIN_RADIUS * DOMAIN_RADIUS
                        && isOpponent(caster, other));
        // Any opponent inside keeps the domain running.
        if (!intruders.isEmpty()) return;

        data.m_128379_(FORCE_STOP, true);
    }

    private static boolean isOpponent(ServerPlayer caster, LivingEntity other) {
        // The caster, and anyone allied in either direction, is never an opponent; this is checked
        // before any targeting rule.
        if (other == caster || caster.m_7307_(other) || other.m_7307_(caster)) return false;
        // Every other player counts unless spectating.
        if (other instanceof ServerPlayer player) return !player.m_5833_();
        if (other instanceof Mob mob) {
            if (mob instanceof OwnableEntity pet) {
                LivingEntity owner = pet.m_269323_();
                // Pets owned by the caster, or owned by an ally of the caster, are excluded even
                // if they are hostile.
                if (caster.m_20148_().equals(pet.m_21805_())
                        || owner != null && caster.m_7307_(owner)) return false;
            }
            // A mob targeting the caster counts whatever its type; a neutral mob otherwise counts
            // only while angry at the caster.
            if (mob.m_5448_() == caster) return true;
            if (mob instanceof NeutralMob neutral) return neutral.m_21674_(caster);
            return mob instanceof Enemy || mob.m_6095_().m_20674_() == MobCategory.MONSTER;
        }
        // Living entities that are neither mobs nor players never count.
        return false;
    }
}
