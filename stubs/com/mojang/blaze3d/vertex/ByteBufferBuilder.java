// Stand-in for the game's ByteBufferBuilder: a growable direct buffer that hands over what was written.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        this.buffer = ByteBuffer.allocateDirect(capacity);
    }

    void putFloat(float value) {
        if (this.buffer.remaining() < Float.BYTES) {
            ByteBuffer grown = ByteBuffer.allocateDirect(this.buffer.capacity() * 2);
            grown.put(this.buffer.flip());
            this.buffer = grown;
        }
        this.buffer.putFloat(value);
    }

    /** Hands the written bytes over, ready to read, and starts a new buffer. */
    ByteBuffer build() {
        ByteBuffer built = this.buffer.flip();
        this.buffer = ByteBuffer.allocateDirect(built.capacity());
        return built;
    }

    @Override
    public void close() {
        this.buffer = null;
    }
}
