package android.ext;

import java.util.ArrayList;
import java.util.List;

/** The app's shell session: work that needs it waits until it has started. */
public class ShellSession {
	private static boolean started = true;
	private static final List<Runnable> queue = new ArrayList<Runnable>();

	public static synchronized void runOrQueue(Runnable task) {
		if(started) {
			MainHandler.runOnMain(task);
		} else {
			queue.add(task);
		}
	}

	/** The marker that the first line of a valid log holds: this build's package. */
	public static String fingerprint() {
		return BuildConstants.packageName;
	}
}
