/*
 * Runs a caller's draw code with the effect pipeline while an effect number is set, so only draws
 * made inside the callback carry it.
 */
package com.fenrofen.axiom.render;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.fenrofen.axiom.core_rendering.AxiomRenderPipelines;
import com.fenrofen.axiom.core_rendering.AxiomRenderer;

import java.util.function.BiConsumer;

public class EffectRenderer {
    /** Hands the renderer the effect pipeline and the main target (null). */
    public static void render(BiConsumer<RenderPipeline, RenderTarget> renderer, int effect) {
        AxiomRenderer.setShaderEffect(effect);
        renderer.accept(AxiomRenderPipelines.EFFECT, null);
        // Reached only if accept returns normally; an exception leaves the effect set for later
        // draws.
        AxiomRenderer.setShaderEffect(0);
    }
}
