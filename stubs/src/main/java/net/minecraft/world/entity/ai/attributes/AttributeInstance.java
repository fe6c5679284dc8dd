// Stand-in for Minecraft's AttributeInstance: only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeInstance {
    public void m_22100_(double value) {
    }

    public AttributeModifier m_22111_(UUID id) {
        return null;
    }

    public double m_22115_() {
        return 0;
    }

    public void m_22118_(AttributeModifier modifier) {
    }

    public void m_22120_(UUID id) {
    }

    public void m_22130_(AttributeModifier modifier) {
    }

    public double m_22135_() {
        return 0;
    }
}
