// Stand-in for Minecraft's LivingEntity: health, attributes, effects, held items, and the hurt, heal and death rules with Forge's events.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    public float f_20883_;
    public float f_20884_;
    /** deathTime */
    public int f_20919_;

    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;
    private float health;
    private float absorption;
    private float lastHurt;
    private boolean dead;
    private boolean sleeping;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        supplier.values().forEach((attribute, value) -> attributes.put(attribute, new AttributeInstance(attribute, value)));
        health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        tickEffects();
        f_20884_ = f_20883_;
        m_7023_(Vec3.f_82478_);
        if (m_21224_()) {
            tickDeath();
        }
    }

    /** Players stay until they respawn; other entities are removed 20 ticks after dying. */
    protected void tickDeath() {
        if (++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) {
            m_146870_();
        }
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> iterator = new ArrayList<>(activeEffects.values()).iterator();
        while (iterator.hasNext()) {
            MobEffectInstance instance = iterator.next();
            if (!instance.m_19552_(this)) {
                activeEffects.remove(instance.m_19544_());
                instance.m_19544_().m_6386_(this, instance.m_19564_());
            }
        }
    }

    /** Levitation lifts toward 0.05 a tick per level; slow falling eases a fall to 0.01 a tick. */
    @Override
    protected double gravity() {
        MobEffectInstance levitation = activeEffects.get(MobEffects.f_19620_);
        if (levitation != null) {
            return (m_20184_().f_82480_ - 0.05D * (levitation.m_19564_() + 1)) * 0.2D;
        }
        if (m_20184_().f_82480_ <= 0.0D && !m_20068_() && activeEffects.containsKey(MobEffects.f_19591_)) {
            return 0.01D;
        }
        return super.gravity();
    }

    /** travel: movement comes from Entity's motion here; subclasses may hold still. */
    public void m_7023_(Vec3 travelVector) {
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0D : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    @Override
    public boolean m_6087_() {
        return m_6084_() && !m_5833_();
    }

    /**
     * This stub neither asks canBeAffected nor posts any MobEffectEvent, so no listener can veto
     * or see the new effect; in Forge's Minecraft addEffect checks both before adding.
     */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance current = activeEffects.get(effect.m_19544_());
        if (current == null) {
            activeEffects.put(effect.m_19544_(), effect);
            effect.m_19544_().m_6385_(this, effect.m_19564_());
            return true;
        }
        int amplifier = current.m_19564_();
        if (current.m_19558_(effect)) {
            current.m_19544_().m_6386_(this, amplifier);
            current.m_19544_().m_6385_(this, current.m_19564_());
            return true;
        }
        return false;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /**
     * Forge's removeEffect first posts a cancellable MobEffectEvent.Remove, so a listener can keep
     * the effect; this stub removes it unconditionally.
     */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            effect.m_6386_(this, removed.m_19564_());
        }
        return removed != null;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public RandomSource m_217043_() {
        return random;
    }

    public void m_5618_(float yBodyRot) {
        f_20883_ = yBodyRot;
    }

    public boolean m_5803_() {
        return sleeping;
    }

    /** startSleeping: lies down in the bed at pos. */
    public void m_5802_(BlockPos pos) {
        m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        sleeping = true;
    }

    /** stopSleeping: wakes up. */
    public void m_5796_() {
        sleeping = false;
    }

    /** hasLineOfSight: the same level, within 128 blocks, and no block on the ray from eye to eye. */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_() && m_20280_(other) < 128.0D * 128.0D && m_9236_().m_45547_(new ClipContext(m_146892_(),
                other.m_146892_(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** getLastHurtByMob */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** setLastHurtByMob */
    public void m_6703_(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = f_19797_;
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        return m_20147_() && !source.type().bypassesInvulnerability() || m_213877_();
    }

    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getAmount() <= 0.0F) {
            return;
        }
        if (health > 0.0F) {
            m_21153_(health + event.getAmount());
        }
    }

    /** hurt: the recent-hit cooldown, then actuallyHurt, and death at zero health. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // No LivingAttackEvent is posted before these checks; Forge's hurt posts it first and
        // returns false when it is cancelled. Knockback, shield blocking and hurt sounds are also
        // left out of this stub.
        if (m_9236_().f_46443_ || m_6673_(source) || m_21224_()) {
            return false;
        }
        if (source.type().isFire() && m_21023_(MobEffects.f_19607_)) {
            return false;
        }
        // For 10 ticks after a full hit, another hit only deals what it adds over the biggest one since.
        boolean cooling = f_19802_ > 0 && !source.type().bypassesInvulnerability();
        if (cooling && amount <= lastHurt) {
            return false;
        }
        float dealt = cooling ? amount - lastHurt : amount;
        lastHurt = amount;
        if (!cooling) {
            f_19802_ = 10;
        }
        m_6475_(source, dealt);
        if (source.m_7639_() instanceof LivingEntity attacker) {
            m_6703_(attacker);
        }
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, armor, absorption, LivingDamageEvent, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        amount = hurt.getAmount();
        if (!source.type().bypassesArmor()) {
            // Each armor point takes 4% off, up to 80% at 20 points.
            amount = amount * (1.0F - Math.min(20.0F, (float) m_21133_(Attributes.f_22284_)) / 25.0F);
        }
        float afterAbsorption = Math.max(amount - absorption, 0.0F);
        m_7911_(absorption - (amount - afterAbsorption));
        LivingDamageEvent damage = new LivingDamageEvent(this, source, afterAbsorption);
        if (MinecraftForge.EVENT_BUS.post(damage)) {
            return;
        }
        if (damage.getAmount() != 0.0F) {
            m_21153_(health - damage.getAmount());
        }
    }

    /** die: LivingDeathEvent, then the drops. A cancelled death leaves the entity as the listeners left it. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        if (m_213877_() || dead) {
            return;
        }
        dead = true;
        List<ItemEntity> drops = new ArrayList<>();
        dropDeathItems(drops);
        // Looting is always 0 and the list holds only the held items. In Forge's Minecraft the
        // looting level comes from the killer, and the loot table's drops are also captured. The
        // recent-hit flag follows a recent player hit rather than the source's entity.
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, source.m_7639_() instanceof net.minecraft.world.entity.player.Player);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            event.getDrops().forEach(drop -> m_9236_().m_7967_(drop));
        }
    }

    /** The item entities this death drops: what the entity holds. */
    protected void dropDeathItems(List<ItemEntity> drops) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = m_21120_(hand);
            if (!stack.m_41619_()) {
                drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
                m_21008_(hand, ItemStack.f_41583_);
            }
        }
    }

    /** Uses the main-hand item to its end, as finishing eating it does: one is used up, then Forge's Finish event. */
    public void finishUsingHeldItem() {
        ItemStack used = m_21205_();
        ItemStack before = used.m_41777_();
        used.m_41774_(1);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, before, used);
        MinecraftForge.EVENT_BUS.post(event);
        m_21008_(InteractionHand.MAIN_HAND, event.getResultStack());
    }
}
