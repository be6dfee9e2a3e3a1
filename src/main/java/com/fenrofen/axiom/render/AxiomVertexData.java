/*
 * Builds vertex meshes on whatever thread calls update, keeps the result as pending mesh data, and
 * turns it into a GPU draw buffer when upload runs on the render thread. Each thread writes into
 * its own ByteBufferBuilder, held by a thread-local provider. That provider also lists the pending
 * meshes still backed by the builder. On that thread's next update, any entry at least two seconds
 * old is copied into its own buffers and released. Locks guard the per-thread list, each pending
 * mesh and each AxiomVertexData, and Cleaner registrations free builders, pending data and draw
 * buffers when their owners are closed or become unreachable.
 */
package com.fenrofen.axiom.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.vertex.VertexFormat;
import com.fenrofen.axiom.GlobalCleaner;
import com.fenrofen.axiom.core_rendering.AxiomBufferUsage;
import com.fenrofen.axiom.core_rendering.AxiomDrawBuffer;
import com.fenrofen.axiom.editor.EditorUI;

import java.lang.ref.Cleaner;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

public class AxiomVertexData implements AutoCloseable {

    /**
     * Holds one built mesh from update until it is uploaded, copied or closed; each call on it in
     * this file is made while holding its lock, since the building thread may copy it while
     * another thread uploads or closes it.
     */
    private static class PendingMeshData {
        private MeshData meshData;
        private Instant createdAt;
        // If meshData is null, we have grabbed a copy of these:
        private MeshData.DrawState drawState = null;
        private ByteBuffer vertexBuffer = null;
        private ByteBuffer indexBuffer = null;
        private boolean closed = false;

        private final Lock lock = new ReentrantLock();

        public PendingMeshData(MeshData meshData, Instant createdAt) {
            this.meshData = meshData;
            this.createdAt = createdAt;
        }

        /**
         * Passes either the original MeshData or the copied draw state and buffers to the draw
         * buffer, then marks itself closed, so a second upload throws.
         */
        public void upload(AxiomDrawBuffer drawBuffer) {
            if (this.closed) {
                throw new RuntimeException("Cannot upload mesh data that has been closed");
            }

            if (this.meshData != null) {
                drawBuffer.upload(this.meshData);
                this.meshData = null;
                this.closed = true;
            } else {
                drawBuffer.upload(this.drawState, this.vertexBuffer, this.indexBuffer);
                this.drawState = null;
                this.vertexBuffer = null;
                this.indexBuffer = null;
                this.closed = true;
            }
        }

        public void makeCopyIfElapsed(Instant now) {
            if (this.closed) {
                return;
            }

            // Duration.getSeconds truncates, so a gap of 1.9 seconds gives 1 and no copy, while
            // 2.0 seconds gives 2 and triggers one; abs makes a negative gap count by its size.
            if (Duration.between(this.createdAt, now).abs().getSeconds() > 1) {
                this.makeCopy();
            }
        }

        /**
         * Detaches the mesh from the thread's shared builder by copying the draw state and both
         * buffers, then closing and dropping the MeshData; upload then uses the copies, and a
         * second call does nothing.
         */
        public void makeCopy() {
            if (this.meshData != null) {
                this.drawState = this.meshData.drawState();
                this.vertexBuffer = this.copyByteBuffer(this.meshData.vertexBuffer());
                this.indexBuffer = this.copyByteBuffer(this.meshData.indexBuffer());

                this.meshData.close();
                this.meshData = null;
            }
        }

        private ByteBuffer copyByteBuffer(ByteBuffer in) {
            if (in == null) {
                return null;
            }

            // Copies the bytes from position to limit and keeps the source direct or heap;
            // duplicate leaves the source position untouched and flip readies the copy, so a
            // 40-byte remainder gives a buffer with position 0 and limit 40.
            ByteBuffer out = in.isDirect() ? ByteBuffer.allocateDirect(in.remaining()) : ByteBuffer.allocate(in.remaining());
            out.put(in.duplicate());
            out.flip();
            return out;
        }

        public void close() {
            if (this.meshData != null) {
                this.meshData.close();
                this.meshData = null;
            }
            this.drawState = null;
            this.vertexBuffer = null;
            this.indexBuffer = null;
            this.closed = true;
        }

        /**
         * True once upload, makeCopy or close has run, which is how update decides to drop the
         * entry from its thread's list.
         */
        public boolean isClosedOrCopied() {
            return this.meshData == null;
        }
    }

    private static class VertexConsumerProvider implements AutoCloseable {

        /**
         * Kept apart from the provider so the cleaning action holds no reference to the provider,
         * which would keep it reachable and stop the Cleaner from ever running it.
         */
        private static class VertexConsumerProviderInner implements Runnable {
            private final ByteBufferBuilder byteBufferBuilder = new ByteBufferBuilder(256);
            /**
             * Pending meshes built on this thread that may still hold MeshData; only this thread's
             * update adds to or prunes it.
             */
            private final List<PendingMeshData> pendingMeshData = new ArrayList<>();

            @Override
            public void run() {
                this.byteBufferBuilder.close();
            }
        }

        private final VertexConsumerProviderInner inner = new VertexConsumerProviderInner();
        private final Lock lock = new ReentrantLock();
        private final Cleaner.Cleanable cleanable;

        private VertexConsumerProvider() {
            cleanable = GlobalCleaner.INSTANCE.register(this, inner);
        }

        /**
         * Every BufferBuilder made on one thread writes into the same ByteBufferBuilder, so older
         * pending meshes from that thread share its memory until copied or uploaded.
         */
        public BufferBuilder begin(PrimitiveTopology mode, VertexFormat vertexFormat) {
            return new BufferBuilder(inner.byteBufferBuilder, mode, vertexFormat);
        }

