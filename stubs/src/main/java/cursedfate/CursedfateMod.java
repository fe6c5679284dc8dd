// Stand-in for the cursedfate mod's main class: its id, network channel, effects, item and domain entity.
package cursedfate;

import cursedfate.entity.DomainExpansionEntityEntity;
import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.SetupAnimationsProcedure;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod("cursedfate")
public class CursedfateMod {
    public static final SimpleChannel PACKET_HANDLER = NetworkRegistry.newSimpleChannel(new ResourceLocation("cursedfate", "cursedfate"),
            () -> "1", "1"::equals, "1"::equals);
    private static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "cursedfate");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "cursedfate");
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "cursedfate");
    public static final RegistryObject<EntityType<DomainExpansionEntityEntity>> DOMAIN_EXPANSION_ENTITY = ENTITY_TYPES.register("domain_expansion_entity",
            () -> EntityType.Builder.<DomainExpansionEntityEntity>m_20704_(DomainExpansionEntityEntity::new, MobCategory.MISC)
                    .m_20699_(1.0F, 1.0F).m_20712_("domain_expansion_entity"));

    static {
        MOB_EFFECTS.register("ability_disable", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x5A5A5A));
        MOB_EFFECTS.register("burnout", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8B2E1A));
        MOB_EFFECTS.register("movement_stun", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x3A3A6E));
        ITEMS.register("cosmetic_cube", () -> new Item(new Item.Properties()));
    }

    public CursedfateMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        MOB_EFFECTS.register(modBus);
        ITEMS.register(modBus);
        ENTITY_TYPES.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, EntityAttributeCreationEvent.class,
                event -> event.put(DOMAIN_EXPANSION_ENTITY.get(), LivingEntity.m_21183_().m_22265_()));
        PACKET_HANDLER.registerMessage(0, CursedfateModVariables.PlayerVariablesSyncMessage.class, CursedfateModVariables.PlayerVariablesSyncMessage::encode,
                CursedfateModVariables.PlayerVariablesSyncMessage::decode, CursedfateModVariables.PlayerVariablesSyncMessage::handle);
        PACKET_HANDLER.registerMessage(1, SetupAnimationsProcedure.CursedfateModAnimationMessage.class, SetupAnimationsProcedure.CursedfateModAnimationMessage::encode,
                SetupAnimationsProcedure.CursedfateModAnimationMessage::decode, SetupAnimationsProcedure.CursedfateModAnimationMessage::handle);
        MinecraftForge.EVENT_BUS.register(CursedfateModVariables.class);
    }
}
