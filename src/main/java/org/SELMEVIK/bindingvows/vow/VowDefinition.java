/*
 * Describes one vow as an immutable value: its id, display name, icon item id, description lines,
 * a numeric CursedFate id, required techniques, prerequisite vows and the effects it applies. The
 * two shorter constructors fill the missing requirement lists with empty lists and delegate to the
 * full one, which stores immutable copies of every list. EffectSpec holds the settings for one
 * effect, and effect() builds the common case.
 */
package org.SELMEVIK.bindingvows.vow;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class VowDefinition {

    /**
     * Holds an effect id, an amplifier and three display flags. All fields are final, so a spec
     * never changes after construction.
     */
    public static final class EffectSpec {
        private final ResourceLocation effectId;
        private final int amplifier;
        private final boolean ambient;
        private final boolean visible;
        private final boolean showIcon;

        public EffectSpec(ResourceLocation effectId, int amplifier,
                          boolean ambient, boolean visible, boolean showIcon) {
            this.effectId = effectId;
            this.amplifier = amplifier;
            this.ambient = ambient;
            this.visible = visible;
            this.showIcon = showIcon;
        }

        public ResourceLocation getEffectId() { return effectId; }
        public int getAmplifier() { return amplifier; }
        public boolean isAmbient() { return ambient; }
        public boolean isVisible() { return visible; }
        public boolean showIcon() { return showIcon; }
    }

    private final ResourceLocation id;
    private final String name;
    private final ResourceLocation iconItemId;
    private final List<String> descriptionLines;
    private final int cursedfateBindingVowId;
    private final List<String> requiredTechniques;
    private final List<ResourceLocation> requiredVows;
    private final List<EffectSpec> effects;

    public VowDefinition(ResourceLocation id, String name,
                         ResourceLocation iconItemId,
                         List<String> descriptionLines,
                         int cursedfateBindingVowId,
                         List<EffectSpec> effects) {
        // With no technique or prerequisite vow requirements, isTechniqueSpecific and
        // hasRequiredVows both return false.
        this(id, name, iconItemId, descriptionLines, cursedfateBindingVowId,
                List.of(), List.of(), effects);
    }

    public VowDefinition(ResourceLocation id, String name,
                         ResourceLocation iconItemId,
                         List<String> descriptionLines,
                         int cursedfateBindingVowId,
                         List<String> requiredTechniques,
                         List<EffectSpec> effects) {
        // Here only the prerequisite vows default to an empty list.
        this(id, name, iconItemId, descriptionLines, cursedfateBindingVowId,
                requiredTechniques, List.of(), effects);
    }

    public VowDefinition(ResourceLocation id, String name,
                         ResourceLocation iconItemId,
                         List<String> descriptionLines,
                         int cursedfateBindingVowId,
                         List<String> requiredTechniques,
                         List<ResourceLocation> requiredVows,
                         List<EffectSpec> effects) {
        this.id = id;
        this.name = name;
        this.iconItemId = iconItemId;
        // List.copyOf throws NullPointerException on a null list or a null element. It also leaves
        // callers unable to change the stored lists afterwards, so the getters can return them
        // directly.
        this.descriptionLines = List.copyOf(descriptionLines);
        this.cursedfateBindingVowId = cursedfateBindingVowId;
        this.requiredTechniques = List.copyOf(requiredTechniques);
        this.requiredVows = List.copyOf(requiredVows);
        this.effects = List.copyOf(effects);
    }

    public ResourceLocation getId() { return id; }
    public String getName() { return name; }
    public ResourceLocation getIconItemId() { return iconItemId; }
    public List<String> getDescriptionLines() {
        // The stored lines are not returned as they are: each call passes the id and those lines
        // to VowDescriptions.describe and returns its result.
        return VowDescriptions.describe(id, descriptionLines);
    }
    /** O id CursedFate correspondente a este vow. */
    public int getCursedfateBindingVowId() { return cursedfateBindingVowId; }
    /** Técnicas CursedFate exigidas por este vow. */
    public List<String> getRequiredTechniques() { return requiredTechniques; }
    public boolean isTechniqueSpecific() { return !requiredTechniques.isEmpty(); }
    /**
     * Vows que têm de estar unlocked antes deste vow poder ser pego.
     * Se vazio, nenhuma dependência.
     */
    public List<ResourceLocation> getRequiredVows() { return requiredVows; }
    public boolean hasRequiredVows() { return !requiredVows.isEmpty(); }
    public List<EffectSpec> getEffects() { return effects; }

    public static EffectSpec effect(ResourceLocation id, int amplifier) {
        // This is a shortcut for a non-ambient effect with visible false and showIcon true, so
        // effect(id, 1) gives amplifier 1 with only the icon flag set.
        return new EffectSpec(id, amplifier, false, false, true);
    }
}
