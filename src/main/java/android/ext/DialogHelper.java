/*
 * Shows and manages AlertDialogs for the app's service, sending show work through MainHandler and
 * giving each dialog a single show holder and a single dismiss holder that many listeners can
 * join. prepareDialog configures the window and then posts a ShowRunnable. The builder methods
 * post runnables that do their work later on the handler. showDialog(AlertDialog) shows the
 * dialog, adjusts its window and, for system-type windows, records it so that
 * dismissTrackedDialogs can close it later. Shared static state includes the listener-entry lists
 * keyed by weak dialog references, the tracked-dialog list and dialogCount, which releaseService
 * uses to decide when to resume the UI controller.
 */
package android.ext;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.crypto.NPFog;

import obfuse.NPStringFog;

public class DialogHelper {
    /**
     * Removed from the main handler by releaseService once dialogCount drops to zero or below.
     */
    static final Runnable idleTask = new IdleRunnable();
    /**
     * Decremented by releaseService and reset to 0 once it reaches zero or below, so it never
     * stays negative after that call.
     */
    private static volatile int dialogCount = 0;
    
    /**
     * Holds one ShowListenerEntry per live dialog, pairing a weak dialog reference with its
     * holder; entries whose dialog was collected are pruned on every addShowListener.
     */
    private static final List showListenerEntries = new ArrayList();

    private static final List dismissListenerEntries = new ArrayList();

    /**
     * Weak references to dialogs with system window types. trackDialog replaces this list with a
     * new one on each call instead of editing it in place.
     */
    private static ArrayList trackedDialogRefs = new ArrayList();

