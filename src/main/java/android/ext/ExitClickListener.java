package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

public class ExitClickListener implements DialogInterface.OnClickListener {
	private boolean restart = false;
	private final int mode;

	public  ExitClickListener(int mode, boolean restart) {
		this.mode = mode;
		this.restart = restart;
	}

	public ExitClickListener(int mode) {
		this(mode, false);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.verbose(NPStringFog.decode("") + mode);
		AppRestarter.pendingCount =(restart ? 1 : 0);
		AppRestarter.prepareExit();
	}
}
