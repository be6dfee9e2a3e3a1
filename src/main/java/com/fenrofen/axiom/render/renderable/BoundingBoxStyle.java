/*
 * Two box styles; the example parses them from arguments by exact name.
 */
package com.fenrofen.axiom.render.renderable;

public enum BoundingBoxStyle {
    DIRECTIONAL_OUTLINE,
    SOLID
}
