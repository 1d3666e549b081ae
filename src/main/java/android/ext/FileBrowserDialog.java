/*
 * Runs a dialog for browsing the file system and writing a chosen path back into an EditTextPath
 * field. The default branch of onClick(View) builds the dialog: it inflates the layout, wires the
 * toolbar icons and the list to this object, starts from the field's text and climbs to the
 * nearest directory. refreshList rebuilds the adapter from currentDir after every navigation or
 * filter change, and selectFile and scrollToPosition then place the list. The other handlers read
 * fields that only that branch sets, so it has to run first. One DialogInterface listener serves
 * both the browser's positive button and the new-folder dialog's.
 */
package android.ext;

import android.app.AlertDialog;
import android.common.ArrayConstants;
import android.content.DialogInterface;
import android.fix.ListView;
import android.fix.TextView;
import android.fix.ViewInflater;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.crypto.NPFog;

import obfuse.NPStringFog;

class FileBrowserDialog implements DialogInterface.OnClickListener, View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Supplies the context for inflating rows; its tag holds the field the browser writes into.
     */
    final PathSelector owner;

    ListView listView;
    private int pathType; // 0 = dir, 1 = file, 2 = save file
    private ArrayAdapter adapter;
    private AlertDialog dialog;
    private android.widget.EditText outputField;
    private TextView pathLabel;
    private File currentDir;
    private android.widget.EditText nameField;
    /**
     * Its tag also holds the filter state: null means every entry is shown, and the view itself
     * means entries are filtered; refreshList and the toggle case read it.
     */
    private ImageView hiddenToggle;
    private TextView emptyView;
    private int colorFolder;
    private int colorFile;
    private int colorLink;

    FileBrowserDialog(PathSelector owner)
    {
        this.owner = owner;
        // Each colour is read from resources with a fixed ARGB fallback; getItemView uses them as
        // row backgrounds.
        this.colorFolder = Tools.getColor(2131361824, 0xFF005500);
        this.colorFile = Tools.getColor(2131361825, 0xFF000055);
        this.colorLink = Tools.getColor(2131361826, 0xFF005555);
    }
    
    /**
     * At the root, getParentFile returns null, so currentDir is replaced with a fixed File rather
     * than left null for later calls.
     */
    private void goUp()
    {
        currentDir = currentDir.getParentFile();
        if(currentDir == null) currentDir = new File(NPStringFog.decode(""));
    }

    /**
     * Callers pass only the entry's name, so it is resolved against currentDir.
     */
    private void enterDirectory(String name)
    {
        currentDir = new File(currentDir, name);
    }

    /**
     * A null listing switches to the empty view but still clears the adapter through an empty
     * array. Notifications stay off during the bulk add so the list redraws once, and are turned
     * back on so later single changes redraw.
     */
    private void refreshList()
    {
        pathLabel.setText(currentDir.getAbsolutePath());
        String[] list = PathSelector.listNames(currentDir);
        setEmptyState(list == null);
        if(list == null) list = ArrayConstants.EMPTY_STRING_ARRAY;
        ArrayList<FileEntry> fileList =
            PathSelector.buildEntries(pathType, currentDir, list, null, hiddenToggle.getTag() == null);
        adapter.clear();
        adapter.setNotifyOnChange(false);
        for(FileEntry file : fileList)
            adapter.add(file.file);
        adapter.notifyDataSetChanged();
        adapter.setNotifyOnChange(true);
    }
    
    /**
     * Builds one row using the holder pattern: views are inflated and looked up once, cached in
     * the tag, and reused through convertView.
     */
    public View getItemView(int position, View convertView, ViewGroup parent)
    {
        final ItemViewHolder holder;
        if(convertView==null)
        {
            final ViewInflater inflater = ViewInflater.from(owner.getContext());
            convertView = inflater.inflate(2130968592, null);
			holder = new ItemViewHolder();
            holder.name = (TextView)convertView.findViewById(NPFog.d(2131231593));
            holder.date = (TextView)convertView.findViewById(NPFog.d(2131231594));
            holder.size = (TextView)convertView.findViewById(NPFog.d(2131231595));
            holder.icon = Config.tintIcon((ImageView)convertView.findViewById(NPFog.d(2131231592)));
            convertView.setTag(holder);
        } else holder = (ItemViewHolder)convertView.getTag();
        File file;
        try
        {
            file = (File)adapter.getItem(position);
        }
        catch (IndexOutOfBoundsException e)
        {
            Logger.error(NPStringFog.decode("")+position, e);
            file = null;
        }
        // An out-of-range position is logged and replaced by a placeholder File under currentDir,
        // so the row still renders.
        if(file == null)
            file = new File(currentDir, NPStringFog.decode(""));
        String n = file.getName();
        // The row colour follows the name's suffix, the first match wins, and 0 leaves the row
        // transparent.
        if(n.endsWith(NPStringFog.decode("")))
            convertView.setBackgroundColor(colorFolder);
        else if(n.endsWith(NPStringFog.decode("")))
            convertView.setBackgroundColor(colorFile);
        else if(n.endsWith(NPStringFog.decode("")))
            convertView.setBackgroundColor(colorLink);
        else
            convertView.setBackgroundColor(0);
        holder.name.setText(n);
        boolean b = false; long sz = -1, mt = -1;
        // File queries can throw, so on failure the row falls back to the file icon with empty
        // size and date. Size -1 marks directories so no size is shown, and only mt > 0 is shown
        // because lastModified returns 0 when the time is unknown.
        try
        {
            b = PathSelector.isDirectory(file);
            sz = b ? -1 : file.length();
            mt = file.lastModified();
        }
        catch(Throwable e)
        {
            Logger.error(NPStringFog.decode("")+file.getAbsolutePath(), e);
            b = false;
            sz = -1;
            mt = -1;
        }
        holder.icon.setImageResource(b ? 2130837542 : 2130837539);
        holder.size.setText(sz >= 0 ? Tools.formatFileSize(owner.getContext(), sz) : NPStringFog.decode(""));
        holder.date.setText(mt > 0 ? DateFormat.format(NPStringFog.decode(""), mt) : NPStringFog.decode(""));
        return convertView;
    }

    /**
     * The text argument refills the field when the dialog is shown again after an error. The
     * positive button goes to onClick(DialogInterface), which tells this dialog apart because it
     * is not this.dialog.
     */
    private void showNewFolderDialog(String text)
    {
        nameField = new EditText(Tools.getContext());
        nameField.setText(text);
        DialogHelper.prepareBuilder(DialogHelper.newBuilder().setCustomTitle(
            Tools.getCustomTitle(ResourceStrings.getString2(2131165905), currentDir.getAbsolutePath() + NPStringFog.decode(""))).
            setView(InternalKeyboard.wrap(nameField, false)).
            setNegativeButton(ResourceStrings.getString2(2131165345), null).
            setPositiveButton(ResourceStrings.getString2(2131165341), this));
    }

    /**
     * Scrolls to the exact match if there is one. Otherwise it scrolls to the last entry of the
     * wanted kind whose lowercased path sorts before the target, and to 0 if there is none.
     * Example: directories /a/b, /a/k, /a/z and target /a/m give index 1.
     */
    private void selectFile(File selectedFile, boolean acceptDirs)
    {
        ArrayAdapter adapter = this.adapter;
        int count = adapter.getCount(), pathGreaterIndex = 0;
        String path = selectedFile.getAbsolutePath().toLowerCase(Locale.US);
        for(int i = 0; i < count; i++)
        {
            File file = (File)adapter.getItem(i);
            if(selectedFile.equals(file))
            {
                pathGreaterIndex = i;
                break;
            }
            else if(acceptDirs == PathSelector.isDirectory(file) && 
                (path.compareTo(file.getAbsolutePath().toLowerCase(Locale.US)) > 0))
                pathGreaterIndex = i;
        }
        scrollToPosition(pathGreaterIndex);
    }

    /**
     * Selects at once and posts a ScrollTask with the same position, which runs on the UI thread
     * after the current message.
     */
    private void scrollToPosition(int position)
    {
        listView.setSelection(position);
        listView.post(new ScrollTask(this, position));
    }

    private void updateToggleIcon(boolean showAll)
    {
        // Sets the filter state and its icon together, so the two stay in step.
        hiddenToggle.setTag(showAll?null:hiddenToggle);
        hiddenToggle.setImageDrawable(Tools.getDrawable(showAll ? 2130837580 : 2130837579));
    }

    public void onClick(View view)
    {
        switch(view.getId())
        {
        case 2131427412: // new directory button
            showNewFolderDialog(NPStringFog.decode(""));
            break;

        case 2131427413: // filter toggle button
            // A non-null tag means entries are currently filtered, so the click switches to
            // showing all, and the reverse. The choice is saved in the static PathSelector.showAll
            // so the next browser opens with it.
            boolean showAll = hiddenToggle.getTag() != null;
            PathSelector.showAll = showAll;
            updateToggleIcon(showAll);
            refreshList();
            scrollToPosition(0);
            break;

        case 2131427414: // up button
            // Keeps the directory being left so that, after going up, the list scrolls back to it.
            File current = currentDir;
            goUp();
            refreshList();
            selectFile(current, true);
            break;

        default: // any other view: open the browser for the linked path field
            // Opens the browser only when the owner's tag is an EditTextPath; anything else is
            // ignored.
            Object tagObj = this.owner.getTag();
            if(!(tagObj instanceof EditTextPath)) return;
            EditTextPath field = (EditTextPath)tagObj;
            outputField = field;
            View view2 = ViewInflater.inflateDefault(2130968593, null);
            pathLabel = (TextView)view2.findViewById(NPFog.d(2131231538));
			Config.tintIcon((ImageView)view2.findViewById(NPFog.d(2131231596))).setOnClickListener(this);
			hiddenToggle = (ImageView)view2.findViewById(NPFog.d(2131231597));
            Config.tintIcon(hiddenToggle).setOnClickListener(this);
            updateToggleIcon(PathSelector.showAll);
            Config.tintIcon((ImageView)view2.findViewById(NPFog.d(2131231598))).setOnClickListener(this);
            emptyView = (TextView)view2.findViewById(NPFog.d(2131231599));
            ListView listView = (ListView)view2.findViewById(NPFog.d(2131231584));
            this.listView = listView;
            // Each opening gets a new adapter that starts empty and is filled by refreshList.
            listView.setAdapter(this.adapter = new FileListAdapter(this, this.owner.getContext(), new ArrayList<File>()));
            listView.setOnItemClickListener(this);

            pathType = field.getPathType();
            CharSequence path0 = field.getText();
            // selectedFsObj keeps the typed path for selectFile while currentDir climbs until it
            // reaches an existing directory.
            File selectedFsObj = currentDir = new File(path0.toString());

            // go up to nearest existing directory
            while(!PathSelector.isDirectory(currentDir)) goUp();
            refreshList();

            // Directory mode aims the selection at directories; the other modes aim at files.
            selectFile(selectedFsObj, pathType == 0);

            AlertDialog.Builder builder = DialogHelper.newBuilder().setView(view2).
                setNegativeButton(ResourceStrings.getString2(2131165345), null);
            if(pathType != 1)
                // not only files accepted => enable directories return to EditText
                builder.setPositiveButton(ResourceStrings.getString2(2131165341), this);
            dialog = builder.create();
            DialogHelper.prepareDialog(dialog);
        }
    }
    
    /**
     * Shows either the empty view or the list, never both.
     */
    private void setEmptyState(boolean b)
    {
        emptyView.setVisibility(b ? View.VISIBLE : View.GONE);
        listView.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        // A bad position, a null item or an exception from getItem ends the click; exceptions are
        // also logged.
        if(position < 0 || position >= adapter.getCount()) return;
        final File item;
        try
        {
            item = (File)adapter.getItem(position);
            if(item == null) return;
        }
        catch(Exception e)
        {
            Logger.error(NPStringFog.decode("")+position, e);
            return;
        }
        // Directories are always entered. Files are returned only when pathType is not 0, so in
        // directory mode a file click does nothing.
        if(PathSelector.isDirectory(item))
        {
            enterDirectory(item.getName());
            refreshList();
            scrollToPosition(0);
        }
        else if(pathType != 0)
        {
            outputField.setText(item.getAbsolutePath());
            Tools.dismiss(dialog);
        }
    }

    /**
     * The browser dialog and the new-folder dialog share this listener and are told apart by
     * identity.
     */
    public void onClick(DialogInterface dialog, int which)
    {
        if(dialog == this.dialog)
        {
            // Returns currentDir. In save mode, the file-name part of the field's old text is
            // appended after a fixed string, and a fixed name is used if that part is empty.
            // Example: currentDir /sdcard/x and field /old/save.txt keep save.txt.
            String p = currentDir.getAbsolutePath();
            if(pathType == 2)
            {
                String saveFilePath = new File(outputField.getText().toString()).getName();
                if(saveFilePath == null || saveFilePath.length() == 0) saveFilePath = NPStringFog.decode("");
                p += (NPStringFog.decode("") + saveFilePath);
            }
            outputField.setText(p);
        }
        else if(nameField != null)
        {
            String name = nameField.getText().toString().trim();
            if(name.length() > 0)
            {
                File file = new File(currentDir, name);
                // An existing name shows a toast that differs for a directory and a file, then
                // reopens the dialog with the typed name. A mkdirs failure or an empty name shows
                // the same error toast.
                if(file.exists())
                {
                    if(PathSelector.isDirectory(file))
                        Tools.showToast(2131165906);
                    else
                        Tools.showToast(2131165907);
                    showNewFolderDialog(name);
                }
                else if(!file.mkdirs())
                {
                    Tools.showToast(2131165908);
                    showNewFolderDialog(name);
                }
                else
                {
                    // On success the name goes into history with kind 4, and the list is rebuilt
                    // to show the new folder.
                    HistoryStore.add(name, 4);
                    refreshList();
                }
            }
            else
            {
                Tools.showToast(2131165908);
                showNewFolderDialog(name);
            }
        }
    }
}
