package android.ext;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows what a crash handler has to say about the crash, in a thread of its own: the crashed thread may be the main one. */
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
		Looper.prepare();
		new ToastMessageTask(text, Toast.LENGTH_LONG).run();
		Looper looper = Looper.myLooper();
		new Handler(looper).postDelayed(looper::quitSafely, 4000);
		Looper.loop();
	}
}
