/*
 * Registers the mod's three items and two entity types and hooks its startup work into the mod
 * event bus. The RegistryObject fields are the handles the rest of the mod reads with get(), and
 * they hold a value only after their deferred registers have been attached and fired. Once
 * construction has attached them, the static handlers run in three places: common setup registers
 * networking and game rules, attribute creation gives each entity type its attributes, and spawn
 * placement sets ground rules for the Ijichi entity only.
 */
package org.SELMEVIK.bindingvows;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.SELMEVIK.bindingvows.entity.FingerBearerEntity;
import org.SELMEVIK.bindingvows.entity.KiyotakaIjichiEntity;
import org.SELMEVIK.bindingvows.item.BindingVowBoxItem;
import org.SELMEVIK.bindingvows.item.BindingVowKeyItem;
import org.SELMEVIK.bindingvows.item.FingerBearerBossSpawnItem;
import org.SELMEVIK.bindingvows.network.ModNetworking;

/**
 * The mod's entry point. The constructor attaches the item, entity and sound registers and the
 * COMMON config to the mod bus; the handlers below run on the same bus.
 */
@Mod("bindingvows")
@Mod.EventBusSubscriber(modid = "bindingvows", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Bindingvows {
    /**
     * Entries added to these registers are only suppliers until the register fires on the mod bus,
     * so nothing here is built at class load.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bindingvows");
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "bindingvows");

    /**
     * Each supplier builds a new item with default properties, and its id lands under the
     * bindingvows namespace, for example bindingvows:binding_vow_key.
     */
    public static final RegistryObject<Item> BINDING_VOW_KEY = ITEMS.register("binding_vow_key",
            () -> new BindingVowKeyItem(new Item.Properties()));
    public static final RegistryObject<Item> BINDING_VOW_BOX = ITEMS.register("binding_vow_box",
            () -> new BindingVowBoxItem(new Item.Properties()));
    public static final RegistryObject<Item> FINGER_BEARER_BOSS_SPAWN = ITEMS.register("finger_bearer_boss_spawn",
            () -> new FingerBearerBossSpawnItem(new Item.Properties()));

    /**
     * The boss uses the MONSTER category, and its builder's last call takes the same path string
     * as its registry id.
     */
    public static final RegistryObject<EntityType<FingerBearerEntity>> FINGER_BEARER = ENTITY_TYPES.register("finger_bearer",
            () -> EntityType.Builder.<FingerBearerEntity>m_20704_(FingerBearerEntity::new, MobCategory.MONSTER)
                    .m_20699_(1.4F, 3.2F).m_20712_("finger_bearer"));
    /**
     * Unlike the boss, this type is a CREATURE, and its natural spawns are also subject to the
     * placement rule in onSpawnPlacements.
     */
    public static final RegistryObject<EntityType<KiyotakaIjichiEntity>> KIYOTAKA_IJICHI = ENTITY_TYPES.register("kiyotaka_ijichi",
            () -> EntityType.Builder.<KiyotakaIjichiEntity>m_20704_(KiyotakaIjichiEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 1.8F).m_20712_("kiyotaka_ijichi"));

    /**
     * The registers must be attached here, before the registry events fire; otherwise every
     * RegistryObject above stays empty and get() on it fails.
     */
    public Bindingvows() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        // The COMMON config type applies on both client and server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    @SubscribeEvent
    public static void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers both calls to the main thread after the parallel setup stage, so
        // channel and game rule registration do not run concurrently with other mods' setup.
        event.enqueueWork(() -> {
            ModNetworking.register();
            ModGameRules.init();
        });
    }

    @SubscribeEvent
    public static void onEntityAttributes(EntityAttributeCreationEvent event) {
        // Each living entity type needs an attribute set; without these puts, spawning either
        // entity would fail.
        event.put(FINGER_BEARER.get(), FingerBearerEntity.createAttributes().m_22265_());
        event.put(KIYOTAKA_IJICHI.get(), KiyotakaIjichiEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void onSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // REPLACE overrides any placement already set for this type. Spawns are placed on the
        // ground at the MOTION_BLOCKING_NO_LEAVES height, and checkSpawnRules decides each
        // attempt; the boss gets no placement here.
        event.register(KIYOTAKA_IJICHI.get(), SpawnPlacements.Type.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                KiyotakaIjichiEntity::checkSpawnRules, SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
