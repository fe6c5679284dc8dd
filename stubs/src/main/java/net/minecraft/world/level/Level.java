// Stand-in for Minecraft's Level: a dimension's time, blocks, entities and the queries over them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps blocks and entities in plain maps and lists, and records sounds instead of playing them.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final DamageSources damageSources = new DamageSources();
    /** The top of the flat floor every column has below its placed blocks, or null for a void level. */
    private final Integer floorY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, NavigableMap<Integer, BlockState>> columns = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<SoundEvent> sounds = new ArrayList<>();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide, Integer floorY) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = clientSide;
        this.floorY = floorY;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public DimensionType m_6042_() {
        return dimensionType;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    /**
     * Gives null unless a subclass overrides it; unlike Minecraft, which reads rules and
     * difficulty from level data, the four getters below call through it.
     */
    public MinecraftServer m_7654_() {
        return null;
    }

    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    /** setDayTime */
    public void m_8615_(long dayTime) {
        this.dayTime = dayTime;
    }

    /** Sets both clocks, as the server's time packet does for a client level. */
    public void setTimes(long gameTime, long dayTime) {
        this.gameTime = gameTime;
        this.dayTime = dayTime;
    }

    /** Advances both clocks by one tick. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    /** isDay: the sun is up from dawn (23000) until dusk (13000). */
    public boolean m_46461_() {
        // Minecraft decides this from sky darkening; here it is a window of day time, so 24500
        // wraps to 500 and counts as day.
        if (!dimensionType.f_223549_()) {
            return false;
        }
        long time = m_46468_() % 24000L;
        return time < 13000L || time >= 23000L;
    }

    public GameRules m_46469_() {
        return m_7654_().m_129900_();
    }

    public Difficulty m_46791_() {
        return m_7654_().difficulty();
    }

    public Scoreboard m_6188_() {
        return m_7654_().m_129896_();
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public RegistryAccess m_9598_() {
        return m_7654_().m_206579_();
    }

    public int m_141937_() {
        return dimensionType.minY();
    }

    public int m_151558_() {
        return dimensionType.minY() + dimensionType.height();
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        if (floorY != null && pos.m_123342_() < floorY && pos.m_123342_() >= m_141937_()) {
            return pos.m_123342_() == m_141937_() ? Blocks.f_50752_.m_49966_() : Blocks.f_50069_.m_49966_();
        }
        return Blocks.f_50016_.m_49966_();
    }

    /** setBlock: air below the floor top is kept, so a hole in the floor stays open. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        long column = columnKey(pos.m_123341_(), pos.m_123343_());
        if (state.m_60795_()) {
            if (floorY != null && pos.m_123342_() < floorY) {
                blocks.put(pos, state);
            } else {
                blocks.remove(pos);
            }
            NavigableMap<Integer, BlockState> placed = columns.get(column);
            if (placed != null) {
                placed.remove(pos.m_123342_());
            }
        } else {
            blocks.put(pos, state);
            columns.computeIfAbsent(column, c -> new TreeMap<>()).put(pos.m_123342_(), state);
        }
        return true;
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /** removeBlock */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** The y an entity at (x, y, z) stands on: the top of the highest solid block at or below its feet. */
    public double groundBelow(double x, double y, double z) {
        NavigableMap<Integer, BlockState> placed = columns.getOrDefault(columnKey(Mth.m_14107_(x), Mth.m_14107_(z)), Collections.emptyNavigableMap());
        for (Map.Entry<Integer, BlockState> entry = placed.floorEntry(Mth.m_14107_(y + 1.0E-6D)); entry != null;
                entry = placed.lowerEntry(entry.getKey())) {
            if (entry.getValue().m_60819_().m_76178_()) {
                return entry.getKey() + 1.0D;
            }
        }
        return floorY != null ? floorY : Double.NEGATIVE_INFINITY;
    }

    public int m_6924_(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored: every kind gives one above the highest placed block of
        // the column, or the floor top if that is higher.
        NavigableMap<Integer, BlockState> placed = columns.get(columnKey(x, z));
        int top = floorY != null ? floorY : m_141937_();
        return placed == null || placed.isEmpty() ? top : Math.max(top, placed.lastKey() + 1);
    }

    /** canSeeSky: nothing but air above the position. */
    public boolean m_45527_(BlockPos pos) {
        return m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    /** clip: walks the segment in small steps and stops at the first block that is not air. */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_();
        Vec3 to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        // Unlike Minecraft's exact block walk, this samples every tenth of a block, ignores the
        // block mode and always reports the UP face; a segment of length 2 takes 20 samples.
        int steps = Math.max(1, (int) Math.ceil(delta.m_82553_() * 10.0D));
        for (int i = 1; i <= steps; i++) {
            Vec3 point = from.m_82549_(delta.m_82490_((double) i / steps));
            BlockPos pos = BlockPos.m_274446_(point);
            BlockState state = m_8055_(pos);
            if (!state.m_60795_() && (context.getFluid() != ClipContext.Fluid.NONE || state.m_60819_().m_76178_())) {
                return new BlockHitResult(point, net.minecraft.core.Direction.UP, pos, false);
            }
        }
        return BlockHitResult.m_82426_(to, net.minecraft.core.Direction.UP, BlockPos.m_274446_(to));
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, Level.ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.explode();
        return explosion;
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Every sound played at a position in this level, in order. */
    public List<SoundEvent> playedSounds() {
        return sounds;
    }

    /** addFreshEntity: posts EntityJoinLevelEvent; a cancelled join keeps the entity out. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false))) {
            return false;
        }
        entity.m_284535_(this);
        entities.add(entity);
        return true;
    }

    /** Takes an entity out of this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** Every entity in the level, players included. */
    public List<Entity> allEntities() {
        return List.copyOf(entities);
    }

    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    public Player m_46003_(UUID id) {
        for (Entity entity : entities) {
            if (entity instanceof Player player && entity.m_20148_().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Spectators are counted here, while Minecraft's version leaves them out.
     */
    public List<Entity> m_45933_(Entity except, AABB box) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity != except && entity.m_20191_().m_82381_(box)) {
                found.add(entity);
            }
        }
        return found;
    }

    /**
     * Spectators pass here too, unlike Minecraft.
     */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
