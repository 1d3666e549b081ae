package android.ext;

/** Waits off the main thread until the app's context exists, then has the warm-up toast shown. */
class ToastThreadTask implements Runnable
{
	public void run()
	{
		try
		{
			while (Tools.getContext() == null) Thread.sleep(100);
			MainHandler.post(new ToastCreateTask(this));
		} catch (InterruptedException ex) {
			DebugLog.verbose(ex);
		}
	}
}
