// Stand-in for Minecraft's AttributeModifier: only the members this mod uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    public AttributeModifier(UUID id, String name, double amount, AttributeModifier.Operation operation) {
    }

    public double m_22218_() {
        return 0;
    }

    public enum Operation {
        ADDITION, MULTIPLY_TOTAL;
    }
}
