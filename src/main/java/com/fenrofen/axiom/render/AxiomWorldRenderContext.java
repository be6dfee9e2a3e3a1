package com.fenrofen.axiom.render;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * x, y and z are the camera's position.
 */
public record AxiomWorldRenderContext(PoseStack poseStack, double x, double y, double z) {
}
