// Stand-in for the game's PrimitiveTopology: the two kinds of primitive the project draws.
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    LINES,
    TRIANGLE_STRIP
}
