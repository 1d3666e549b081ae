/*
 * Background check, on API 16 and later, of one app-op for this application. run scans a process's
 * output to set state, where -1 stops the check and 5 or 6 choose alternative handling. It then
 * reads the op mode through reflection on AppOpsManager, tries to reset it to mode 0 when it is
 * not allowed, and posts a dialog through DialogShower whose content depends on whether the reset
 * worked. Each step appends to a text log, which flushLog prefixes with build and application
 * details and writes line by line to the verbose debug log.
 */
package android.ext;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import obfuse.NPStringFog;

public class PermissionChecker
{
	final Context context = BootstrapActivity.instance;
	private StringBuilder log = new StringBuilder();
	/**
	 * Stays -1 until scanLog sees a matching line; scanLog may then set it to 0, 5 or 6.
	 */
	private int state = -1;
	/**
	 * Maps op names to codes. A name not found here counts as allowed in isOpAllowed and is not
	 * reset in resetOp.
	 */
	private Map<String, Integer> opsCodes = new HashMap<>();

	public PermissionChecker()
	{
		this.opsCodes.put(NPStringFog.decode(""), 24);
	}

	public void check()
	{
		if (Build.VERSION.SDK_INT >= 16) {
			// Runs on its own thread because scanLog blocks reading the process output.
			new NamedThread(new PermissionCheckRunner(this), NPStringFog.decode("")).start();
		}
	}

	private void scanLog()
	{
		try {
			Process process = Tools.startProcess(new String[] {
				NPStringFog.decode("")
			});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			this.log.append(NPStringFog.decode(""));
			String line;
			while ((line = reader.readLine()) != null) {
				// A line containing both markers resets state to -1 and stops reading, which makes
				// run return early.
				if ((line.contains(NPStringFog.decode(""))) && (line.contains(NPStringFog.decode("")))) {
					this.state = -1;
					break;
				}
				// Lines that contain either exclusion marker are skipped entirely.
				if (!line.contains(NPStringFog.decode("")) && !line.contains(NPStringFog.decode(""))) {
					if (line.contains(NPStringFog.decode("")) || line.contains(NPStringFog.decode(""))) {
						DebugLog.verbose(NPStringFog.decode("") + line);
						this.log.append(line);
						this.log.append('\n');
						// The first matching line moves state from -1 to 0 but does not overwrite
						// 5 or 6.
						if (this.state == -1)
							this.state = 0;
					}
					if (line.contains(NPStringFog.decode(""))) {
						if (line.contains(NPStringFog.decode("")))
							this.state = 5;
						// If both markers are present, 6 is checked last and wins.
						if (line.contains(NPStringFog.decode("")))
							this.state = 6;
					}
				}
			}
			reader.close();
		} catch (Throwable th) {
			DebugLog.warning(NPStringFog.decode(""), th);
			this.log.append(NPStringFog.decode(""));
			this.log.append(DebugLog.stackTraceOf(th));
		}
	}

	@TargetApi(19)
	private int getOpMode(int code)
	{
		// Stays -1 when the reflective call fails, which isOpAllowed treats as not allowed.
		int status = -1;
		try {
			ApplicationInfo appInfo = context.getApplicationInfo();
			AppOpsManager appOps = (AppOpsManager) this.context.getSystemService(NPStringFog.decode(""));
			status = ((Integer)AppOpsManager.class.getMethod(NPStringFog.decode(""), new Class[] {
				Integer.TYPE,
				Integer.TYPE,
				String.class
			}).invoke(appOps, new Object[] {
				Integer.valueOf(code),
				Integer.valueOf(appInfo.uid),
				appInfo.packageName
			})).intValue();
		} catch (Throwable tr) {
			DebugLog.verbose(NPStringFog.decode("") + code + NPStringFog.decode(""), tr);
			this.log.append(NPStringFog.decode("") + code + NPStringFog.decode(""));
			this.log.append(DebugLog.stackTraceOf(tr));
		}
		return status;
	}

	private boolean isOpAllowed(String mode)
	{
		boolean allowed = true;
		this.log.append(NPStringFog.decode(""));
		this.log.append(mode);
		this.log.append(NPStringFog.decode(""));
		Integer code = this.opsCodes.get(mode);
		if (code == null) {
			allowed = true;
			this.log.append(NPStringFog.decode(""));
		} else if ((code.intValue() == 24) && (this.state == 5)) {
			int flags = getFlagMask();
			allowed = (this.context.getApplicationInfo().flags & flags) == flags;
		} else {
			try {
				// Only mode 0 counts as allowed.
				allowed = (getOpMode(code.intValue()) == 0);
			} catch (Throwable th) {
				DebugLog.verbose(NPStringFog.decode(""), th);
				this.log.append(NPStringFog.decode(""));
				this.log.append(DebugLog.stackTraceOf(th));
				this.log.append('\n');
				allowed = false;
			}
		}
		this.log.append(allowed);
		return allowed;
	}

