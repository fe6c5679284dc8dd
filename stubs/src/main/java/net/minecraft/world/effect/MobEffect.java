// Stand-in for Minecraft's MobEffect: a status effect with its category and attribute modifiers per level.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private record ModifierTemplate(UUID id, double amount, AttributeModifier.Operation operation) {
    }

    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, ModifierTemplate> modifiers = new LinkedHashMap<>();

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    /** addAttributeModifier */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new ModifierTemplate(UUID.fromString(uuid), amount, operation));
        return this;
    }

    /** addAttributeModifiers: each level adds the modifier's amount again. */
    public void m_6385_(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, template) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(template.id());
                // This stub names the modifier with Object's toString, a class name and hash.
                // Minecraft names it from the effect's description id and the level.
                instance.m_22118_(new AttributeModifier(template.id(), toString(), template.amount() * (amplifier + 1), template.operation()));
            }
        });
    }

    /** removeAttributeModifiers */
    public void m_6386_(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, template) -> {
            AttributeInstance instance = entity.m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(template.id());
            }
        });
    }

    /** isDurationEffectTick: whether this tick applies the effect. */
    public boolean m_6584_(int duration, int amplifier) {
        if (this == MobEffects.f_19614_) {
            int interval = 25 >> amplifier;
            return interval <= 0 || duration % interval == 0;
        }
        return false;
    }

    /** applyEffectTick: poison hurts down to half a heart. */
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19614_ && entity.m_21223_() > 1.0F) {
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        }
    }

}
