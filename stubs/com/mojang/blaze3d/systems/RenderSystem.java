// Stand-in for the game's RenderSystem and GPU: checks each draw and records it in draws instead of drawing.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector4f;

public class RenderSystem {
    public static final int USAGE_STATIC_WRITE = 1;

    public static class GpuBuffer implements AutoCloseable {
        private ByteBuffer data;

        private GpuBuffer(ByteBuffer data) {
            this.data = data;
        }

        @Override
        public void close() {
            this.data = null;
        }
    }

    public record Draw(RenderPipeline pipeline, RenderTarget target, MeshData.DrawState drawState, ByteBuffer vertices, Matrix4f modelView, Vector4f colour, int effect) {
    }

    public static final List<Draw> draws = new ArrayList<>();

    private static final Matrix4fStack modelViewStack = new Matrix4fStack(16);
    private static final Vector4f shaderColor = new Vector4f(1, 1, 1, 1);
    private static int shaderEffect = 0;
    private static Thread renderThread;

    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static void assertOnRenderThread() {
        if (Thread.currentThread() != renderThread) {
            throw new IllegalStateException("Called off the render thread");
        }
    }

    public static Matrix4fStack getModelViewStack() {
        return modelViewStack;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor.set(r, g, b, a);
    }

    public static void setShaderEffect(int effect) {
        shaderEffect = effect;
    }

    /**
     * This stub ignores usage and only copies data's remaining bytes into a direct buffer, whereas
     * the game passes the usage flags on when it creates the GPU buffer.
     */
    public static GpuBuffer createBuffer(int usage, ByteBuffer data) {
        assertOnRenderThread();
        return new GpuBuffer(ByteBuffer.allocateDirect(data.remaining()).put(data.duplicate()).flip());
    }

    /**
     * indices is never read in this stub, so an indexed draw is recorded as if it had no index
     * buffer, unlike the game, which draws through the indices.
     */
    public static void draw(RenderPipeline pipeline, @Nullable RenderTarget target, GpuBuffer vertices, @Nullable GpuBuffer indices, MeshData.DrawState drawState) {
        assertOnRenderThread();
        if (vertices.data == null) {
            throw new IllegalStateException("Vertex buffer is closed");
        }
        if (!pipeline.format().equals(drawState.format()) || pipeline.topology() != drawState.mode()) {
            throw new IllegalStateException("Pipeline " + pipeline.name() + " does not match the mesh");
        }
        draws.add(new Draw(pipeline, target, drawState, vertices.data.asReadOnlyBuffer(), new Matrix4f(modelViewStack), new Vector4f(shaderColor), shaderEffect));
    }
}
