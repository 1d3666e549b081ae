package android.ext;

import java.io.File;

/** A file offered in a list of choices. */
class SelectableItem
{
	final File file;

	SelectableItem(File file)
	{
		this.file = file;
	}
}
