/*
 * Holds one mesh as GPU buffers, all made with the usage given at construction. Each upload closes
 * the buffers of the one before and creates a new vertex buffer, plus an index buffer when the
 * mesh has one. It keeps the mesh's draw state for draw, which passes the buffers and that state
 * to RenderSystem.draw. close frees the buffers but leaves the fields set, so a later upload can
 * fill the object again.
 */
package com.fenrofen.axiom.core_rendering;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.Nullable;

public class AxiomDrawBuffer implements AutoCloseable {
    private final AxiomBufferUsage usage;
    private MeshData.DrawState drawState = null;
    private RenderSystem.GpuBuffer vertexBuffer = null;
    private RenderSystem.GpuBuffer indexBuffer = null;

    public AxiomDrawBuffer(AxiomBufferUsage usage) {
        this.usage = usage;
    }

    /**
     * Takes ownership of the mesh: it is closed once uploaded.
     */
    public void upload(MeshData meshData) {
        this.upload(meshData.drawState(), meshData.vertexBuffer(), meshData.indexBuffer());
        // The mesh is closed only after its vertex bytes have gone to createBuffer, so they are
        // still readable there.
        meshData.close();
    }

    public void upload(MeshData.DrawState drawState, ByteBuffer vertexBuffer, @Nullable ByteBuffer indexBuffer) {
        // Frees the previous upload's buffers first; otherwise each re-upload would leave them
        // open.
        this.close();
        this.drawState = drawState;
        this.vertexBuffer = RenderSystem.createBuffer(this.usage.usage, vertexBuffer);
        this.indexBuffer = indexBuffer == null ? null : RenderSystem.createBuffer(this.usage.usage, indexBuffer);
    }

    public void draw(RenderPipeline pipeline, @Nullable RenderTarget target) {
        RenderSystem.draw(pipeline, target, this.vertexBuffer, this.indexBuffer, this.drawState);
    }

    @Override
    public void close() {
        if (this.vertexBuffer != null) {
            this.vertexBuffer.close();
        }
        if (this.indexBuffer != null) {
            this.indexBuffer.close();
        }
    }
}
