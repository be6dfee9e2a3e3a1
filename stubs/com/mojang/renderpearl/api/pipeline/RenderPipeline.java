// Stand-in for the game's RenderPipeline: names the vertex format, topology and depth state of a draw.
package com.mojang.renderpearl.api.pipeline;

import com.mojang.renderpearl.api.vertex.VertexFormat;

public record RenderPipeline(String name, VertexFormat format, PrimitiveTopology topology, boolean depthTest, boolean depthWrite) {
}
