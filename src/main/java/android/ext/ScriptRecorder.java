package android.ext;

import java.io.IOException;

/** The writer that records the user's actions as a script (MainService.recorder). */
public class ScriptRecorder extends LogFileWriter {
    public ScriptRecorder(String path) throws IOException {
        super(path);
    }
}
