// Stand-in for Minecraft's DamageSources: the factory of the vanilla damage sources.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * In this stub, the damage type holders are static and shared by every DamageSources. Minecraft
 * builds each DamageSources from a registry access and looks its types up there.
 */
public class DamageSources {
    private static final Holder<DamageType> GENERIC = vanilla("generic", new DamageType("generic"));
    private static final Holder<DamageType> GENERIC_KILL = vanilla("generic_kill", new DamageType("genericKill", true, true, false));
    private static final Holder<DamageType> OUT_OF_WORLD = vanilla("out_of_world", new DamageType("outOfWorld", true, true, false));
    private static final Holder<DamageType> MAGIC = vanilla("magic", new DamageType("magic", true, false, false));
    private static final Holder<DamageType> MOB_ATTACK = vanilla("mob_attack", new DamageType("mob"));
    private static final Holder<DamageType> PLAYER_ATTACK = vanilla("player_attack", new DamageType("player"));
    private static final Holder<DamageType> ON_FIRE = vanilla("on_fire", new DamageType("onFire", true, false, true));
    private static final Holder<DamageType> EXPLOSION = vanilla("explosion", new DamageType("explosion"));
    private static final Holder<DamageType> PLAYER_EXPLOSION = vanilla("player_explosion", new DamageType("explosion.player"));
    private static final Holder<DamageType> FALL = vanilla("fall", new DamageType("fall", true, false, false));

    private static Holder<DamageType> vanilla(String name, DamageType type) {
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", name)), type);
    }

    public DamageSource m_269264_() {
        return new DamageSource(GENERIC);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob);
    }

    public DamageSource m_269341_() {
        return new DamageSource(OUT_OF_WORLD);
    }

    public DamageSource m_269425_() {
        return new DamageSource(MAGIC);
    }

    public DamageSource m_287172_() {
        return new DamageSource(GENERIC_KILL);
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(PLAYER_ATTACK, player);
    }

    /** onFire */
    public DamageSource m_269387_() {
        return new DamageSource(ON_FIRE);
    }

    /** fall */
    public DamageSource m_268989_() {
        return new DamageSource(FALL);
    }

    /** explosion(source, cause): a player's explosion has its own type. */
    public DamageSource m_269036_(Entity source, Entity cause) {
        // Here the player explosion type is chosen only when the cause is a Player. Minecraft's
        // explosion(source, cause) picks it whenever both entities are non-null, whatever the
        // cause is.
        return new DamageSource(cause instanceof Player ? PLAYER_EXPLOSION : EXPLOSION, source, cause);
    }
}
