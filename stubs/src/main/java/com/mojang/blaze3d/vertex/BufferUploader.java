// Stand-in for Minecraft's BufferUploader: only the members this mod uses.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
