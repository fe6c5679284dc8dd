// Stand-in for Minecraft's MinecraftServer: its levels, players, commands, advancements, rules and the tick loop.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final GameRules gameRules = new GameRules();
    private final Scoreboard scoreboard = new Scoreboard();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final Map<UUID, Integer> operators = new HashMap<>();
    private final List<String> consoleLog = new ArrayList<>();
    private RegistryAccess registryAccess = RegistryAccess.of(Map.of());
    private Difficulty difficulty = Difficulty.NORMAL;
    private Commands commands;
    private int tickCount;

    /** savedData: the saved data of each level from an earlier run, by name; it receives this run's on save. */
    public MinecraftServer(Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData) {
        this.savedData = savedData;
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
    }

    /** The saved tags of one level. */
    public Map<String, CompoundTag> savedData(ResourceKey<Level> dimension) {
        return savedData.computeIfAbsent(dimension, key -> new HashMap<>());
    }

    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    public void setRegistryAccess(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public Commands m_129892_() {
        return commands;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    /** getGameRules */
    public GameRules m_129900_() {
        return gameRules;
    }

    /** getScoreboard */
    public Scoreboard m_129896_() {
        return scoreboard;
    }

    /** getStructureManager */
    public StructureTemplateManager m_236738_() {
        return structureManager;
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public Difficulty difficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    /** Makes a player an operator at the given level (0 takes it away). */
    public void setOperator(GameProfile profile, int level) {
        operators.put(profile.getId(), level);
    }

    /** getProfilePermissions: the operator level of a player, 0 for a non-operator. */
    public int m_129944_(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    /** createCommandSourceStack: the console, at permission level 4. */
    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, Vec3.f_82478_, m_129783_(), 4, "Server", Component.m_237113_("Server"), this, null);
    }

    /** One game tick: ServerTickEvent START, each level's clock and entities, each player, then END. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            level.tickTime();
            level.tickEntities();
        }
        for (ServerPlayer player : playerList.m_11314_()) {
            player.m_8119_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes every level's dirty saved data into the saved tags. */
    public void saveAll() {
        levels.values().forEach(level -> level.m_8895_().m_78151_());
    }

    /** The console prints what it is sent and keeps it. */
    @Override
    public void m_213846_(Component message) {
        consoleLog.add(message.getString());
        System.out.println(message.getString());
    }

    /** Every line sent to the console, in order. */
    public List<String> consoleLog() {
        return consoleLog;
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }
}
