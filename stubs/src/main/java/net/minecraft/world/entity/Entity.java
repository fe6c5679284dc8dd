// Stand-in for Minecraft's Entity: identity, position, motion, flags, persistent data and capabilities of anything in a level.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity implements CommandSource {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    protected final SynchedEntityData f_19804_;
    public boolean f_19812_;
    public boolean f_19864_;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private boolean noGravity;
    private boolean silent;
    private boolean invulnerable;
    private boolean invisible;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean swimming;
    private int remainingFireTicks;
    private Component customName;
    private boolean removed;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    /** defineSynchedData */
    protected void m_8097_() {
    }

    /** tick: ages the entity, burns it down, moves it by its motion. */
    public void m_8119_() {
        f_19797_++;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (remainingFireTicks > 0) {
            // In this stub, a fire-immune entity burns down one tick per tick. Minecraft takes
            // four fire ticks off each tick for a fire-immune entity.
            if (!m_5825_() && remainingFireTicks % 20 == 0) {
                m_6469_(m_269291_().m_269387_(), 1.0F);
            }
            remainingFireTicks--;
        }
        if (m_20069_()) {
            remainingFireTicks = 0;
        }
        move();
    }

    /** Applies the motion: gravity and drag when airborne, friction on the ground. */
    protected void move() {
        double gravity = gravity();
        if (deltaMovement.m_82556_() < 1.0E-7D && onGround && gravity >= 0.0D && level.groundBelow(x, y, z) >= y) {
            return;
        }
        double groundY = level.groundBelow(x, y, z);
        double nextY = y + deltaMovement.f_82480_;
        boolean landed = nextY <= groundY && deltaMovement.f_82480_ <= 0.0D;
        if (deltaMovement.f_82480_ < 0.0D) {
            f_19789_ -= (float) deltaMovement.f_82480_;
        }
        m_6034_(x + deltaMovement.f_82479_, landed ? groundY : nextY, z + deltaMovement.f_82481_);
        onGround = landed;
        if (landed) {
            f_19789_ = 0.0F;
        }
        double friction = onGround ? 0.546D : 0.91D;
        deltaMovement = new Vec3(deltaMovement.f_82479_ * friction, onGround && gravity >= 0.0D ? 0.0D : (deltaMovement.f_82480_ - gravity) * 0.98D,
                deltaMovement.f_82481_ * friction);
    }

    /** What this tick takes off the vertical motion: gravity, unless the entity has none; a lift is below zero. */
    protected double gravity() {
        return noGravity ? 0.0D : 0.08D;
    }

    public Level m_9236_() {
        return level;
    }

    /** setLevel */
    public void m_284535_(Level level) {
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    /** setId: a client copy takes the id of the server's entity. */
    public void m_20234_(int id) {
        this.id = id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public String m_20149_() {
        return uuid.toString();
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        Object value = capabilities.get(cap);
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) value);
    }

    /** Attaches a capability instance, as AttachCapabilitiesEvent providers do. */
    public <T> void attachCapability(Capability<T> cap, T instance) {
        capabilities.put(cap, instance);
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        if (!removed) {
            removed = true;
            level.removeEntity(this);
        }
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public BlockPos m_20183_() {
        return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z));
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        // Here the pitch is clamped to [-90, 90]. Minecraft's setXRot stores any finite value
        // unchanged and does its clamping in turn instead.
        this.xRot = Mth.m_14036_(xRot, -90.0F, 90.0F);
    }

    public float m_6080_() {
        return 0.0F;
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    /**
     * The partialTick argument is ignored and the current rotation is used. Minecraft blends the
     * previous and current rotation by partialTick when it is below 1.
     */
    public Vec3 m_20252_(float partialTick) {
        float pitch = xRot * ((float) Math.PI / 180.0F);
        float yaw = -yRot * ((float) Math.PI / 180.0F);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + m_20192_(), z);
    }

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        m_146926_(Mth.m_14177_((float) -(Mth.m_14136_(dy, horizontal) * (180.0F / (float) Math.PI))));
        m_146922_(Mth.m_14177_((float) (Mth.m_14136_(dz, dx) * (180.0F / (float) Math.PI)) - 90.0F));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void m_5997_(double x, double y, double z) {
        deltaMovement = deltaMovement.m_82520_(x, y, z);
        f_19812_ = true;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    /** isSwimming */
    public boolean m_6069_() {
        return swimming;
    }

    /** isInWater: the block at the entity's feet is water. */
    public boolean m_20069_() {
        // Minecraft instead reports whether the bounding box touches water fluid. So, unlike
        // there, a waterlogged block or water reaching above the feet does not count here.
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    /** isInWaterRainOrBubble: rain is not simulated. */
    public boolean m_20071_() {
        return m_20069_();
    }

    /** isInWaterOrBubble: bubble columns are not simulated. */
    public boolean m_20072_() {
        return m_20069_();
    }

    public boolean m_6060_() {
        return remainingFireTicks > 0 && !m_5825_();
    }

    /** fireImmune */
    public boolean m_5825_() {
        return false;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public void m_7311_(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    /** hurt: only living entities take damage here. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** interact: what a player using this entity does; most entities do nothing. */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    public Component m_7755_() {
        return customName != null ? customName : Component.m_237115_(descriptionId());
    }

    /** The translation key of the entity's type, e.g. entity.minecraft.armor_stand. */
    protected String descriptionId() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return id == null ? "entity.unregistered" : "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    public Component m_5446_() {
        return m_7755_();
    }

    public void m_6593_(Component name) {
        customName = name;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public String m_6302_() {
        return m_20149_();
    }

    public boolean m_7307_(Entity other) {
        PlayerTeam team = level.m_6188_().m_83500_(m_6302_());
        return team != null && team == level.m_6188_().m_83500_(other.m_6302_());
    }

    public CommandSourceStack m_20203_() {
        MinecraftServer server = m_20194_();
        return new CommandSourceStack(this, m_20182_(), level instanceof ServerLevel serverLevel ? serverLevel : null,
                permissionLevel(), m_7755_().getString(), m_5446_(), server, this);
    }

    /** The operator level commands run at; players take theirs from the server. */
    protected int permissionLevel() {
        return 0;
    }

    public void m_213846_(Component message) {
    }

    @Override
    public boolean m_6999_() {
        return false;
    }

    @Override
    public boolean m_7028_() {
        return false;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    @Override
    public String toString() {
        // Minecraft's toString also includes the level and prints the coordinates with two
        // decimals. This stub leaves out the level and prints the raw doubles.
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
