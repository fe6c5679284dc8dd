// Stand-in for Minecraft's Entity: only the members this mod uses.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    protected Entity(EntityType<?> type, Level level) {
    }

    public float f_19789_;

    public int f_19797_;

    public int f_19802_;

    protected SynchedEntityData f_19804_;

    public boolean f_19812_;

    public boolean f_19864_;

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return null;
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return null;
    }

    public CompoundTag getPersistentData() {
        return null;
    }

    public void m_146870_() {
    }

    public Vec3 m_146892_() {
        return null;
    }

    public float m_146908_() {
        return 0;
    }

    public float m_146909_() {
        return 0;
    }

    public void m_146922_(float yRot) {
    }

    public int m_19879_() {
        return 0;
    }

    public boolean m_20068_() {
        return false;
    }

    public boolean m_20069_() {
        return false;
    }

    public boolean m_20071_() {
        return false;
    }

    public boolean m_20072_() {
        return false;
    }

    public int m_20094_() {
        return 0;
    }

    public boolean m_20096_() {
        return false;
    }

    public UUID m_20148_() {
        return null;
    }

    public String m_20149_() {
        return null;
    }

    public Vec3 m_20154_() {
        return null;
    }

    public Vec3 m_20182_() {
        return null;
    }

    public BlockPos m_20183_() {
        return null;
    }

    public Vec3 m_20184_() {
        return null;
    }

    public double m_20185_() {
        return 0;
    }

    public double m_20186_() {
        return 0;
    }

    public double m_20189_() {
        return 0;
    }

    public AABB m_20191_() {
        return null;
    }

    public float m_20192_() {
        return 0;
    }

    public MinecraftServer m_20194_() {
        return null;
    }

    public CommandSourceStack m_20203_() {
        return null;
    }

    public float m_20205_() {
        return 0;
    }

    public float m_20206_() {
        return 0;
    }

    public void m_20225_(boolean silent) {
    }

    public double m_20238_(Vec3 pos) {
        return 0;
    }

    public void m_20242_(boolean noGravity) {
    }

    public Vec3 m_20252_(float partialTick) {
        return null;
    }

    public void m_20256_(Vec3 motion) {
    }

    public float m_20270_(Entity other) {
        return 0;
    }

    public double m_20275_(double x, double y, double z) {
        return 0;
    }

    public double m_20280_(Entity other) {
        return 0;
    }

    public void m_20282_(boolean swimming) {
    }

    public void m_20331_(boolean invulnerable) {
    }

    public void m_20334_(double x, double y, double z) {
    }

    public void m_213846_(Component message) {
    }

    public DamageSources m_269291_() {
        return null;
    }

    public Component m_5446_() {
        return null;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_5997_(double x, double y, double z) {
    }

    public void m_6021_(double x, double y, double z) {
    }

    public void m_6034_(double x, double y, double z) {
    }

    public boolean m_6060_() {
        return false;
    }

    public float m_6080_() {
        return 0;
    }

    public boolean m_6084_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public EntityType<?> m_6095_() {
        return null;
    }

    public boolean m_6144_() {
        return false;
    }

    public String m_6302_() {
        return null;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public void m_6593_(Component name) {
    }

    public void m_6842_(boolean invisible) {
    }

    public void m_6853_(boolean onGround) {
    }

    public void m_6858_(boolean sprinting) {
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public void m_7311_(int ticks) {
    }

    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
    }

    public Component m_7755_() {
        return null;
    }

    public boolean m_8077_() {
        return false;
    }

    protected void m_8097_() {
    }

    public void m_8119_() {
    }

    public Level m_9236_() {
        return null;
    }
}
