/*
 * Declares the mod's sound events in a deferred register under the "bindingvows" namespace, each
 * with the same path as its registry name. The RegistryObject fields resolve only after
 * SOUND_EVENTS has been registered with a mod event bus; other classes read them to play the
 * sounds.
 */
package org.SELMEVIK.bindingvows;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bindingvows");

    /**
     * Registered inline, with the same result the register helper below would give.
     */
    public static final RegistryObject<SoundEvent> HONORED_ONE_TRIGGER = SOUND_EVENTS.register(
        "honored_one_trigger",
        () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one_trigger"))
    );
    public static final RegistryObject<SoundEvent> YUKI_BLACKHOLE = SOUND_EVENTS.register(
        "yuki_blackhole",
        () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bindingvows", "yuki_blackhole"))
    );
    public static final RegistryObject<SoundEvent> BLOCK_SOUND = register("blocksound");
    /**
     * Raid dialogue sounds, played by RaidDialogueScreen: the typing step, a pick, a close without
     * a pick, and one of seven toasts for moving the cursor.
     */
    public static final RegistryObject<SoundEvent> RAID_TEXT = register("raid_text");
    public static final RegistryObject<SoundEvent> RAID_SELECT = register("raid_select");
    public static final RegistryObject<SoundEvent> RAID_CANCEL = register("raid_cancel");
    public static final RegistryObject<SoundEvent> RAID_TOAST_A = register("raid_toast_a");
    public static final RegistryObject<SoundEvent> RAID_TOAST_B = register("raid_toast_b");
    public static final RegistryObject<SoundEvent> RAID_TOAST_C = register("raid_toast_c");
    public static final RegistryObject<SoundEvent> RAID_TOAST_D = register("raid_toast_d");
    public static final RegistryObject<SoundEvent> RAID_TOAST_E = register("raid_toast_e");
    public static final RegistryObject<SoundEvent> RAID_TOAST_F = register("raid_toast_f");
    public static final RegistryObject<SoundEvent> RAID_TOAST_G = register("raid_toast_g");

    private ModSounds() {
    }

    /**
     * Uses the same name for the registry entry and the sound id path, so each id must have a
     * matching entry in the mod's sound definitions.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bindingvows", name)));
    }
}
