package android.ext;

import android.content.DialogInterface;

import java.util.ArrayList;

/** The one show listener of a dialog: pauses the floating UI and hands the event on to every listener added. */
class ShowListenerHolder implements DialogInterface.OnShowListener {
	private final ArrayList<DialogInterface.OnShowListener> listeners = new ArrayList<>();

	void add(DialogInterface.OnShowListener listener) {
		if(listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void onShow(DialogInterface dialog) {
		DialogHelper.pauseService();
		for(DialogInterface.OnShowListener listener : listeners) {
			try {
				listener.onShow(dialog);
			} catch(Throwable e) {
				DebugLog.warning("", e);
			}
		}
	}
}
