/*
 * Frames binary packets over an input/output stream pair. On input, readFrame skips to a 0x02
 * start byte, reads a 4-byte little-endian length, then reads that many bytes, which must end in
 * 0x03. On output, writeHeader starts a packet in a shared growable buffer, the write methods
 * append little-endian values, and endPacket either sends the buffer directly or, when not direct,
 * queues a copy for flushQueue to send later. Static state sets the word size to 8 when the device
 * reports 64-bit ABIs, and to 4 otherwise.
 */
package android.ext;

import android.os.Build;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.CRC32;

import obfuse.NPStringFog;

public class InOut {
    /**
     * Only when this is true does setStreams wrap both streams. By default only the input gets
     * buffering.
     */
    static boolean wrapStreams = false;
    /**
     * XORed into every value passed to writeInt. With 15, writeInt(0x12) stores 0x1D, because the
     * low four bits are flipped. The 64-bit writeLong path and writeFixedLong skip the mask, but
     * 32-bit writeLong goes through writeInt and is masked.
     */
    public volatile static int byteOrderMask = 15;
    public volatile static boolean is64Bit = false;
    public volatile static int wordSize = 4;

    static {
        boolean _64bit;
        // SUPPORTED_64_BIT_ABIS exists from API 21, so older devices and any lookup failure count
        // as 32-bit.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                _64bit = Build.SUPPORTED_64_BIT_ABIS != null && Build.SUPPORTED_64_BIT_ABIS.length > 0;
            } catch (Throwable e) {
                Logger.verbose(e);
                _64bit = false;
            }
        } else {
            _64bit = false;
        }
        configure(_64bit);
    }

    /**
     * Although initialised true, the constructor sets it false, so a new instance queues packets
     * until setDirect(true) is called.
     */
    private volatile boolean direct = true;

    private CRC32 crc = null;
    private InputStream input = null;
    private OutputStream output = null;
    private byte[] intBytes = new byte[4];
    private ByteBuffer intBuffer = ByteBuffer.wrap(intBytes);
    private final ArrayList packetsQueue;
    /**
     * Holds the packet being built, and pos counts the bytes written into it so far.
     */
    private byte[] buf;
    private int pos;
    /**
     * Set by markOversized and consumed by the next writeHeader, which then reallocates the buffer
     * at a smaller size.
     */
    private boolean oversized;
    /**
     * An 8-byte little-endian scratch area shared by writeInt, writeLong and writeFixedLong before
     * each copy into buf.
     */
    private byte[] longBytes;
    private ByteBuffer longBuffer;

    static void configure(boolean _64bit) {
        is64Bit = _64bit;
        wordSize = is64Bit ? 8 : 4;
    }

    public InOut() {
        intBuffer.order(ByteOrder.LITTLE_ENDIAN);
        longBytes = new byte[8];
        longBuffer = ByteBuffer.wrap(longBytes);
        longBuffer.order(ByteOrder.LITTLE_ENDIAN);
        buf = new byte[1024];
        packetsQueue = new ArrayList();
        direct = false;
    }

    public void setStreams(InputStream in, OutputStream out) {
        // Input is read through a 64 KiB buffer, since readFrame pulls single bytes while it hunts
        // for the start marker.
        BufferedInputStream bis = new BufferedInputStream(in, 0x10000);
        InputStream is = bis;
        if (wrapStreams) {
            out = new WrappedOutputStream(out);
            is = new WrappedInputStream(bis);
        }
        input = is;
        output = out;
    }

    public static String hexDump(byte[] buf, int start, int size) {
        // A start at or past the end returns a fixed string. An overlong size is clipped, so for
        // length 10, start 4 and size 10 the size becomes 6.
        if (buf.length - 1 < start) {
            Logger.error(NPStringFog.decode("") + buf.length + ' ' + start + ' ' + size);
            return NPStringFog.decode("");
        }
        if (buf.length < start + size) {
            Logger.error(NPStringFog.decode("") + buf.length + ' ' + start + ' ' + size);
            size = buf.length - start;
        }
        StringBuilder sb = new StringBuilder();
        // Each row covers up to 32 bytes: the hex digits, an apostrophe, the same bytes as a
        // default-charset String, and then a separator.
        for (int i = 0; i < size; i += 32) {
            int c = size - i;
            if (c > 32)
                c = 32;
            sb.append(toHex(buf, start + i, c));
            sb.append('\'');
            sb.append(new String(buf, start + i, c));
            sb.append(NPStringFog.decode(""));
        }
        return sb.toString();
    }

    public byte[] readFrame() throws IOException {
        byte[] buf = null;
        int bufPos = 0;
        while (true) {
            byte b = readByte();
            if (b == 2) {
                break;
            } else if (buf == null && (b == 0xA || b == ';')) {
                continue;
            }
            // Stray bytes before the start marker go into a 4096-byte diagnostic buffer. Bytes
            // past 4096 are counted but not stored. The buffer is dumped at every tenth byte and
            // then at every byte once bufPos reaches 4096.
            if (buf == null)
                buf = new byte[0x1000];
            if (bufPos < buf.length)
                buf[bufPos] = b;
            bufPos++;
            if (bufPos < buf.length && bufPos % 10 != 0) {
                continue;
            }
            Logger.verbose(NPStringFog.decode("") + b + '\n' + hexDump(buf, 0, bufPos));
        }
        if (buf != null) {
            Logger.verbose(NPStringFog.decode("") + bufPos + '\n' + hexDump(buf, 0, bufPos));
        }
        int size = readInt();
        // Accepted lengths run from 2 to 0xA00000 (10485760). On rejection the four length bytes
        // are already consumed, and null is returned.
        if (size > 0xA00000 || size < 2) {
            Logger.verbose(NPStringFog.decode("") + size + ' ' + hexDump(intBytes, 0,
                    4));
            return null;
        }
        buf = new byte[size];
        int read = 0;
        // Reads until size bytes arrive or the stream ends. A short read leaves the last byte as
        // 0, so the trailer check below also rejects truncated frames.
        while (read < size) {
            int c = input.read(buf, read, size - read);
            if (c > 0) {
                read += c;
                continue;
            }
            if (read == 0) {
                read = -1;
            }
            break;
        }
        // The 0x03 trailer is counted in size and stays in the returned array.
        if (buf[size - 1] != 3) {
            Logger.verbose(NPStringFog.decode("") + buf[size - 1] + NPStringFog.decode("")
                    + buf[0] + NPStringFog.decode("") + (size - 1)
                    + NPStringFog.decode("") + read);
            return null;
        }
        return buf;
    }

    private byte readByte() throws IOException {
        int c = input.read();
        // End of stream throws EOFException, so readFrame ends with an exception rather than null.
        if (c == -1)
            throw new java.io.EOFException();
        return (byte) c;
    }

    /**
     * Fills intBytes with up to four bytes and decodes them little-endian, so bytes 10 00 00 00
     * give 16.
     */
    private int readInt() throws IOException {
        int read = 0;
        while (read < 4) {
            int c = input.read(intBytes, read, 4 - read);
            if (c > 0)
                read += c;
            else
                break;
        }
        return intBuffer.getInt(0);
    }

    /**
     * Grows to pos + size + 1024 and copies only the first pos bytes. A forced reallocation can
     * shrink the buffer: with pos 2 and size 100, a 70000-byte buffer becomes 1126 bytes.
     */
    private void ensureCapacity(int size, boolean oversized) {
        byte[] buf = this.buf;
        int pos = this.pos;
        if (pos + size > buf.length || oversized) {
            byte[] newBuf = new byte[pos + size + 0x400];
            if (pos > 0)
                System.arraycopy(buf, 0, newBuf, 0, pos);
            this.buf = newBuf;
        }
    }

    public void markOversized() {
        // The flag is set only when the buffer is larger than 64 KiB, so normal-sized buffers are
        // kept.
        if (this.buf.length > 0x10000)
            oversized = true;
    }

    public void writeBytes(byte[] a, int size) {
        ensureCapacity(size, false);
        System.arraycopy(a, 0, buf, pos, size);
        pos += size;
    }

    public void writeByte(byte b) {
        ensureCapacity(1, false);
        buf[pos++] = b;
    }

    /**
     * Byte b is stored first and a second. pos is reset to 2, which discards any unsent bytes, and
     * size reserves room for the expected payload.
     */
    public void writeHeader(byte a, byte b, int size) {
        ensureCapacity(size + 2, oversized);
        oversized = false;
        buf[0] = b;
        buf[1] = a;
        pos = 2;
    }

    public void writeInt(int i) {
        longBuffer.putInt(0, i ^ byteOrderMask);
        writeBytes(longBytes, 4);
    }

    public void writeLong(long i) {
        // On 64-bit, eight unmasked bytes are written. On 32-bit, the value is truncated to its
        // low 32 bits and written as a masked 4-byte int.
        if (is64Bit) {
            longBuffer.putLong(0, i);
            writeBytes(longBytes, 8);
        } else {
            writeInt((int) i);
        }
    }

    /**
     * Always writes eight bytes, unmasked, whatever the word size.
     */
    public void writeFixedLong(long i) {
        longBuffer.putLong(0, i);
        writeBytes(longBytes, 8);
    }

    /**
     * In queued mode, empty packets are skipped and a copy is stored so buf can be reused. Only
     * the newest 40 are kept, so a 41st evicts the oldest. In direct mode, queued packets are
     * written first so they go out in order.
     */
    public synchronized void endPacket() throws IOException {
        if (!direct) {
            if (pos > 0) {
                synchronized (packetsQueue) {
                    packetsQueue.add(Arrays.copyOf(buf, pos));
                    if (packetsQueue.size() > 40)
                        packetsQueue.remove(0);
                }
            }
        } else {
            flushQueue();
            output.write(buf, 0, pos);
            output.flush();
        }
        pos = 0;
    }

    public long computeCrc() {
        // Returns 0 when there are no bytes beyond the two header bytes. Otherwise the checksum
        // covers buf[2] up to pos, and the CRC32 object is reused across calls.
        if (pos < 2)
            return 0;
        CRC32 crc = this.crc;
        if (crc == null) {
            crc = new CRC32();
            this.crc = crc;
        } else {
            crc.reset();
        }
        crc.update(buf, 2, pos - 2);
        return crc.getValue();
    }

    static String toHex(byte[] buf, int start, int size) {
        if (buf.length - 1 < start) {
            Logger.error(NPStringFog.decode("") + buf.length + ' ' + start + ' ' + size);
            return NPStringFog.decode("");
        }
        if (buf.length < start + size) {
            Logger.error(NPStringFog.decode("") + buf.length + ' ' + start + ' ' + size);
            size = buf.length - start;
        }
        // Each byte becomes three characters: its high and low nibble from HEX_DIGITS, then a
        // space, so two bytes make six characters with a trailing space.
        char[] out = new char[size * 3];
        char[] table = HexFormatter.HEX_DIGITS;
        for (int i = 0; i < size; i++) {
            int b = buf[start + i] & 0xFF;
            out[i * 3 + 0] = table[b >>> 4];
            out[i * 3 + 1] = table[b & 0xF];
            out[i * 3 + 2] = ' ';
        }
        return new String(out);
    }

    public void reset() {
        // Discards the packet being built without sending it.
        pos = 0;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    /**
     * Locks only the queue, so it can run while another thread holds this object in endPacket.
     * Each packet is flushed on its own, and trimToSize releases the emptied backing array.
     */
    public void flushQueue() throws IOException {
        synchronized (packetsQueue) {
            if (packetsQueue.size() > 0) {
                OutputStream o = this.output;
                for (Object packet : packetsQueue) {
                    o.write((byte[]) packet);
                    o.flush();
                }
                packetsQueue.clear();
                packetsQueue.trimToSize();
            }
        }
    }

    public boolean isDirect() {
        return direct;
    }
}
