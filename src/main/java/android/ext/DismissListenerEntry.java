package android.ext;

import android.app.AlertDialog;

import java.lang.ref.WeakReference;

/** A dialog and its DismissListenerHolder, both held weakly. */
class DismissListenerEntry {
	final WeakReference dialogRef;
	final WeakReference listenerRef;

	DismissListenerEntry(AlertDialog dialog, DismissListenerHolder holder) {
		dialogRef = new WeakReference(dialog);
		listenerRef = new WeakReference(holder);
	}
}
