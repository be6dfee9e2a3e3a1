// Stand-in for the game's MeshData: a built mesh's draw state and vertex bytes.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.Nullable;

public class MeshData implements AutoCloseable {
    public record DrawState(VertexFormat format, int vertexCount, PrimitiveTopology mode) {
    }

    private final DrawState drawState;
    private ByteBuffer vertexBuffer;

    MeshData(DrawState drawState, ByteBuffer vertexBuffer) {
        this.drawState = drawState;
        this.vertexBuffer = vertexBuffer;
    }

    public DrawState drawState() {
        return this.drawState;
    }

    public ByteBuffer vertexBuffer() {
        return this.vertexBuffer;
    }

    /** Lines and strips draw unindexed. */
    @Nullable
    public ByteBuffer indexBuffer() {
        // Always null here, unlike the game's MeshData, which can carry a built index buffer.
        return null;
    }

    @Override
    public void close() {
        this.vertexBuffer = null;
    }
}
