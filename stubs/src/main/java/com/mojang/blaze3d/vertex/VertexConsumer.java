// Stand-in for Minecraft's VertexConsumer: a sink for vertex data.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public interface VertexConsumer {
    /** color(int argb) */
    VertexConsumer m_193479_(int argb);

    /** vertex(matrix, x, y, z) */
    VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z);

    /** endVertex */
    void m_5752_();
}
