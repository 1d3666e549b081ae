/*
 * Browser-style back and forward history of addresses, capped at 100 entries. currentIndex points
 * one past the current entry, so entries before it are back history and entries after it are
 * forward history. addEntry drops the forward entries before appending. onClick moves the position
 * and asks MainService to navigate, and goBack, goForward and the history dialog all go through
 * onClick.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import obfuse.NPStringFog;

public class NavigationHistory implements DialogInterface.OnClickListener
{
	/**
	 * Ranges from 0 to size; the current entry is entries[currentIndex - 1], and 0 means there is
	 * none.
	 */
	private int currentIndex = 0;
	private final List entries;

	public NavigationHistory()
	{
		this.entries = new ArrayList();
	}

	public boolean add(long address, CharSequence title)
	{
		return addEntry(address, title, 0);
	}

	public boolean addEntry(long address, CharSequence title, int kind)
	{
		int count = this.entries.size();
		int index = this.currentIndex;
		if (index < count) {
			// drop every entry after the current position
			for (int i = count - 1; i >= this.currentIndex; i--) {
				this.entries.remove(i);
			}
			// With 5 entries and currentIndex 3, indexes 4 and 3 are removed, leaving 3 entries,
			// so the new entry becomes the fourth.
			count = this.currentIndex;
		}
		// At the cap the oldest entry is dropped and the index is shifted down, so after the
		// increment below it still points at the new last entry.
		if (count >= 100) {
			this.currentIndex--;
			this.entries.remove(0);
		}
		this.currentIndex++;
		MainService service = MainService.instance;
		// The package of the selected process is recorded so the dialog can show its icon; it
		// stays null when no process is selected.
		ProcessItem mainProcess = service.selectedProcess;
		String packageName = null;
		if (mainProcess != null)
			packageName = mainProcess.packageName;
		return entries.add(new HistoryEntry(address, title, packageName, kind));
	}

	public long getCurrentAddress()
	{
		int count = this.entries.size();
		long current = 0l;
		// Returns 0 when the history is empty or the index is out of range.
		if (this.currentIndex > 0 && this.currentIndex <= count)
			current = ((HistoryEntry)this.entries.get(this.currentIndex - 1)).address;
		return current;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		HistoryEntry entry = ((HistoryEntry)this.entries.get(which));
		if (entry != null) {
			// The chosen position becomes current and the forward entries are kept, so the user
			// can still move forward.
			this.currentIndex = (1 + which);
			MainService.instance.navigateTo(entry.address, entry.kind);
		}
		// dialog is null when goBack or goForward make the call.
		if (dialog != null)
			Tools.dismiss(dialog);
	}

	public void showHistoryDialog()
	{
		int count = this.entries.size();
		if (count == 0) {
			Tools.showToast(2131165467);
			return;
		}
		CharSequence[] names = new CharSequence[count];
		Drawable[] icons = new Drawable[count];
		// Caches icons per package so each is loaded once per dialog; a failed load caches null,
		// so that package is not retried.
		Map iconsByPackage = new HashMap();
		for (int i = 0; i < count; i++) {
			HistoryEntry entry = (HistoryEntry)this.entries.get(i);
			names[i] = entry.getDisplayTitle();
			if (entry.packageName != null) {
				Drawable icon = (Drawable) iconsByPackage.get(entry.packageName);
				if (icon == null) {
					try {
						icon = Tools.toDrawable(Tools.scaleBitmap(Tools.toBitmap(Tools.loadPackageIcon(entry.packageName)), Tools.getIconSize()));
					} catch (Throwable th) {
						DebugLog.warning(NPStringFog.decode("") + entry.packageName, th);
					}
					iconsByPackage.put(entry.packageName, icon);
				}
				icons[i] = icon;
			}
		}
		AlertDialog.Builder builder = DialogHelper.createBuilder(Tools.getDialogContext());
		// The checked item is currentIndex - 1, the current entry, and this object handles item
		// clicks.
		AlertDialog dlg = builder.setCustomTitle(Tools.getCustomTitle(2131165440)).setSingleChoiceItems(names, this.currentIndex - 1, this).setNegativeButton(ResourceStrings.getString2(2131165345), null).create();
		ListView list = dlg.getListView();
		if (list != null)
			Tools.setListIcons(list, names, icons, 48, 2131296258);
		DialogHelper.prepareDialog(dlg);
	}

	public void goBack()
	{
		int count = this.entries.size();
		if (count == 0)
			Tools.showToast(2131165467);
		else if (this.currentIndex < 2)
			Tools.showToastWithLength(2131165771, 0);
		else
			onClick(null, this.currentIndex - 2);
	}

	public void goForward()
	{
		int count = this.entries.size();
		if (count == 0)
			Tools.showToast(2131165467);
		else if (this.currentIndex >= count)
			Tools.showToastWithLength(2131165772, 0);
		else
			onClick(null, this.currentIndex);
	}
}
