package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

public class FlagClickListener implements DialogInterface.OnClickListener {
	private boolean verbose = false;
	private final int mode;

	public  FlagClickListener(int mode, boolean verbose) {
		this.mode = mode;
		this.verbose = verbose;
	}

	public FlagClickListener(int mode) {
		this(mode, false);
	}

	@Override
	public void onClick(DialogInterface p1, int which) {
		DebugLog.verbose(NPStringFog.decode("") + mode);
		AppRestarter.pendingCount =(verbose ? 1 : 0);
		AppRestarter.prepareExit();
	}
}
