/*
 * Deletes the file when run, ignoring whether the delete succeeded.
 */
package android.ext;

import java.io.File;

class DeleteFileAction implements Runnable
{
	private final File file;

	DeleteFileAction(File file)
	{
		this.file = file;
	}

	@Override
	public void run()
	{
		file.delete();
	}
}
