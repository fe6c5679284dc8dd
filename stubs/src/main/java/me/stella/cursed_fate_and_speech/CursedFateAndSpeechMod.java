// Stand-in for the cursed_fate_and_speech mod's main class: its id, player variables and the fanged megaphone item.
package me.stella.cursed_fate_and_speech;

import me.stella.cursed_fate_and_speech.network.CursedFateAndSpeechModVariables;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("cursed_fate_and_speech")
public class CursedFateAndSpeechMod {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "cursed_fate_and_speech");

    static {
        ITEMS.register("fanged_megaphone", () -> new Item(new Item.Properties().m_41487_(1)));
    }

    public CursedFateAndSpeechMod() {
        ITEMS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(CursedFateAndSpeechModVariables.class);
    }
}
