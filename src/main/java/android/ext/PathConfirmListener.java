package android.ext;

import android.content.DialogInterface;

/** Ends the recording in use, then starts the one the record dialog asked for. */
class PathConfirmListener implements DialogInterface.OnClickListener
{
	private final PathInputDialog owner;
	private final int which;

	PathConfirmListener(PathInputDialog owner, int which)
	{
		this.owner = owner;
		this.which = which;
	}

	@Override
	public void onClick(DialogInterface dialog, int button)
	{
		LogFileWriter writer = MainService.instance.logWriter;
		if (writer != null)
			writer.closeLog();
		owner.onClick(dialog, which);
	}
}
