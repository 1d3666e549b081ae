/*
 * Receives the broadcasts behind PendingIntents made by createPendingIntent and dispatches them.
 * buildIntent addresses a receiver class in this package explicitly and attaches a random nonce.
 * onReceive acts only when the service instance exists, the intent is non-null and its nonce
 * matches. It then sends another broadcast and runs either the scheduled configs or the service
 * alarm. Since the nonce is drawn when the class loads, intents created in an earlier process fail
 * the check.
 */
package android.ext;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obfuse.NPStringFog;

public class ScheduledActionReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		try {
			int err = 0;
			Logger.error(NPStringFog.decode("") + intent + NPStringFog.decode("") + context + NPStringFog.decode("") + MainService.instance);
			// Codes: 1 means no service, 2 a null intent, 3 a nonce mismatch; only 0 continues.
			if (MainService.instance == null) err = 1;
			else if (intent == null) err = 2;
			else if (intent.getIntExtra(NPStringFog.decode(""), 0) != nonce) err = 3;
			Logger.error(NPStringFog.decode("") + err);
			if (err == 0) {
				// A failure here is logged and does not stop the dispatch below.
				try {context.sendBroadcast(new Intent(NPStringFog.decode(""))); }
				catch (Throwable t) {Logger.error(NPStringFog.decode(""), t); }
				// An action of 1 runs scheduled configs; a missing extra reads as 0 and, like any
				// other value, triggers onAlarm.
				switch (intent.getIntExtra(NPStringFog.decode(""), 0)) {
				case 1:
					ConfigListAdapter.runScheduled();
					break;
				case 0:
				default:
					MainService.instance.onAlarm();
					break;
				}
			}
		}
		catch (Throwable t) {
			Logger.error(NPStringFog.decode("") + intent, t);
		}
	}

	// Random token so that only intents built by this class are accepted.
	private static final int nonce = Tools.random.nextInt();

	private static Intent buildIntent() {
		final String packageName = Tools.getPackageName();
		final Intent intent = new Intent();
		intent.setClassName(packageName, packageName + NPStringFog.decode(""));
		intent.setAction(packageName);
		// Include stopped packages and background receivers, clear their exclude counterparts.
		intent.setFlags((intent.getFlags() | 0x00000020 | 0x01000000) & ~0x00800010);
		intent.putExtra(NPStringFog.decode(""), nonce);
		return intent;
	}

	/**
	 * A random request code keeps each call a separate PendingIntent instead of updating an
	 * earlier one. Returns null if creation throws.
	 */
	public static PendingIntent createPendingIntent(final int action) {
		PendingIntent pendingIntent = null;
		try {
			pendingIntent = PendingIntent.getBroadcast(Tools.getContext(), Tools.random.nextInt(), buildIntent().putExtra(NPStringFog.decode(""), action), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		catch (Throwable t) {Logger.verbose(t); }
		return pendingIntent;
	}
}
