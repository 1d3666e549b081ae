package android.ext;

/** Shows what a crash handler has to say about the crash, away from the crashing thread. */
class ReportSenderThread extends Thread
{
	private final String text;

	ReportSenderThread(CrashHandler handler, String name, String text)
	{
		super(name);
		this.text = text;
	}

	@Override
	public void run()
	{
		DebugLog.error(text);
		Tools.showErrorToast(text);
	}
}
