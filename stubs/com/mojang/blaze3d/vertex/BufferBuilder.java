// Stand-in for the game's BufferBuilder: writes each element's floats in call order and counts vertices.
package com.mojang.blaze3d.vertex;

import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder buffer;
    private final PrimitiveTopology mode;
    private final VertexFormat format;
    private int vertexCount = 0;

    public BufferBuilder(ByteBufferBuilder buffer, PrimitiveTopology mode, VertexFormat format) {
        this.buffer = buffer;
        this.mode = mode;
        this.format = format;
    }

    private VertexConsumer put(float... values) {
        for (float value : values) {
            this.buffer.putFloat(value);
        }
        return this;
    }

    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        this.vertexCount++;
        return this.put(x, y, z);
    }

    @Override
    public VertexConsumer setColor(float r, float g, float b, float a) {
        return this.put(r, g, b, a);
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        return this.put(x, y, z);
    }

    @Override
    public VertexConsumer setLineWidth(float lineWidth) {
        return this.put(lineWidth);
    }

    @Nullable
    public MeshData build() {
        ByteBuffer bytes = this.buffer.build();
        if (this.vertexCount == 0) {
            return null;
        }
        // This stub checks only the total byte count at build, unlike the game's builder, which
        // checks each vertex for missing elements as the next one starts.
        if (bytes.remaining() != this.vertexCount * this.format.vertexSize()) {
            throw new IllegalStateException("A vertex lacks an element of its format");
        }
        return new MeshData(new MeshData.DrawState(this.format, this.vertexCount, this.mode), bytes);
    }
}
