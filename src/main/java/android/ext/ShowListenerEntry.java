package android.ext;

import android.app.AlertDialog;

import java.lang.ref.WeakReference;

/** A dialog and its ShowListenerHolder, both held weakly. */
class ShowListenerEntry {
	final WeakReference dialogRef;
	final WeakReference listenerRef;

	ShowListenerEntry(AlertDialog dialog, ShowListenerHolder holder) {
		dialogRef = new WeakReference(dialog);
		listenerRef = new WeakReference(holder);
	}
}
