package android.ext;

import java.io.FilterInputStream;
import java.io.InputStream;

/** The daemon's input as it is. */
class WrappedInputStream extends FilterInputStream {
    WrappedInputStream(InputStream in) {
        super(in);
    }
}
