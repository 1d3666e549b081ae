package android.ext;

import java.io.File;

/** A file the browser lists, with what its order needs. */
class FileEntry {
    final File file;
    final boolean directory;
    final long modified;

    FileEntry(File file) {
        this.file = file;
        this.directory = PathSelector.isDirectory(file);
        this.modified = file.lastModified();
    }
}
