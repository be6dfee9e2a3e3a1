package com.fenrofen.axiom.core_rendering;

import com.mojang.blaze3d.systems.RenderSystem;

public enum AxiomBufferUsage {
    STATIC_WRITE(RenderSystem.USAGE_STATIC_WRITE);

    /** The RenderSystem usage that this stands for. */
    final int usage;

    AxiomBufferUsage(int usage) {
        this.usage = usage;
    }
}
