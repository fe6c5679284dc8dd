// Stand-in for Minecraft's BufferBuilder: only the members this mod uses.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
    }

    public BufferBuilder.RenderedBuffer m_231175_() {
        return null;
    }

    public static class RenderedBuffer {
    }
}
