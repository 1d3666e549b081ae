package android.ext;

import android.content.DialogInterface;

/** The buttons of a crash dialog: "resend" sends the kept report again; every button then drops the kept report. */
class ErrorDialogListener implements DialogInterface.OnClickListener
{
	private final String report;
	private final String[] keywords;
	private final int index;
	private final Runnable completion;

	ErrorDialogListener(String report, String[] keywords, int index, Runnable completion)
	{
		this.report = report;
		this.keywords = keywords;
		this.index = index;
		this.completion = completion;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (which == DialogInterface.BUTTON_POSITIVE)
			ReportUploader.sendDefault(report);
		else if (which == DialogInterface.BUTTON_NEUTRAL && index >= 0)
			DebugLog.verbose(keywords[index]);
		if (completion != null)
			completion.run();
	}
}
