/*
 * Tests AxiomVertexData, whose update takes vertices from any thread, while upload turns them into
 * a draw buffer only on the render thread. The tests check that a buffer is reused until new data
 * arrives, and that an empty update or clear leaves nothing to draw. They also check that old
 * buffers stay drawable until EditorUI.endFrame and that a mesh pending past two seconds still
 * uploads.
 */
package com.fenrofen.axiom.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.fenrofen.axiom.core_rendering.AxiomDrawBuffer;
import com.fenrofen.axiom.core_rendering.AxiomRenderPipelines;
import com.fenrofen.axiom.core_rendering.AxiomRenderer;
import com.fenrofen.axiom.editor.EditorUI;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class AxiomVertexDataTest {

    @BeforeEach
    void startFrame() {
        // Each test records its own thread as the render thread and empties the draw log, so the
        // last entry in draws always comes from this test.
        RenderSystem.initRenderThread();
        RenderSystem.draws.clear();
    }

    /** Three vertices, the first at x. */
    private static void update(AxiomVertexData data, float x) {
        data.update(PrimitiveTopology.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR, b -> {
            // Three POSITION_COLOR vertices at y 0, 1 and 2: 28 bytes each, 84 in all, as
            // drawFirstX checks.
            for (int i = 0; i < 3; i++) {
                b.addVertex(x, i, 0).setColor(1, 1, 1, 1);
            }
        });
    }

    /** Draws the data's buffer and gives the x of its first vertex. */
    private static float drawFirstX(AxiomVertexData data) {
        // EFFECT is used because its format and topology match what update writes;
        // RenderSystem.draw throws on a mismatch.
        AxiomRenderer.renderPipeline(AxiomRenderPipelines.EFFECT, null, data.upload());
        RenderSystem.Draw draw = RenderSystem.draws.get(RenderSystem.draws.size() - 1);
        assertEquals(3, draw.drawState().vertexCount());
        assertEquals(3 * 28, draw.vertices().remaining());
        return draw.vertices().getFloat(0);
    }

    @Test
    void meshBuiltOnAnotherThreadDrawsOnTheRenderThreadUntilAnEmptyUpdate() throws Exception {
        AxiomVertexData data = new AxiomVertexData();
        Thread builder = new Thread(() -> update(data, 7));
        builder.start();
        // join makes the update finish before the render thread reads the data.
        builder.join();

        assertFalse(data.isEmpty());
        AxiomDrawBuffer buffer = data.upload();
        // A second upload with no new update must give the same buffer.
        assertSame(buffer, data.upload());
        assertEquals(7f, drawFirstX(data));

        data.update(PrimitiveTopology.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR, b -> {});
        assertTrue(data.isEmpty());
        assertNull(data.upload());
        // The replaced buffer still draws within the frame; only endFrame closes it, after which
        // drawing it throws.
        buffer.draw(AxiomRenderPipelines.EFFECT, null);
        EditorUI.endFrame();
        assertThrows(IllegalStateException.class, () -> buffer.draw(AxiomRenderPipelines.EFFECT, null));
    }

    @Test
    void meshPendingForTwoSecondsIsCopiedByTheNextUpdateAndStillUploads() throws Exception {
        AxiomVertexData stale = new AxiomVertexData();
        update(stale, 5);
        // 2100 ms puts the first mesh just past two seconds pending before another instance's
        // update.
        Thread.sleep(2100);
        update(new AxiomVertexData(), 6);

        // The only check is that the stale instance still draws its own x of 5.
        assertEquals(5f, drawFirstX(stale));
    }

    @Test
    void clearFreesAtEndOfFrameAndPendingUploadNeedsTheRenderThread() throws Exception {
        AxiomVertexData data = new AxiomVertexData();
        update(data, 1);
        AxiomDrawBuffer buffer = data.upload();
        // clear empties the data at once, but its buffer stays open until endFrame.
        data.clear();
        assertTrue(data.isEmpty());
        EditorUI.endFrame();
        assertThrows(IllegalStateException.class, () -> buffer.draw(AxiomRenderPipelines.EFFECT, null));

        // The same instance takes new data after clear.
        update(data, 2);
        assertEquals(2f, drawFirstX(data));

        update(data, 3);
        FutureTask<AxiomDrawBuffer> offThread = new FutureTask<>(data::upload);
        new Thread(offThread).start();
        // An upload off the render thread must fail; FutureTask.get wraps the
        // IllegalStateException in an ExecutionException.
        ExecutionException failure = assertThrows(ExecutionException.class, offThread::get);
        assertInstanceOf(IllegalStateException.class, failure.getCause());
    }
}
