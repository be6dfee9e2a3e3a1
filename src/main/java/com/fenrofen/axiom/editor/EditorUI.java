package com.fenrofen.axiom.editor;

import com.fenrofen.axiom.core_rendering.AxiomDrawBuffer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EditorUI {
    private static final Queue<AxiomDrawBuffer> buffersToClose = new ConcurrentLinkedQueue<>();

    /**
     * Safe from any thread; the buffer is closed at the end of the frame.
     */
    public static void deferredClose(AxiomDrawBuffer drawBuffer) {
        buffersToClose.add(drawBuffer);
    }

    /**
     * Called by the host once a frame on the render thread, after drawing.
     */
    public static void endFrame() {
        AxiomDrawBuffer drawBuffer;
        while ((drawBuffer = buffersToClose.poll()) != null) {
            drawBuffer.close();
        }
    }
}
