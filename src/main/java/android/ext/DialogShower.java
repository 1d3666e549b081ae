/*
 * Runnable, posted to the main handler by PermissionChecker.run, that creates the dialog from a
 * prepared builder, shows it through DialogHelper.showSafely and then applies
 * Tools.configureDialog. Failures are logged as warnings rather than thrown.
 */
package android.ext;

import android.app.AlertDialog;

import obfuse.NPStringFog;

class DialogShower implements Runnable
{
	private final AlertDialog.Builder builder;
	final PermissionChecker owner;

	DialogShower(PermissionChecker permissionChecker, AlertDialog.Builder builder)
	{
		this.owner = permissionChecker;
		this.builder = builder;
	}

	public void run()
	{
		try {
			AlertDialog dialog = builder.create();
			DialogHelper.showSafely(dialog);
			Tools.configureDialog(dialog);
		} catch (Throwable tr) {
			DebugLog.warning(NPStringFog.decode(""), tr);
		}
	}
}
