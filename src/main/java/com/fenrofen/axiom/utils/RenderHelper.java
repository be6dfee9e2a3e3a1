/*
 * Holds a shared base line width and brackets model-view changes: a push multiplies a copy of the
 * stack's top by a matrix, and each push needs a matching pop.
 */
package com.fenrofen.axiom.utils;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public class RenderHelper {
    public static float baseLineWidth = 2f;

    public static void pushModelViewMatrix(Matrix4f matrix) {
        Matrix4fStack modelViewStack = RenderSystem.getModelViewStack();
        modelViewStack.pushMatrix();
        modelViewStack.mul(matrix);
    }

    public static void popModelViewStack() {
        RenderSystem.getModelViewStack().popMatrix();
    }
}
