package android.ext;

import java.io.IOException;
import java.io.InputStream;

import obfuse.NPStringFog;

/**
 * A wrapper for {@link InputStream} objects that counts the non-zero bytes read with
 * {@link #read()} and keeps the last 512 of them.
 */
class TailRecordingInputStream extends InputStream {
    /** The original reader that is wrapped. */
    private final InputStream source;
    
    /** The number of bytes recorded. */
    private int count;
    
    /** The position where to write next byte into the array. */
    private int position;
    
    /** The byte array of up to the last most 512 bytes. */
    private final byte[] window;
    
    /**
     * Initializes the wrapper and allocates the 512 byte array buffer.  
     * 
     * @param in the input stream to wrap.
     */
    public TailRecordingInputStream(InputStream in) {
        this.source = in;
        this.count = 0;
        this.position = 0;
        this.window = new byte[0x200];
    }

    /**
     * {@inheritDoc}
     * 
     * Records the byte into the array buffer.
     */
    @Override
    public int read() throws IOException {
        final int i = this.source.read();
        if (i > 0) {
            ++this.count;
            this.window[this.position] = (byte)i;
            this.position = (this.position + 1) % this.window.length;
        }
        return i;
    }

    public String dumpTail() {
        final String totalRead = NPStringFog.decode("") + this.count + NPStringFog.decode("");
        if (this.count < this.window.length) {
            return totalRead + new String(this.window, 0, this.position);
        } else {
            return totalRead
                    + new String(this.window, this.position, this.window.length - this.position)
                    + new String(this.window, 0, this.position);
        }
    }

    @Override
    public int hashCode() {
        return this.source.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this.source.equals(o);
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return this.source.skip(byteCount);
    }

    @Override
    public int available() throws IOException {
        return this.source.available();
    }

    @Override
    public String toString() {
        return this.source.toString();
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public void mark(int readlimit) {
        this.source.mark(readlimit);
    }

    @Override
    public void reset() throws IOException {
        this.source.reset();
    }

    @Override
    public boolean markSupported() {
        return this.source.markSupported();
    }
}
