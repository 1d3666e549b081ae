/*
 * Shows an error dialog after the log file at the owner's path fails to write, and is posted as a
 * Runnable. run builds an alert titled with the write-error string and gives it one dismiss
 * button. The message is the owner's path, a decoded separator and the throwable's text.
 */
package android.ext;

import android.app.AlertDialog;

import com.app.res.R;

import obfuse.NPStringFog;

class ErrorDialogTask implements Runnable
{
	final LogFileWriter owner;

	private final Throwable error;

	ErrorDialogTask(LogFileWriter owner, Throwable error)
	{
		this.owner = owner;
		this.error = error;
	}

	@Override
	public void run()
	{
		try
		{
			AlertDialog.Builder builder = DialogHelper.newBuilder();

			builder.setCustomTitle(Tools.getCustomTitle(R.string.err_title_write));

			builder.setMessage(new StringBuilder(String.valueOf(owner.path)).append(NPStringFog.decode("")).append(
					error.toString()).toString());

			builder.setPositiveButton(ResourceStrings.getString2(R.string.err_btn_cancel), null);

			DialogHelper.prepareBuilder(builder);
		}
		catch(Throwable t)
		{
			DebugLog.error(NPStringFog.decode(""), t);
		}
	}
}
