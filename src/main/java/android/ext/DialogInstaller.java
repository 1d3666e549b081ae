package android.ext;

import android.content.DialogInterface;

/** Stops the script running, then runs the one the script dialog asked for. */
class DialogInstaller implements DialogInterface.OnClickListener
{
	private final PathDialogListener owner;
	private final int which;

	DialogInstaller(PathDialogListener owner, int which)
	{
		this.owner = owner;
		this.which = which;
	}

	@Override
	public void onClick(DialogInterface dialog, int button)
	{
		Script script = MainService.instance.currentScript;
		if (script != null)
			script.stop();
		owner.onClick(dialog, which);
	}
}
