package android.ext;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The button beside a path field (its tag) that opens the file browser for it; also what the browser lists.
 * A relative path is taken from the working folder, as the system takes it.
 */
public class PathSelector extends android.fix.Button {
    /** The browser's order: by name when set, else newest first. */
    static boolean showAll = true;

    public PathSelector(Context context) {
        this(context, null);
    }

    public PathSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new FileBrowserDialog(this));
    }

    /** The names in the folder, or null when it cannot be read. */
    static String[] listNames(File dir) {
        return dir.getAbsoluteFile().list();
    }

    static boolean isDirectory(File file) {
        return file.getAbsoluteFile().isDirectory();
    }

    /** The named entries of the folder that the filter (if any) takes, folders first; files too unless a folder is chosen (pathType 0). */
    static ArrayList<FileEntry> buildEntries(int pathType, File dir, String[] names, FilenameFilter filter, boolean byName) {
        ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
        for (String name : names) {
            FileEntry entry = new FileEntry(new File(dir, name));
            if ((pathType != 0 || entry.directory) && (filter == null || filter.accept(dir, name))) entries.add(entry);
        }
        Collections.sort(entries, (a, b) -> a.directory != b.directory ? (a.directory ? -1 : 1)
                : byName ? a.file.getName().compareToIgnoreCase(b.file.getName()) : Long.compare(b.modified, a.modified));
        return entries;
    }
}
