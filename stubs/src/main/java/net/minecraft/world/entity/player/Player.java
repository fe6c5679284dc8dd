// Stand-in for Minecraft's Player: a player's profile, inventory and the items it picks up, game mode, attack and its strength, with Forge's tick and attack events.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    private int attackStrengthTicker;
    /** totalExperience */
    public int f_36079_;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = gameProfile;
        m_20084_(gameProfile.getId());
    }

    /** createAttributes */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D)
                .m_22266_(Attributes.f_22283_);
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        attackStrengthTicker++;
        if (m_6084_() && !m_5833_()) {
            for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0D, 0.5D, 1.0D))) {
                item.m_6123_(this);
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void tickDeath() {
        f_20919_++;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.m_8020_(40);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40, stack);
    }

    /** The game mode, and what it allows. */
    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        abilities.f_35937_ = gameMode == GameType.CREATIVE;
        abilities.f_35934_ = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
    }

    public GameType gameMode() {
        return gameMode;
    }

    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        // Minecraft's player is also spared drowning, fall, fire and freeze damage when the
        // matching game rule is off; no game rule counts here.
        return super.m_6673_(source) || abilities.f_35934_ && !source.type().bypassesInvulnerability();
    }

    /** getCurrentItemAttackStrengthDelay: ticks to recharge a full swing. */
    public float m_36333_() {
        return (float) (1.0D / m_21133_(Attributes.f_22283_) * 20.0D);
    }

    public float m_36403_(float adjustTicks) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + adjustTicks) / m_36333_()));
    }

    /** resetAttackStrengthTicker */
    public void m_36334_() {
        attackStrengthTicker = 0;
    }

    /** attack: AttackEntityEvent, then a hit scaled by how charged the swing was. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) {
            return;
        }
        // Minecraft's attack also adds enchantment damage, critical hits, sweeps and knockback,
        // and it skips targets that cannot be attacked; this stub does none of these.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float strength = m_36403_(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        m_36334_();
        if (damage > 0.0F) {
            target.m_6469_(m_269291_().m_269075_(this), damage);
        }
    }

    /** interactOn: using (right-clicking) an entity; a spectator only looks. */
    public net.minecraft.world.InteractionResult m_36157_(Entity entity, InteractionHand hand) {
        return m_5833_() ? net.minecraft.world.InteractionResult.PASS : entity.m_6096_(this, hand);
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // includeThrowerName is ignored here and the throw has no random spread, whereas Minecraft
        // records the thrower when asked.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3D, look.f_82480_ * 0.3D + 0.1D, look.f_82481_ * 0.3D);
        item.m_32010_(40);
        m_9236_().m_7967_(item);
        return item;
    }

    /** getEyeY */
    public double m_20188_() {
        return m_20186_() + m_20192_();
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public void m_6756_(int xp) {
        // Only the total changes here; Minecraft also raises the experience level and progress.
        f_36079_ = Math.max(0, f_36079_ + xp);
    }

    /** A dead player drops the whole inventory unless keepInventory is on. */
    @Override
    protected void dropDeathItems(List<ItemEntity> drops) {
        // Items with Curse of Vanishing are not removed first here, as Minecraft does before
        // dropping.
        if (m_9236_().m_46469_().m_46207_(GameRules.f_46133_)) {
            return;
        }
        for (ItemStack stack : inventory.removeAll()) {
            drops.add(new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack));
        }
    }
}
