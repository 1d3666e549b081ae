package android.ext;

/** The app's shell session: the marker of its logs. */
public class ShellSession {
	/** The marker that the first line of a valid log holds: this build's package. */
	public static String fingerprint() {
		return BuildConstants.packageName;
	}
}