        @Override
        public void close() {
            this.cleanable.clean();
        }
    }

    /**
     * State freed by the Cleaner or by clear: the mesh awaiting upload and the current draw
     * buffer, kept apart from AxiomVertexData for the same Cleaner reachability reason.
     */
    private static class AxiomVertexDataInner implements Runnable {
        private PendingMeshData pendingMeshData = null;
        private AxiomDrawBuffer drawBuffer = null;

        /**
         * Takes the mesh's own lock so closing cannot overlap a copy or upload of it from another
         * thread; when the Cleaner runs this, the outer lock is not held.
         */
        private void closePendingMeshDataWithLock() {
            PendingMeshData pendingMeshData = this.pendingMeshData;
            this.pendingMeshData = null;

            if (pendingMeshData != null) {
                pendingMeshData.lock.lock();
                try {
                    pendingMeshData.close();
                } finally {
                    pendingMeshData.lock.unlock();
                }
            }
        }

        @Override
        public void run() {
            this.closePendingMeshDataWithLock();

            if (this.drawBuffer != null) {
                // Handed to EditorUI.deferredClose rather than closed here, since run is reached
                // from a Cleaner thread as well as from clear.
                EditorUI.deferredClose(this.drawBuffer);
                this.drawBuffer = null;
            }
        }
    }

    private static final ThreadLocal<VertexConsumerProvider> LOCAL_PROVIDER = ThreadLocal.withInitial(VertexConsumerProvider::new);

    private final AxiomVertexDataInner inner = new AxiomVertexDataInner();
    /**
     * Set by update and cleared by the next upload; while set, isEmpty and upload look at the
     * pending mesh instead of the draw buffer.
     */
    private boolean needsUpload = false;

    private final Cleaner.Cleanable cleanable;
    private final Lock lock = new ReentrantLock();

    public AxiomVertexData() {
        this.cleanable = GlobalCleaner.INSTANCE.register(this, inner);
    }

    /**
     * After an update, this reports whether build produced a mesh, otherwise whether a draw buffer
     * exists; after clear both fields are null, so it returns true.
     */
    public boolean isEmpty() {
        if (this.needsUpload) {
            return this.inner.pendingMeshData == null;
        } else {
            return this.inner.drawBuffer == null;
        }
    }

    public void update(PrimitiveTopology mode, VertexFormat vertexFormat, Consumer<VertexConsumer> consumer) {
        PendingMeshData pendingMeshData;

        VertexConsumerProvider provider = LOCAL_PROVIDER.get();
        provider.lock.lock();
        try {
            // The sweep runs only here, so a thread's stale meshes are copied out only when that
            // same thread calls update again.
            Instant now = Instant.now();

            // Copy out stale PendingMeshData and drop copied or closed entries from the list
            provider.inner.pendingMeshData.removeIf((p) -> {
                p.lock.lock();
                try {
                    p.makeCopyIfElapsed(now);
                    return p.isClosedOrCopied();
                } finally {
                    p.lock.unlock();
                }
            });

            BufferBuilder builder = provider.begin(mode, vertexFormat);
            consumer.accept(builder);
            MeshData meshData = builder.build();
            if (meshData != null) {
                pendingMeshData = new PendingMeshData(meshData, now);
                // Registered on the thread's list so a later update on this thread can copy it out
                // if it is still not uploaded.
                provider.inner.pendingMeshData.add(pendingMeshData);
            } else {
                pendingMeshData = null;
            }
        } finally {
            provider.lock.unlock();
        }

        this.lock.lock();
        try {
            // The previous pending mesh is closed under its own lock; it may still sit in a
            // thread's list, which drops it on the next sweep because its MeshData is now null.
            this.inner.closePendingMeshDataWithLock();
            this.inner.pendingMeshData = pendingMeshData;
            this.needsUpload = true;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Uploads to GL buffer, if needed
     */
    @Nullable
    public AxiomDrawBuffer upload() {
        this.lock.lock();
        try {
            if (this.needsUpload) {
                // Cleared first, so a second call before the next update returns the existing
                // buffer without uploading again.
                this.needsUpload = false;

                RenderSystem.assertOnRenderThread();
                PendingMeshData pendingMeshData = this.inner.pendingMeshData;
                this.inner.pendingMeshData = null;

                // First free GL buffer
                if (this.inner.drawBuffer != null) {
                    EditorUI.deferredClose(this.inner.drawBuffer);
                    this.inner.drawBuffer = null;
                }

                // Then upload new buffer data
                if (pendingMeshData != null) {
                    pendingMeshData.lock.lock();
                    try {
                        // A new buffer is made for each upload; if update produced no mesh, the
                        // old buffer is still freed and null is returned.
                        this.inner.drawBuffer = new AxiomDrawBuffer(AxiomBufferUsage.STATIC_WRITE);
                        pendingMeshData.upload(this.inner.drawBuffer);
                    } finally {
                        pendingMeshData.lock.unlock();
                    }
                }
            }

            // Returns the current buffer even when nothing needed uploading, or null if nothing
            // was built or it was cleared.
            return this.inner.drawBuffer;
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Runs the cleanup action under the lock but leaves needsUpload as it is, so isEmpty is true
     * afterwards and callers rebuild with update.
     */
    public void clear() {
        this.lock.lock();
        try {
            this.inner.run();
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public void close() {
        // Cleanable.clean runs the registered action at most once, so later calls and later
        // collection do nothing more.
        this.cleanable.clean();
    }
}
