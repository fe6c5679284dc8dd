// Stand-in for Minecraft's BufferBuilder: accepts vertices and counts them; nothing is drawn.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;

public class BufferBuilder implements VertexConsumer {
    private int vertexCount;

    /** begin(mode, format) */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        vertexCount = 0;
    }

    @Override
    public VertexConsumer m_193479_(int argb) {
        return this;
    }

    @Override
    public VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertexCount++;
    }

    /** end(): the finished buffer */
    public BufferBuilder.RenderedBuffer m_231175_() {
        return new RenderedBuffer(vertexCount);
    }

    public static class RenderedBuffer {
        private final int vertexCount;

        RenderedBuffer(int vertexCount) {
            this.vertexCount = vertexCount;
        }

    }
}
