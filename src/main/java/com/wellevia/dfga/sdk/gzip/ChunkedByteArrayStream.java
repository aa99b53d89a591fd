package com.wellevia.dfga.sdk.gzip;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 由多个分块buffer组成的字节输出流
 */
public class ChunkedByteArrayStream extends OutputStream {
    /**
     * Returned when count is zero so toByteArray allocates nothing for an empty stream; a
     * zero-length array cannot be changed through this reference.
     */
    private static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * The list of buffers, which grows and never reduces.
     */
    private final List buffers;

    /**
     * The index of the current buffer.
     */
    private int currentIndex;

    /**
     * The total count of bytes in all the filled buffers.
     */
    private int bufferOffset;

    /**
     * The count of bytes written.
     */
    private int count;

    /**
     * The current buffer.
     */
    private byte[] currentBuffer;

    /**
     * Creates a chunked byte array output stream with a default size of 1024 bytes.
     */
    public ChunkedByteArrayStream() {
        this(1024);
    }

    /**
     * 分配新的buffer
     */
    private void allocateBuffer(final int size) {
        // Growth example: with the default 1024-byte first buffer, writing byte 1025 calls this
        // with size 1025 and creates a buffer of max(2048, 1025 - 0) = 2048 bytes, then
        // bufferOffset becomes 1024.
        if (currentIndex < buffers.size() - 1) {
            //skip to next cached buffer
            // 跳到下一个缓存的buffer
            bufferOffset += currentBuffer.length;
            currentIndex++;
            currentBuffer = (byte[]) buffers.get(currentIndex);
        } else {
            //need to create a new buffer
            int newBufferSize = size;
            // 是否还没创建第一个buffer
            if (currentBuffer == null) {
                // 第一个创建的buffer，所以偏移地址为0
                bufferOffset = 0;
            } else {
                // 新buffer的大小取上一个buffer长度的两倍与所需大小中的较大值
                newBufferSize = Math.max(currentBuffer.length << 1, size - bufferOffset);
                // 新buffer的起始地址为之前所有buffer长度之和
                bufferOffset += currentBuffer.length;
            }
            currentIndex++;
            currentBuffer = new byte[newBufferSize];
            buffers.add(currentBuffer);
        }
    }

    @Override
    public String toString() {
        // Decodes the bytes with the platform default charset.
        return new String(toByteArray());
    }

    // Writes len bytes from the specified byte array starting at offset off to this output stream.
    // 将一段字节区域的内容写入到流中
    @Override
    public void write(final byte[] b, int off, int len) {
        // off + len < 0 catches int overflow when off and len are both large; these checks run
        // before locking, so bad arguments never change state.
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) throw new IndexOutOfBoundsException();
        if (len == 0) return;
        synchronized (this) {
            // 新的总byte数
            final int newCount = this.count + len;
            // 待写入区域的结束位置
            final int end = off + len;
            // 当前buffer中的写入位置
            int remainingCapacity = this.count - bufferOffset;
            // Earlier buffers are always full, so the write position in the current buffer is
            // count - bufferOffset; each pass copies what fits and moves to a new buffer for the
            // rest.
            while (len > 0) {
                // 计算这次应该写入多少字节：剩余字节数与当前buffer剩余空间中的较小值
                int writeCount = Math.min(len, this.currentBuffer.length - remainingCapacity);
                // 源数组的起始位置随着while循环前移
                System.arraycopy(b, end - len, this.currentBuffer, remainingCapacity, writeCount);
                // 剩余待写入的字节数递减
                len -= writeCount;
                // 还有剩余的byte没写入，说明buffer不够用了
                if (len > 0) {
                    this.allocateBuffer(newCount);
                    // 新的buffer，索引从0开始
                    remainingCapacity = 0;
                }
            }
            // count advances only after every byte is copied; toByteArray reads exactly count
            // bytes.
            this.count = newCount;
        }
    }

    /**
     * Creates a chunked byte array output stream with the given size.
     *
     * @param size the initial size.
     * @throws IllegalArgumentException if size is negative.
     */
    public ChunkedByteArrayStream(final int size) {
        this.buffers = new ArrayList();
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        // The first buffer is created here, so currentBuffer is never null once construction
        // succeeds, which both write methods rely on.
        synchronized (this) {
            // 先分配初始大小的缓存
            this.allocateBuffer(size);
        }
    }

    /**
     * Gets the current contents of this byte stream as a byte array. The result is independent of this stream.
     *
     * @return the current contents of this output stream, as a byte array.
     */
    public synchronized byte[] toByteArray() {
        int remaining = this.count;
        if (remaining == 0) return EMPTY_BYTES;
        byte[] newbuf = new byte[remaining];
        int pos = 0;
        for (final Iterator iterator = this.buffers.iterator(); iterator.hasNext();) {
            final byte[] buf = (byte[]) iterator.next();
            // Every buffer but the last is full, so copying min(length, remaining) from each in
            // list order rebuilds the content; the last buffer contributes only its used part.
            final int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) break;
        }
        return newbuf;
    }

    // Writes the specified byte to this output stream. If the current buffer is full, a new one is allocated.
    @Override
    public synchronized void write(final int b) {
        int inBufferPos = count - bufferOffset;
        // With a zero-size first buffer, the first byte finds it full and allocates max(0 << 1, 1
        // - 0) = 1 byte.
        if (inBufferPos == currentBuffer.length) {
            allocateBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte) b;
        count++;
    }

    @Override
    public void close() {
    }
}
