package android.ext;

/** Puts the app's locale into freshly loaded resources. */
class ResourceRefresher implements Runnable
{
	@Override
	public void run()
	{
		try
		{
			android.fix.ConfigFix.setLocale(null, LocaleManager.getLocale());
		}
		catch (Throwable e)
		{
			DebugLog.verbose(e);
		}
	}
}
