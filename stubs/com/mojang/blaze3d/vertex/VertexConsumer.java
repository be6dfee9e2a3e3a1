// Stand-in for the game's VertexConsumer: takes the elements of each vertex in turn.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);

    VertexConsumer setColor(float r, float g, float b, float a);

    VertexConsumer setNormal(float x, float y, float z);

    VertexConsumer setLineWidth(float lineWidth);
}
