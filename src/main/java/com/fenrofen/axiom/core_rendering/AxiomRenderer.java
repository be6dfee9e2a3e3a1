/*
 * Thin static forwarders to RenderSystem. Shader colour and effect are global state that later
 * draws pick up and that stays until set again, so callers reset it after use. renderPipeline
 * draws a buffer with a pipeline and a target.
 */
package com.fenrofen.axiom.core_rendering;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

import org.jetbrains.annotations.Nullable;

public class AxiomRenderer {
    public static void setShaderColour(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    public static void setShaderEffect(int effect) {
        RenderSystem.setShaderEffect(effect);
    }

    /**
     * Draws nothing for a null buffer: the last update wrote no vertex.
     */
    public static void renderPipeline(RenderPipeline pipeline, @Nullable RenderTarget target, @Nullable AxiomDrawBuffer drawBuffer) {
        if (drawBuffer != null) {
            drawBuffer.draw(pipeline, target);
        }
    }
}
