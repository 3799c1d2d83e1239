// Stand-in for Minecraft 1.21.1: DefaultVertexFormat constants
package com.mojang.blaze3d.vertex;

/**
 * Name-only formats here; Minecraft's define element layouts.
 */
public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("Position,Color,UV0,UV1,UV2,Normal");
    public static final VertexFormat PARTICLE = new VertexFormat("Position,UV0,Color,UV2");
    public static final VertexFormat POSITION_COLOR = new VertexFormat("Position,Color");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("Position,Color,UV0,UV2");
}
