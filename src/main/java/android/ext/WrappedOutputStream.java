package android.ext;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The daemon's output as it is, written through in whole arrays. */
class WrappedOutputStream extends FilterOutputStream {
    WrappedOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }
}
