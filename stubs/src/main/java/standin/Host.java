// Stand-in for the game launcher with Forge's mod loader: loads the mod, runs a server and its client in this process.
package standin;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Host {
    /** The overworld is a flat world whose floor top is at this height. */
    public static final int OVERWORLD_FLOOR = 64;

    private final Path gameDir;
    private final boolean client;
    private final IEventBus modBus = new EventBus();
    private final Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData = new HashMap<>();
    private final Map<EntityType<?>, SpawnPlacementRegisterEvent.Placement> spawnPlacements = new HashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();
    private final List<Class<?>> otherMods = new ArrayList<>();
    private Object mod;
    private MinecraftServer server;

    /** gameDir: where config/ lives; client: whether a client runs beside the server. */
    public Host(Path gameDir, boolean client) {
        this.gameDir = gameDir;
        this.client = client;
    }

    /** Other mods' main classes, loaded beside the mod as further jars in the mods folder are; call before load. */
    public Host with(Class<?>... modClasses) {
        otherMods.addAll(List.of(modClasses));
        return this;
    }

    /** Loads the mod that META-INF/mods.toml names, finding its @Mod class beside that file as FML does. */
    public Host load() {
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) {
            throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        }
        try (CommentedFileConfig toml = CommentedFileConfig.of(Paths.get(modsToml.toURI()))) {
            toml.load();
            List<com.electronwill.nightconfig.core.Config> mods = toml.get("mods");
            // Only the first [[mods]] entry is read here; FML loads every mod that mods.toml
            // lists.
            String modId = mods.get(0).get("modId");
            for (Class<?> type : modClasses(Paths.get(modsToml.toURI()).getParent().getParent())) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    return load(type);
                }
            }
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No @Mod class for the mod in mods.toml");
    }

    /** Loads the mod whose main class is given, as FML does: construct, subscribers, registries, config, setup. */
    public Host load(Class<?> modClass) {
        String modId = modClass.getAnnotation(Mod.class).value();
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        // These ids are marked loaded whether or not those mods are on the classpath, unlike FML,
        // which lists only the mods it finds.
        for (String loaded : List.of("minecraft", "forge", "geckolib", "playeranimator", modId)) {
            ModList.get().addLoaded(loaded);
        }
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        // Other mods are only constructed here: their @Mod.EventBusSubscriber classes are not
        // registered and their configs are not opened, both of which FML does for every loaded
        // mod.
        for (Class<?> other : otherMods) {
            String otherId = other.getAnnotation(Mod.class).value();
            ModList.get().addLoaded(otherId);
            ModLoadingContext.get().setActiveModId(otherId);
            try {
                other.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + other.getName(), e);
            }
        }
        ModLoadingContext.get().setActiveModId(modId);
        try {
            mod = modClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + modClass.getName(), e);
        }
        registerSubscribers(modClass, modId);
        // RegisterEvent is posted for these four registries only, while Forge posts one for each
        // registry.
        modBus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
        modBus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        modBus.post(new RegisterEvent(ForgeRegistries.MOB_EFFECTS));
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.suppliers()));
        modBus.post(new SpawnPlacementRegisterEvent(spawnPlacements));
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getModId().equals(modId)) {
                openConfig(config);
            }
        }
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            modBus.post(new RegisterKeyMappingsEvent(Minecraft.m_91087_().f_91066_));
            modBus.post(new EntityRenderersEvent.RegisterRenderers(new HashMap<>()));
            modBus.post(new FMLClientSetupEvent());
        }
        return this;
    }

    /** Registers each class of the mod marked @Mod.EventBusSubscriber for this mod on the bus it names, for this side. */
    private void registerSubscribers(Class<?> modClass, String modId) {
        Dist dist = FMLEnvironment.dist;
        for (Class<?> type : modClasses(codeSource(modClass))) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }

    private static Path codeSource(Class<?> type) {
        try {
            return Paths.get(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The mod's classes under a classes directory, leaving out the stand-ins that share it. */
    private static List<Class<?>> modClasses(Path root) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String name = root.relativize(file).toString().replace('\\', '/');
                    if (name.startsWith("net/") || name.startsWith("com/mojang/") || name.startsWith("software/")
                            || name.startsWith("dev/") || name.startsWith("standin/") || name.startsWith("cursedfate/")
                            || name.startsWith("me/")) {
                        continue;
                    }
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Host.class.getClassLoader()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    /** Opens config/<file> as Forge does: created with the defaults and saved when new, corrected, then Loading. */
    private void openConfig(ModConfig config) {
        Path file = gameDir.resolve("config").resolve(config.getFileName());
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CommentedFileConfig data = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        data.load();
        config.setConfigData(data);
        data.save();
        configs.add(config);
        modBus.post(new ModConfigEvent.Loading(config));
    }

    /** Starts a server with the overworld and every dimension that data/ declares, and its commands. */
    public MinecraftServer startServer() {
        return startServer(dimension -> true);
    }

    /** As startServer(), with only the declared dimensions the filter keeps: a world made without the others. */
    public MinecraftServer startServer(Predicate<ResourceLocation> dimensions) {
        server = new MinecraftServer(savedData);
        server.addLevel(new ServerLevel(server, Level.f_46428_, DimensionType.OVERWORLD, OVERWORLD_FLOOR));
        ResourceManager.listResources("data", "dimension", ".json").forEach((id, bytes) -> {
            if (!dimensions.test(id)) {
                return;
            }
            JsonObject json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, id);
            // Every added level gets the overworld's dimension type whatever type its JSON names,
            // whereas the game builds each level with the dimension type it declares.
            server.addLevel(new ServerLevel(server, key, DimensionType.OVERWORLD, floorOf(json)));
        });
        Map<ResourceLocation, Structure> structures = new HashMap<>();
        // Each structure file only registers its id with an empty Structure, without decoding the
        // JSON as the game does.
        ResourceManager.listResources("data", "worldgen/structure", ".json").keySet().forEach(id -> structures.put(id, new Structure()));
        server.setRegistryAccess(RegistryAccess.of(Map.of(Registries.f_256944_, Registry.of(structures))));
        server.m_236738_().setGeneratedDirectory(gameDir.resolve("world").resolve("generated"));
        ServerLifecycleHooks.setCurrentServer(server);
        Commands commands = new Commands();
        server.setCommands(commands);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        return server;
    }

    /** A flat generator's floor is the top of its layers; any other generator makes a void level. */
    private static Integer floorOf(JsonObject dimension) {
        JsonObject generator = dimension.getAsJsonObject("generator");
        if (generator == null || !"minecraft:flat".equals(generator.get("type").getAsString())) {
            return null;
        }
        JsonObject settings = generator.getAsJsonObject("settings");
        int height = 0;
        if (settings != null && settings.has("layers")) {
            for (var layer : settings.getAsJsonArray("layers")) {
                height += layer.getAsJsonObject().get("height").getAsInt();
            }
        }
        return height == 0 ? null : DimensionType.OVERWORLD.minY() + height;
    }

    /** A player joins the overworld's spawn; the first with client set also becomes this process's client. */
    public ServerPlayer join(String name, boolean operator, boolean asClient) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerLevel overworld = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        // The player is placed at a fixed point above the flat floor, while the game places a
        // joining player at the level's spawn position.
        player.m_6034_(0.5D, OVERWORLD_FLOOR, 0.5D);
        player.m_6853_(true);
        if (operator) {
            server.setOperator(profile, 4);
        }
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(player, asClient && client);
        if (asClient && client) {
            connectClient(connection);
        }
        server.m_6846_().placeNewPlayer(connection, player);
        return player;
    }

    /** The client's side of joining: its level and local player mirror the server player's. */
    private void connectClient(ServerGamePacketListenerImpl connection) {
        ServerPlayer player = connection.f_9743_;
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = new ClientLevel(player.m_284548_());
        LocalPlayer localPlayer = new LocalPlayer(level, player.m_36316_());
        localPlayer.m_20234_(player.m_19879_());
        level.setLocalPlayer(localPlayer);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = localPlayer;
        ClientPacketListener.setCurrent(new ClientPacketListener(connection));
    }

    /** Runs ticks: the server's, then the client's with a frame drawn. */
    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            server.tick();
            if (client && ClientPacketListener.current() != null) {
                Minecraft minecraft = Minecraft.m_91087_();
                ServerPlayer player = ClientPacketListener.current().serverConnection().f_9743_;
                if (minecraft.f_91073_ == null || minecraft.f_91073_.m_46472_() != player.m_9236_().m_46472_()) {
                    connectClient(player.f_8906_);
                }
                minecraft.f_91073_.syncFromServer();
                minecraft.m_91398_();
                minecraft.renderFrame(0.0F);
            }
        }
    }

    /** The client leaves, then the server saves and stops; its saved data stays for the next start. */
    public void stopServer() {
        if (client && ClientPacketListener.current() != null) {
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            ClientPacketListener.setCurrent(null);
            Minecraft minecraft = Minecraft.m_91087_();
            minecraft.m_91152_(null);
            minecraft.f_91074_ = null;
            minecraft.f_91073_ = null;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            server.m_6846_().m_11286_(player);
        }
        server.saveAll();
        ServerLifecycleHooks.setCurrentServer(null);
        server = null;
    }

    /** Re-reads the config files, as Forge does when one changes on disk. */
    public void reloadConfigs() {
        for (ModConfig config : configs) {
            ((CommentedFileConfig) config.getConfigData()).load();
            config.setConfigData(config.getConfigData());
            modBus.post(new ModConfigEvent.Reloading(config));
        }
    }

    public MinecraftServer server() {
        return server;
    }

}
