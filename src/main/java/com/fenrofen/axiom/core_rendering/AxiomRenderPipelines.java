/*
 * Three shared pipelines: two for lines in the same line vertex format, differing only in the
 * depth-test flag, and one for position-colour triangle strips. The two booleans are depth test
 * and depth write, and none of the three writes depth.
 */
package com.fenrofen.axiom.core_rendering;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;

public class AxiomRenderPipelines {
    public static final RenderPipeline LINES_WITHOUT_WRITE_DEPTH = new RenderPipeline("axiom:lines_without_write_depth",
        DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, PrimitiveTopology.LINES, true, false);
    public static final RenderPipeline LINES_IGNORE_DEPTH = new RenderPipeline("axiom:lines_ignore_depth",
        DefaultVertexFormat.POSITION_COLOR_NORMAL_LINE_WIDTH, PrimitiveTopology.LINES, false, false);
    public static final RenderPipeline EFFECT = new RenderPipeline("axiom:effect",
        DefaultVertexFormat.POSITION_COLOR, PrimitiveTopology.TRIANGLE_STRIP, true, false);
}
