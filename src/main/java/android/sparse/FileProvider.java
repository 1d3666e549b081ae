package android.sparse;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import obfuse.NPStringFog;

public class FileProvider extends ContentProvider {
    private static final String[] DEFAULT_PROJECTION = {NPStringFog.decode(""), NPStringFog.decode("")};

    public boolean onCreate() {
        return true;
    }

    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        if (info.exported) {
            throw new SecurityException(NPStringFog.decode(""));
        } else if (!info.grantUriPermissions) {
            throw new SecurityException(NPStringFog.decode(""));
        }
    }

    public static Uri getUri(Context context, String authority, File file) {
        return new Uri.Builder().scheme(NPStringFog.decode("")).authority(authority).encodedPath(file.getAbsolutePath()).build();
    }

    public Cursor query(Uri uri, String[] proj, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFile(uri);
        if (proj == null) {
            proj = DEFAULT_PROJECTION;
        }
        int N = proj.length;
        String[] cols = new String[N];
        Object[] values = new Object[N];
        int i = 0;
        for (String col : proj) {
            if (NPStringFog.decode("").equals(col)) {
                cols[i] = NPStringFog.decode("");
                values[i] = file.getName();
                i++;
            } else if (NPStringFog.decode("").equals(col)) {
                cols[i] = NPStringFog.decode("");
                values[i] = Long.valueOf(file.length());
                i++;
            }
        }
        String[] cols2 = copyStrings(cols, i);
        Object[] values2 = copyObjects(values, i);
        MatrixCursor c = new MatrixCursor(cols2, 1);
        c.addRow(values2);
        return c;
    }

    private static File getFile(Uri uri) {
        File file;
        String path = uri.getPath();
        if (path == null || !path.endsWith(NPStringFog.decode(""))) {
            file = new File(new StringBuilder(NPStringFog.decode("")).append(path).toString());
        } else {
            if (!path.startsWith(NPStringFog.decode(""))) {
                path = new StringBuilder(NPStringFog.decode("")).append(path).toString();
            }
            file = new File(path);
        }
        return file;
    }

    public String getType(Uri uri) {
        return NPStringFog.decode("");
    }

    public Uri insert(Uri uri, ContentValues value) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(NPStringFog.decode(""));
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static String[] copyStrings(String[] orig, int count) {
        String[] copy = new String[count];
        System.arraycopy(orig, 0, copy, 0, count);
        return copy;
    }

    private static Object[] copyObjects(Object[] orig, int count) {
        Object[] copy = new Object[count];
        System.arraycopy(orig, 0, copy, 0, count);
        return copy;
    }
}
