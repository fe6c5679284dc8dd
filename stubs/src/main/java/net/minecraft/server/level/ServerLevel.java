// Stand-in for Minecraft's ServerLevel: only the members this mod uses.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level implements ServerLevelAccessor {
    public RandomSource m_213780_() {
        return null;
    }

    public StructureTemplateManager m_215082_() {
        return null;
    }

    public List<ServerPlayer> m_6907_() {
        return null;
    }

    public MinecraftServer m_7654_() {
        return null;
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    public Entity m_8791_(UUID id) {
        return null;
    }

    public DimensionDataStorage m_8895_() {
        return null;
    }
}
