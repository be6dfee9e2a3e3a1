/*
 * Draws a cached unit cube at a world position as an outline, plain or directional, plus a shaded
 * body for the solid style. The three meshes span 0 to 1 on each axis and are shared by every
 * call. They are rebuilt only when the base line width changes, then moved into place by a
 * model-view translation relative to the render context's position.
 */
package com.fenrofen.axiom.render.renderable;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.fenrofen.axiom.core_rendering.AxiomRenderPipelines;
import com.fenrofen.axiom.core_rendering.AxiomRenderer;
import com.fenrofen.axiom.render.AxiomVertexData;
import com.fenrofen.axiom.render.AxiomWorldRenderContext;
import com.fenrofen.axiom.render.EffectRenderer;
import com.fenrofen.axiom.render.Shapes;
import com.fenrofen.axiom.utils.RenderHelper;

public class RenderableUnitBox {
    private static final AxiomVertexData directionalLineBox = new AxiomVertexData();
    private static final AxiomVertexData lineBox = new AxiomVertexData();
    private static final AxiomVertexData shadedBox = new AxiomVertexData();
    /**
     * Line width is passed into the line meshes when they are built, so this records the width
     * they were built with; starting at 0 makes the first call with a nonzero width clear meshes
     * that are still empty.
     */
    private static float lastLineWidth = 0;

    public static void render(AxiomWorldRenderContext rc, BoundingBoxStyle style, double x, double y, double z) {
        if (RenderHelper.baseLineWidth != lastLineWidth) {
            lastLineWidth = RenderHelper.baseLineWidth;
            directionalLineBox.clear();
            lineBox.clear();
            // The shaded box does not use line width but is cleared too, so all three rebuild
            // together.
            shadedBox.clear();
        }

        // isEmpty is true on first use or after clear, so each mesh is rebuilt here only when
        // missing.
        if (directionalLineBox.isEmpty()) {
            directionalLineBox.update(PrimitiveTopology.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, b-> Shapes.directionalLineBox(b, 0, 0, 0, 1, 1, 1, RenderHelper.baseLineWidth));
        }

        if (lineBox.isEmpty()) {
            lineBox.update(PrimitiveTopology.LINES, DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, b-> Shapes.lineBox(b, 0, 0, 0, 1, 1, 1, RenderHelper.baseLineWidth));
        }

        if (shadedBox.isEmpty()) {
            shadedBox.update(PrimitiveTopology.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR, b-> Shapes.shadedBox(b, 0, 0, 0, 1, 1, 1));
        }

        PoseStack poseStack = rc.poseStack();
        poseStack.pushPose();
        // Converts from world to context-relative coordinates: a box at x = 10 with the context at
        // x = 8.5 is drawn at 1.5.
        poseStack.translate(x - rc.x(), y - rc.y(), z - rc.z());
        RenderHelper.pushModelViewMatrix(poseStack.last().pose());

        AxiomVertexData lineVertices;
        if (style == BoundingBoxStyle.DIRECTIONAL_OUTLINE) {
            lineVertices = directionalLineBox;
        } else {
            lineVertices = lineBox;
        }

        AxiomRenderer.setShaderColour(1f, 1f, 1f, 0.5f);
        // Two passes over the same outline at alpha 0.5 then 0.15; the second upload returns the
        // buffer made by the first without uploading again.
        AxiomRenderer.renderPipeline(AxiomRenderPipelines.LINES_WITHOUT_WRITE_DEPTH, null, lineVertices.upload());

        AxiomRenderer.setShaderColour(1f, 1f, 1f, 0.15f);
        AxiomRenderer.renderPipeline(AxiomRenderPipelines.LINES_IGNORE_DEPTH, null, lineVertices.upload());

        // Reset to opaque white so later draws, including the solid pass, are not tinted by the
        // outline alpha.
        AxiomRenderer.setShaderColour(1f, 1f, 1f, 1f);
        if (style == BoundingBoxStyle.SOLID) {
            EffectRenderer.render((pipeline, target) -> AxiomRenderer.renderPipeline(pipeline, target, shadedBox.upload()), 3);
        }

        // Pops in reverse order of the pushes above; skipping either would leave the translation
        // applied to later rendering.
        RenderHelper.popModelViewStack();
        poseStack.popPose();
    }

}