	@TargetApi(19)
	private void resetOp(String mode)
	{
		this.log.append(NPStringFog.decode(""));
		this.log.append(mode);
		this.log.append(NPStringFog.decode(""));
		Integer code = this.opsCodes.get(mode);
		if (code == null) {
			this.log.append(NPStringFog.decode(""));
		} else {
			// In state 5 the enabled setting is also changed with the flag mask before the
			// reflective reset, which runs in every case.
			if ((code.intValue() == 24) && (this.state == 5)) {
				try {
					Tools.getPackageManager().setApplicationEnabledSetting(Tools.getPackageName(), 134217728, this.getFlagMask());
					this.log.append(NPStringFog.decode(""));
				} catch (Throwable th) {
					DebugLog.verbose(NPStringFog.decode(""), th);
					this.log.append(NPStringFog.decode(""));
					this.log.append(DebugLog.stackTraceOf(th));
					this.log.append('\n');
				}
			}
			try {
				ApplicationInfo info = this.context.getApplicationInfo();
				// Invoked with (code, uid, package, 0); 0 is the mode that isOpAllowed checks for.
				AppOpsManager.class.getMethod(NPStringFog.decode(""), new Class[] {
					Integer.TYPE,
					Integer.TYPE,
					String.class,
					Integer.TYPE
				}).invoke(this.context.getSystemService(NPStringFog.decode("")), new Object[] {
					code,
					Integer.valueOf(info.uid),
					info.packageName,
					Integer.valueOf(0)
				});
				this.log.append(NPStringFog.decode(""));
			} catch (Throwable th) {
				DebugLog.verbose(NPStringFog.decode(""), th);
				this.log.append(NPStringFog.decode(""));
				this.log.append(DebugLog.stackTraceOf(th));
				this.log.append('\n');
			}
		}
	}

	String getHelpUrl()
	{
		String url;
		// State 6 selects one URL; every other state uses the default.
		switch (this.state) {
			case 6 :
				url = NPStringFog.decode("");
				break;
			default:
				url = NPStringFog.decode("");
				break;
		}
		return url;
	}

	public void run()
	{
		try {
			scanLog();
			// Returns before flushLog, so the text collected by scanLog stays in the builder and
			// nothing is shown.
			if (this.state == -1)
				return;
			// Bit 2 of Config.flags also skips the check, again without flushing.
			if ((Config.flags & 2) != 0l)
				return;
			String mode = NPStringFog.decode("");
			if (!isOpAllowed(mode)) {
				resetOp(mode);
				AlertDialog.Builder dialog = DialogHelper.createBuilder(this.context).setNeutralButton(ResourceStrings.getString2(2131165369), AppLauncher.createClickListener(2L));
				// Re-checks after the reset. If the op is now allowed, a message with a
				// FlagClickListener button is shown; otherwise TouchOverlay fills the dialog and
				// the positive button opens the help link.
				if (isOpAllowed(mode))
					dialog.setMessage(ResourceStrings.getString2(2131165382)).setPositiveButton(ResourceStrings.getString2(2131165426), new FlagClickListener(1200, true)).setNegativeButton(ResourceStrings.getString2(2131165340), null);
				else {
					TouchOverlay.buildDialog(dialog);
					dialog.setPositiveButton(ResourceStrings.getString2(2131165540), new LinkOpenListener(this));
				}
				// The dialog is built here but created and shown on the main thread through
				// MainHandler.
				MainHandler.post(new DialogShower(this, dialog));
			}
		} catch (Throwable th) {
			DebugLog.warning(NPStringFog.decode(""), th);
			this.log.append(NPStringFog.decode(""));
			this.log.append(DebugLog.stackTraceOf(th));
		}
		flushLog();
	}

	private int getFlagMask()
	{
		return Build.VERSION.SDK_INT == 19 ? 33554432 : 134217728;
	}

	private void flushLog()
	{
		String text = this.log.toString();
		// A new builder is started so the header comes before the collected text, and each flush
		// begins empty.
		this.log = new StringBuilder();
		this.log.append(NPStringFog.decode(""));
		this.log.append(1 * 116.8F - 15.8F);
		this.log.append(NPStringFog.decode(""));
		this.log.append((int) (1 * 17114.1F - 975.1F + 0.5F));
		this.log.append(NPStringFog.decode(""));
		this.log.append(Build.VERSION.RELEASE);
		this.log.append(NPStringFog.decode(""));
		this.log.append(Build.VERSION.SDK_INT);
		this.log.append(NPStringFog.decode(""));
		this.log.append(NPStringFog.decode("") + HexFormatter.format(8, this.context.getApplicationInfo().flags));
		this.log.append(NPStringFog.decode(""));
		// getOpMode can append its own failure text to the new log before the collected text is
		// added.
		this.log.append(this.getOpMode(24));
		this.log.append(text);
		// Split into lines so each is logged separately.
		for (String line : this.log.toString().split(NPStringFog.decode("")))
			DebugLog.verbose(line);
	}
}
