package android.ext;

import android.view.View;

/** The record button: opens the dialog that starts recording the user's actions to a script, or stops the recording running. */
class PathOwner extends BitFlagButton
{
	PathOwner()
	{
		super(R.string.lb_btn_write, 0);
	}

	@Override
	public void onClick(View view)
	{
		LogFileWriter writer = MainService.instance.logWriter;
		if (writer != null)
			writer.closeLog();
		else
			new PathInputDialog(this).onClick(view);
	}
}
