// Stand-in for Minecraft's ServerLevel: a server dimension, its players, saved data, and the entities it ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, Integer floorY) {
        super(dimension, type, false, floorY);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.savedData(dimension));
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getGameTime: a level other than the overworld reads the overworld's clock, as its derived level data does. */
    @Override
    public long m_46467_() {
        ServerLevel overworld = server.m_129783_();
        return overworld == null || overworld == this ? super.m_46467_() : overworld.m_46467_();
    }

    /** getDayTime: shared with the overworld in the same way. */
    @Override
    public long m_46468_() {
        ServerLevel overworld = server.m_129783_();
        return overworld == null || overworld == this ? super.m_46468_() : overworld.m_46468_();
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public StructureTemplateManager m_215082_() {
        return server.m_236738_();
    }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : allEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** addPlayer: a player joins the level as any entity does. */
    public void addPlayer(ServerPlayer player) {
        super.m_7967_(player);
    }

    /** sendParticles: there is no renderer, so particles are only counted. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return count;
    }

    public Entity m_8791_(UUID id) {
        for (Entity entity : allEntities()) {
            if (entity.m_20148_().equals(id)) {
                return entity;
            }
        }
        return null;
    }

    /** A chunk world generation made (with any structure starts in it) loads: Forge's ChunkEvent.Load. */
    public void loadChunk(net.minecraft.world.level.chunk.LevelChunk chunk) {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ChunkEvent.Load(chunk, this));
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** Ticks every entity but the players, which the server ticks through their connections. */
    public void tickEntities() {
        for (Entity entity : allEntities()) {
            if (!(entity instanceof ServerPlayer) && !entity.m_213877_() && entity.m_9236_() == this) {
                entity.m_8119_();
            }
        }
    }
}
