// Stand-in for Minecraft's Level: only the members this mod uses.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.scores.Scoreboard;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = null;

    public RandomSource f_46441_;

    public boolean f_46443_;

    public int m_141937_() {
        return 0;
    }

    public int m_151558_() {
        return 0;
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        return null;
    }

    public DamageSources m_269111_() {
        return null;
    }

    public boolean m_45527_(BlockPos pos) {
        return false;
    }

    public BlockHitResult m_45547_(ClipContext context) {
        return null;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        return null;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return null;
    }

    public Player m_46003_(UUID id) {
        return null;
    }

    public boolean m_46461_() {
        return false;
    }

    public long m_46467_() {
        return 0;
    }

    public GameRules m_46469_() {
        return null;
    }

    public ResourceKey<Level> m_46472_() {
        return null;
    }

    public Difficulty m_46791_() {
        return null;
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public boolean m_5776_() {
        return false;
    }

    public DimensionType m_6042_() {
        return null;
    }

    public Scoreboard m_6188_() {
        return null;
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return null;
    }

    public Entity m_6815_(int id) {
        return null;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        return 0;
    }

    public boolean m_7967_(Entity entity) {
        return false;
    }

    public BlockState m_8055_(BlockPos pos) {
        return null;
    }

    public RegistryAccess m_9598_() {
        return null;
    }

    public enum ExplosionInteraction {
        BLOCK;
    }
}
