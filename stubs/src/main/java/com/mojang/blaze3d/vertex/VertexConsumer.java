// Stand-in for Minecraft's VertexConsumer: only the members this mod uses.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    default VertexConsumer m_193479_(int argb) {
        return null;
    }

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return null;
    }

    default void m_5752_() {
        
    }
}
