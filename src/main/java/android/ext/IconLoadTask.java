package android.ext;

import android.widget.TextView;

/** Loads a process's icon on the main thread after its row is drawn, then shows it in the row. */
class IconLoadTask implements Runnable
{
	public void run()
	{
		item.loadIcon();
		item.bindIcon(target);
	}

	IconLoadTask(ProcessItem item, TextView target)
	{
		this.item = item;
		this.target = target;
	}

	private final ProcessItem item;
	private final TextView target;
}
