// Stand-in for the game's DefaultVertexFormat: the two formats the project builds, all floats.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.vertex.VertexFormat;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat(28); // position 3, colour 4
    public static final VertexFormat POSITION_COLOR_NORMAL_LINE_WIDTH = new VertexFormat(44); // then normal 3, line width 1
}
