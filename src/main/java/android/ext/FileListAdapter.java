/*
 * Keeps the browser's files in the base adapter and passes each row's view request straight to the
 * dialog that owns the list.
 */
package android.ext;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;

/** The file browser's list: its rows are made by the browser. */
class FileListAdapter extends ArrayAdapter<File> {
    private final FileBrowserDialog owner;

    FileListAdapter(FileBrowserDialog owner, Context context, List<File> files) {
        super(context, files);
        this.owner = owner;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position and recycled view pass through unchanged, so the browser must reuse or build
        // each row itself.
        return owner.getItemView(position, convertView, parent);
    }
}