	private static boolean isServiceMissing() {
		return MainService.instance == null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void configureWindow(AlertDialog dialog) {
		Window window = dialog.getWindow();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.view.Window.Callback callback = window.getCallback();
			window.setCallback(new WindowCallbackWrapper(callback));
		}
		if(!isServiceMissing()) {

			window.setType(AdsState.getWindowType());
			Tools.setupWindow(window);
			// For example, uiFlags 3 has bit 2 set, so acceleration is added; uiFlags 1 does not,
			// so it is cleared.
			if((Config.uiFlags & 2) != 0) {
				window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
			}
		}else{
			window.clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	/**
	 * Any Throwable from reading the list or its listener is only logged, so a dialog with no list
	 * view is left unchanged.
	 */
	private static void wrapItemClickListener(AlertDialog dialog) {
		ListView listView = null;
		try {
			listView = dialog.getListView();
		} catch (Throwable throwable) {
			DebugLog.verbose(throwable);
		}
		if(listView != null) {
			try {
				AdapterView.OnItemClickListener listener = listView.getOnItemClickListener();
				// The instanceof check stops a repeated call from nesting one ItemClickWrapper
				// inside another.
				if(listener != null && !(listener instanceof ItemClickWrapper)) {
					listView.setOnItemClickListener(new ItemClickWrapper(dialog, listener));
				}
			} catch (Throwable throwable) {
				DebugLog.verbose(throwable);
			}
		}
	}

	static void pauseService() {
		if(MainService.instance != null) {
			MainService.instance.uiController.pause();
			// The current window is hidden only when it is not the main window.
			if(MainService.instance.currentWindow != MainService.instance.mainWindow) {
				MainService.instance.uiController.hideWindow();
			}
		}
	}

	static void releaseService() {
		if(MainService.instance != null) {
			dialogCount--;
			// Example: a count of 1 becomes 0 and resumes the controller; a count of 0 becomes -1,
			// still resumes the controller and is reset to 0.
			if(dialogCount <= 0) {
				
				MainHandler.getHandler().removeCallbacks(idleTask);
				MainService.instance.uiController.resume();
				dialogCount = 0;
			}
		}
	}

	public static void addShowListener(AlertDialog dialog, DialogInterface.OnShowListener listener) {
		ShowListenerEntry entry = null;
		// A linear scan that drops null entries and entries whose dialog was collected, and finds
		// the entry for this dialog if it exists.
		for(int i=0; i<showListenerEntries.size(); i++) {
			ShowListenerEntry item = (ShowListenerEntry) showListenerEntries.get(i);
			if(item== null) {
				showListenerEntries.remove(i);
				// Steps back after a removal so that the element shifted into slot i is not
				// skipped.
				i--;
			} else {
				AlertDialog ref = (AlertDialog) item.dialogRef.get();
				if(ref == null) {
					showListenerEntries.remove(i);
					i--;
				} else if(ref == dialog) {
					entry= item;
				}
			}
		}
		if(entry== null) {
			ShowListenerHolder holder = new ShowListenerHolder();
			// setOnShowListener keeps a single listener, so other show listeners must join through
			// this holder rather than replace it.
			dialog.setOnShowListener(holder);
			entry= new ShowListenerEntry(dialog, holder);
			showListenerEntries.add(entry);
		}
		ShowListenerHolder holder = (ShowListenerHolder) entry.listenerRef.get();
		holder.add(listener);
	}

	/**
	 * Follows the same pattern as addShowListener, applied to the dismiss entries and holders.
	 */
	public static void addDismissListener(AlertDialog dialog, DialogInterface.OnDismissListener listener) {
		DismissListenerEntry entry = null;
		for(int i=0; i < dismissListenerEntries.size(); i++) {
			DismissListenerEntry item = (DismissListenerEntry) dismissListenerEntries.get(i);
			if(item== null) {
				dismissListenerEntries.remove(i);
				i--;
			} else {
				AlertDialog ref = (AlertDialog) item.dialogRef.get();
				if(ref == null) {
					dismissListenerEntries.remove(i);
					i--;
				} else if(ref == dialog) {
					entry= item;
				}
			}
		}
		if(entry== null) {
			DismissListenerHolder holder = new DismissListenerHolder();
			dialog.setOnDismissListener(holder);
			entry= new DismissListenerEntry(dialog, holder);
			dismissListenerEntries.add(entry);
		}
		DismissListenerHolder holder = (DismissListenerHolder) entry.listenerRef.get();
		holder.add(listener);
	}

	public static void showSafely(AlertDialog dialog) {
		try {
			dialog.show();
		} catch (WindowManager.BadTokenException exception) {
			prepareDialog(dialog);
		}
	}

	public static void showWithTimeout(AlertDialog dialog, Runnable runnable, boolean runOnDismiss) {
		addDismissListener(dialog, new DelayedDismissRunnable(runnable));
		if(runOnDismiss) {
			addDismissListener(dialog, new DismissRunner(runnable));
		}
		// The runnable is scheduled 3000 ms after this call, whenever the dialog actually appears.
		MainHandler.getHandler().postDelayed(runnable, 3000L);
		DebugLog.verbose(runnable + NPStringFog.decode(""));
		prepareDialog(dialog);
		DebugLog.verbose(runnable + NPStringFog.decode(""));
	}

	public static AlertDialog prepareDialog(AlertDialog dialog) {
		return prepareDialogWithEditor(dialog, null);
	}

	public static AlertDialog prepareDialogWithEditor(AlertDialog dialog, android.widget.EditText editText) {
		if(editText != null) {
			EditorActionListener listener = new EditorActionListener(dialog);
			editText.setOnEditorActionListener(listener);
		}
		configureWindow(dialog);
		// The show happens later on the handler, so the returned dialog may not be showing yet.
		MainHandler.post(new ShowRunnable(dialog));
		return dialog;
	}

	public static void prepareBuilderWithContext(AlertDialog.Builder builder, Context context) {
		// Behaves like prepareBuilder and posts a BuilderEditRunnable with no editor.
		prepareBuilderWithEditor(builder, null);
	}

	public static void prepareBuilder(AlertDialog.Builder builder) {
		prepareBuilderWithEditor(builder, null);
	}
	
	static void showDialog(AlertDialog.Builder builder) {
		prepareBuilder(builder);
	}

	public static void postBuilder(AlertDialog.Builder builder){
		MainHandler.post(new ShowDialogRunnable(builder));
	}

	public static void prepareBuilderWithEditor(AlertDialog.Builder builder, EditText editText) {
		MainHandler.post(new BuilderEditRunnable(builder, editText));
	}

	public static AlertDialog.Builder newBuilder() {
		return createBuilder(Tools.getContext());
	}

	public static AlertDialog.Builder createBuilder(Context context) {
		return new AlertDialog.Builder(context);
	}

	public static void trackDialog(AlertDialog dialog) {
		// Only windows whose type is at or above FIRST_SYSTEM_WINDOW are tracked;
		// application-level dialogs return here.
		if(dialog.getWindow().getAttributes().type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW ) {
			return;
		}
		ArrayList refs = DialogHelper.trackedDialogRefs;
		ArrayList newList = new ArrayList();
		// Builds a new list from the live references other than this dialog and then appends this
		// dialog. Each dialog therefore appears once, with the newest at the end.
		for(Object o : refs) {
			WeakReference ref = (WeakReference) o;
			Object item = ref.get();
			if(item != null && item != dialog) {
				newList.add(ref);
			}
		}
		newList.add(new WeakReference(dialog));
		DialogHelper.trackedDialogRefs = newList;
		// The old list is emptied and trimmed after the swap to release its storage.
		refs.clear();
		refs.trimToSize();
	}

	public static void dismissTrackedDialogs() {
		for(Object o : DialogHelper.trackedDialogRefs) {
			WeakReference ref = (WeakReference) o;
			AlertDialog dialog = (AlertDialog) ref.get();
			if(dialog != null) {
				// Failures are logged for each dialog separately, so one failing dismiss does not
				// stop the others.
				try {
					if(dialog.isShowing()) {
						Tools.dismiss(dialog);
					}
				} catch (Throwable throwable) {
					DebugLog.error(NPStringFog.decode("") + dialog, throwable);
				}
			}
		}
		if(MainService.instance != null) {
			MainService.instance.refreshWindows();
		}
	}

	static void showDialog(AlertDialog dialog) {
			// Adding a null listener first installs the show holder before show() is called.
			DialogHelper.addShowListener(dialog, null);
			dialog.show();
			// The window adjustments below run only after show(), and only while the service
			// exists.
			if(!DialogHelper.isServiceMissing()) {
				DialogHelper.wrapItemClickListener(dialog);

				Window window = dialog.getWindow();
				window.setBackgroundDrawableResource(2130837612);
				View root = window.getDecorView();
				InternalKeyboard keyboard = (InternalKeyboard) root.findViewById(NPFog.d( 2131231506));
				if(keyboard != null) {
					keyboard.attach(window);
				}
				// The mode always includes ADJUST_RESIZE. It asks for ALWAYS_VISIBLE when the root
				// has an EditText and either no internal keyboard exists or bit 1 of uiFlags is
				// clear, and HIDDEN otherwise. Example: with an EditText and a keyboard, uiFlags 1
				// gives HIDDEN and uiFlags 2 gives ALWAYS_VISIBLE.
				window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | (Tools.containsEditText(root) && (keyboard == null || (Config.uiFlags & 1) == 0) ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN));
				Tools.prepareDecorView(root);
				ShowApp.attach(window);
				AdsState.getWindowType();
				DialogHelper.addDismissListener(dialog, null);
				// Tracking comes after show() and setup because trackDialog reads the window type
				// from the window attributes.
				DialogHelper.trackDialog(dialog);
			}
		}
}
