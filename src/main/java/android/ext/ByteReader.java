/*
 * Reads a byte array in sequence as little-endian values through a wrapping ByteBuffer whose
 * position advances with each read. Offsets take 8 bytes when InOut.is64Bit is set, otherwise 4
 * bytes widened as unsigned. Strings can reuse a caller's instance when it matches the next bytes.
 * A few methods jump to fixed positions near the start of the data.
 */
package android.ext;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import obfuse.NPStringFog;

public class ByteReader {
    private final byte[] data;
    private final ByteBuffer buffer;

    public ByteReader(byte[] rawData) {
        this.data = rawData;
        this.buffer = ByteBuffer.wrap(this.data);
        // ByteBuffer defaults to big-endian; with little-endian, getInt reads bytes 01 00 00 00 as
        // 1.
        this.buffer.order(ByteOrder.LITTLE_ENDIAN);
    }

    public byte readByte() {
        return this.buffer.get();
    }

    public int readInt() {
        return this.buffer.getInt();
    }

    /**
     * The mask keeps 32-bit offsets unsigned: bytes F0 FF FF FF read as int -16 become 4294967280
     * instead of a negative long.
     */
    public long readOffset() {
        return InOut.is64Bit ? this.buffer.getLong() : ((long) readInt()) & 4294967295L;
    }

    public long readLong() {
        return this.buffer.getLong();
    }

    public void readBytes(byte[] destination) {
        this.buffer.get(destination);
    }

    public void readBytes(byte[] destination, int offset, int length) {
        this.buffer.get(destination, offset, length);
    }

    /**
     * Consumes length bytes and returns knownString itself when every byte equals its char,
     * avoiding a new String. Bytes are compared as signed values, so only chars 0..127 can match.
     * A length of 0 returns at once without moving the position.
     */
    public String readString(int length, String knownString) {
        String result;
        if (length == 0) {
            result = NPStringFog.decode("");
        } else {
            int position = this.buffer.position();
            result = null;
            byte[] bytes = this.data;
            // Reuse the known instance when its chars match the bytes at the current position
            if (knownString != null && knownString.length() == length) {
                boolean equal = true;
                for (int i = 0; i < length; i++) {
                    if (knownString.charAt(i) != bytes[position + i]) {
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    result = knownString;
                }
            }
            if (result == null) {
                // The String(byte[], int, int) constructor decodes with the platform default
                // charset.
                result = new String(bytes, position, length);
            }
            ((Buffer) this.buffer).position(position + length);
        }
        return result;
    }

    /**
     * Moves the position by i bytes, backwards when negative; a result outside 0..limit makes
     * Buffer.position throw IllegalArgumentException.
     */
    public void skip(int i) {
        ((Buffer) this.buffer).position(this.buffer.position() + i);
    }

    public int capacity() {
        return this.buffer.capacity();
    }

    public int position() {
        return this.buffer.position();
    }

    /**
     * Sets the position to byte 2 whatever it was before, so the next read starts after the first
     * two bytes.
     */
    public void seekAfterHeader() {
        ((Buffer) this.buffer).position(2);
    }

    /**
     * Returns the byte at index 1 without moving the reader: the position is saved, set to 1,
     * read, then restored.
     */
    public byte peekByte() {
        int pos = this.buffer.position();
        ((Buffer) this.buffer).position(1);
        byte RC = -1;
        try {
            if (false) {
                throw (IOException) null;
            }
            RC = readByte();
        } catch (IOException e) {
            DebugLog.warning(NPStringFog.decode(""), e);
        }
        ((Buffer) this.buffer).position(pos);
        return RC;
    }
}
