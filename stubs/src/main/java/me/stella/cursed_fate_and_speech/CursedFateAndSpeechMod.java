// Stand-in for the cursed_fate_and_speech mod's main class: its id, player variables, the fanged megaphone item and a speech projectile.
package me.stella.cursed_fate_and_speech;

import me.stella.cursed_fate_and_speech.entity.SpeechProjectileEntity;
import me.stella.cursed_fate_and_speech.network.CursedFateAndSpeechModVariables;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("cursed_fate_and_speech")
public class CursedFateAndSpeechMod {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "cursed_fate_and_speech");
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cursed_fate_and_speech");
    public static final RegistryObject<EntityType<SpeechProjectileEntity>> SPEECH_PROJECTILE = ENTITY_TYPES.register("speech_projectile",
            () -> EntityType.Builder.<SpeechProjectileEntity>m_20704_(SpeechProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20712_("speech_projectile"));

    static {
        ITEMS.register("fanged_megaphone", () -> new Item(new Item.Properties().m_41487_(1)));
    }

    public CursedFateAndSpeechMod() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        ENTITY_TYPES.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(CursedFateAndSpeechModVariables.class);
    }
}
