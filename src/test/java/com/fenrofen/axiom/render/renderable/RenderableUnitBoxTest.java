/*
 * Tests RenderableUnitBox against the draws logged by RenderSystem. A directional box gives two
 * line draws, one depth-tested at alpha 0.5 and one ignoring depth at 0.15. A solid box gives the
 * same two white line draws plus a shaded effect draw. The tests also check translations relative
 * to the camera, per-axis edge colours and normals, a model-view stack restored to identity, and
 * lines rebuilt when the base line width changes.
 */
package com.fenrofen.axiom.render.renderable;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.fenrofen.axiom.render.AxiomWorldRenderContext;
import com.fenrofen.axiom.utils.RenderHelper;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static com.fenrofen.axiom.core_rendering.AxiomRenderPipelines.*;
import static org.junit.jupiter.api.Assertions.*;

class RenderableUnitBoxTest {
    /**
     * Translations are box minus camera: (12, 64, -5) gives (2, 0, 0) and (8.5, 70, 0) gives
     * (-1.5, 6, 5).
     */
    private final AxiomWorldRenderContext camera = new AxiomWorldRenderContext(new PoseStack(), 10, 64, -5);

    @BeforeEach
    void startFrame() {
        RenderSystem.initRenderThread();
        RenderSystem.draws.clear();
    }

    /** Float element of a line vertex: 0-2 position, 3-6 colour, 7-9 normal, 10 line width. */
    private static float element(int draw, int vertex, int element) {
        // A line vertex is 11 floats, 44 bytes, so vertex 2's line width (element 10) sits at byte
        // 2 * 44 + 40 = 128.
        return RenderSystem.draws.get(draw).vertices().getFloat(vertex * 44 + element * 4);
    }

    @Test
    void rendersLinePassesAndTheSolidEffectAroundTheCamera() {
        RenderableUnitBox.render(this.camera, BoundingBoxStyle.DIRECTIONAL_OUTLINE, 12, 64, -5);
        RenderableUnitBox.render(this.camera, BoundingBoxStyle.SOLID, 8.5, 70, 0);

        // Two line draws for each box plus one effect draw for the solid one: 2 + 2 + 1.
        assertEquals(5, RenderSystem.draws.size());
        RenderPipeline[] pipelines = {LINES_WITHOUT_WRITE_DEPTH, LINES_IGNORE_DEPTH, LINES_WITHOUT_WRITE_DEPTH, LINES_IGNORE_DEPTH, EFFECT};
        float[] alphas = {0.5f, 0.15f, 0.5f, 0.15f, 1};
        for (int i = 0; i < 5; i++) {
            RenderSystem.Draw draw = RenderSystem.draws.get(i);
            assertEquals(pipelines[i], draw.pipeline());
            // 24 line vertices are 12 edges of two ends; 34 strip vertices are 6 faces of 4 plus 2
            // repeats at each of 5 joins.
            assertEquals(i < 4 ? 24 : 34, draw.drawState().vertexCount());
            assertEquals(i < 2 ? new Vector3f(2, 0, 0) : new Vector3f(-1.5f, 6, 5), draw.modelView().getTranslation(new Vector3f()));
            assertEquals(new Vector4f(1, 1, 1, alphas[i]), draw.colour());
            assertEquals(i < 4 ? 0 : 3, draw.effect());
        }

        // Each edge runs along one axis; the directional box colours it by that axis, the other is white.
        for (int vertex = 0; vertex < 24; vertex++) {
            for (int axis = 0; axis < 3; axis++) {
                // Vertices pair up as edge start and end, so vertex & ~1 and vertex | 1 are its
                // edge's ends; on a unit box the difference is 1 along the edge's axis and 0
                // elsewhere.
                float direction = element(0, vertex | 1, axis) - element(0, vertex & ~1, axis);
                assertEquals(direction, element(0, vertex, 3 + axis));
                assertEquals(direction, element(0, vertex, 7 + axis));
                assertEquals(1f, element(2, vertex, 3 + axis));
            }
        }
        // Both renders must pop all they pushed, leaving the identity.
        assertEquals(new Matrix4f(), new Matrix4f(RenderSystem.getModelViewStack()));
    }

    @Test
    void newLineWidthRebuildsTheLines() {
        // A solid render logs three draws, so this render owns draws 0-2 and the next owns 3-5.
        RenderableUnitBox.render(this.camera, BoundingBoxStyle.SOLID, 10, 64, -5);
        RenderHelper.baseLineWidth = 5f;
        try {
            RenderableUnitBox.render(this.camera, BoundingBoxStyle.SOLID, 10, 64, -5);
        } finally {
            // Restores the shared static width so later tests see 2 again.
            RenderHelper.baseLineWidth = 2f;
        }
        assertEquals(2f, element(0, 0, 10));
        // Draw 3 is the second render's first line draw, so its width shows the lines were rebuilt
        // at 5.
        assertEquals(5f, element(3, 0, 10));
    }
}
