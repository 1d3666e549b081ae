/*
 * Dialog click handler that logs its mode, sets AppRestarter.pendingCount to 1 if built with
 * restart true and to 0 otherwise, and then calls AppRestarter.prepareExit.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

public class FlagClickListener implements DialogInterface.OnClickListener {
	private boolean restart = false;
	private final int mode;

	public  FlagClickListener(int mode, boolean restart) {
		this.mode = mode;
		this.restart = restart;
	}

	public FlagClickListener(int mode) {
		this(mode, false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.verbose(NPStringFog.decode("") + mode);
		AppRestarter.pendingCount =(restart ? 1 : 0);
		AppRestarter.prepareExit();
	}
}
