package android.ext;

import android.annotation.TargetApi;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import obfuse.NPStringFog;

class CrashReportTask implements Runnable
{
	@TargetApi(19)
	public void run()
	{
		List<Throwable> suppressed = new ArrayList<Throwable>();
		String message =
			NPStringFog.decode("") + Tools.describeContext(BootstrapActivity.activityContext) +
			NPStringFog.decode("") + Tools.describeContext(BootstrapActivity.baseContext) +
			NPStringFog.decode("") + Tools.describeContext(MainService.context) + NPStringFog.decode("");
		int count = 0;
		Throwable t = Tools.checkContext(BootstrapActivity.activityContext);
		if (t != null)
		{
			++count;
			suppressed.add(t);
		}
		t = Tools.checkContext(BootstrapActivity.baseContext);
		if (t != null)
		{
			count += 10;
			suppressed.add(t);
		}
		if (MainService.context != null)
		{
			t = Tools.checkContext(MainService.context);
			if (t != null)
			{
				count += 100;
				suppressed.add(t);
			}
		}
		message = message + count;
		if (count > 0)
		{
			RuntimeException ex;
			if (Build.VERSION.SDK_INT < 19)
			{
				for (Throwable sub : suppressed)
				{
					message += NPStringFog.decode("") + DebugLog.stackTraceOf(sub);
				}
				ex = new RuntimeException(message);
			}
			else
			{
				ex = new RuntimeException(message);
				for (Throwable sub : suppressed)
				{
					ex.addSuppressed(sub);
				}
			}

			CrashHandler.buildReport(Thread.currentThread(), ex, false);
		}
		DebugLog.verbose(message);
	}
}
