// Stand-in for Minecraft's DamageSource: only the members this mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    public String m_19385_() {
        return null;
    }

    public Holder<DamageType> m_269150_() {
        return null;
    }

    public Entity m_7639_() {
        return null;
    }

    public Entity m_7640_() {
        return null;
    }
}
