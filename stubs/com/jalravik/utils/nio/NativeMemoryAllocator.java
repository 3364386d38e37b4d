// Stand-in for the vendor SDK's native memory allocator (its native library can't be had): the
// buffers are direct ByteBuffers that the garbage collector frees.
package com.jalravik.utils.nio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeMemoryAllocator {
	public static ByteBuffer allocateBuffer(int size) {
		return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
	}

	/** Direct buffers are already aligned as the platform needs. */
	public static ByteBuffer allocateBuffer(int size, int alignment) {
		return allocateBuffer(size);
	}

	/** Nothing to do: the buffer goes with its last reference. */
	public static void freeBuffer(ByteBuffer buffer) {
	}
}
