package org.SELMEVIK.bindingvows;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "bindingvows");

    /**
     * The registry name and the sound location path match in the bindingvows namespace.
     */
    public static final RegistryObject<SoundEvent> HONORED_ONE_TRIGGER = SOUND_EVENTS.register(
        "honored_one_trigger",
        () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bindingvows", "honored_one_trigger"))
    );
    public static final RegistryObject<SoundEvent> YUKI_BLACKHOLE = SOUND_EVENTS.register(
        "yuki_blackhole",
        () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bindingvows", "yuki_blackhole"))
    );
    /**
     * The helper keeps the name and location in step, unlike the two entries above, which spell
     * them out.
     */
    public static final RegistryObject<SoundEvent> BLOCK_SOUND = register("blocksound");

    private ModSounds() {
    }

    /**
     * The name is captured by the supplier and resolved only when registration runs.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("bindingvows", name)));
    }
}
