// Stand-in for Minecraft's VertexFormat: only the members this mod uses.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    public enum Mode {
        QUADS;
    }
}
