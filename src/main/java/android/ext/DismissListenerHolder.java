package android.ext;

import android.content.DialogInterface;

import java.util.ArrayList;

/** The one dismiss listener of a dialog: hands the event on to every listener added, then lets the floating UI go on. */
class DismissListenerHolder implements DialogInterface.OnDismissListener {
	private final ArrayList<DialogInterface.OnDismissListener> listeners = new ArrayList<>();

	void add(DialogInterface.OnDismissListener listener) {
		if(listener != null) {
			listeners.add(listener);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		for(DialogInterface.OnDismissListener listener : listeners) {
			try {
				listener.onDismiss(dialog);
			} catch(Throwable e) {
				DebugLog.warning("", e);
			}
		}
		DialogHelper.releaseService();
	}
}
