package android.ext;

/** The app's shell session, which starts with the app: work that needs it runs on the main thread. */
public class ShellSession {
	public static void runOrQueue(Runnable task) {
		MainHandler.runOnMain(task);
	}

	/** The marker that the first line of a valid log holds: this build's package. */
	public static String fingerprint() {
		return BuildConstants.packageName;
	}
}
