// Stand-in for Minecraft's DefaultVertexFormat: the vertex formats as distinct inert objects.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat();
}
