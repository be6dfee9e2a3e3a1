// Stand-in for the game's VertexFormat: the bytes of one vertex as the stand-in BufferBuilder writes it.
package com.mojang.renderpearl.api.vertex;

public record VertexFormat(int vertexSize) {
}
