package android.ext;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Counts the bytes written through it, so that AlignedZipOutputStream knows where the next entry starts. */
class AlignedSink extends FilterOutputStream {
    /** The sink made last: the one the stream being built wraps. */
    static AlignedSink lastCreated;

    int bytesWritten = 0;

    AlignedSink(OutputStream out) {
        super(out);
        lastCreated = this;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        bytesWritten++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
    }
}
