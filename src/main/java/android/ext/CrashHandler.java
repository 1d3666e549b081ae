/*
 * Handles uncaught exceptions by turning each crash into a text report, trying to upload it, and
 * otherwise saving it so the next start can show it again. installHandler wraps the process-wide
 * default handler and one thread's handler, and each instance forwards to the handler it replaced.
 * uncaughtException calls buildReport, shows the returned text on a helper thread, and may then
 * restart the service. buildReport matches the log against fixed markers: it either changes a
 * config setting or writes report files, runs an external process and uploads. On a later start,
 * checkPendingReports rotates the log file and shows any saved report, using the keyword pairs
 * from getKeywords to pick the dialog.
 */
package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Arrays;

import obfuse.NPStringFog;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	/**
	 * Set by buildReport when it schedules a restart and read by uncaughtException once the
	 * message has been shown; volatile because crashes can arrive on any thread.
	 */
	private static volatile boolean pendingRestart = false;

	public static String[] getKeywords()
	{
		// Builds a fresh array on each call. The code reads it as pairs whose even indices are
		// searched markers, and indexes 8 and 10 directly, so it must keep at least eleven
		// entries.
		return new String[] {
			NPStringFog.decode(""),
			NPStringFog.decode(""),
			NPStringFog.decode(""),
			NPStringFog.decode(""),
			NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")
		};
	}

	/**
	 * Installs this handler for the current thread.
	 */
	public static void installForCurrentThread()
	{
		installHandler(Thread.currentThread());
	}

	public static void installHandler(Thread thread)
	{
		// The default handler is wrapped only if it is not already a CrashHandler, so repeated
		// installs leave a single wrapper in place.
		Thread.UncaughtExceptionHandler prevHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (prevHandler == null || !(prevHandler instanceof CrashHandler))
		{
			final CrashHandler defaultHandler = new CrashHandler(prevHandler, NPStringFog.decode(""));
			Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
		}
		Thread.UncaughtExceptionHandler prevHandler2 = thread.getUncaughtExceptionHandler();
		if (prevHandler2 == null || !(prevHandler2 instanceof CrashHandler))
		{
			// A thread with no handler of its own falls back to its ThreadGroup, so the group
			// becomes the previous handler and that forwarding is kept.
			final CrashHandler threadHandler = new CrashHandler(//
				prevHandler2 != null ? prevHandler2 : thread.getThreadGroup(), //
				new StringBuilder(NPStringFog.decode("")).append(thread.getName()).toString());
			thread.setUncaughtExceptionHandler(threadHandler);
		}
	}

	/**
	 * Searches the report for each even-indexed keyword behind a fixed prefix. The first hit
	 * selects a dialog with Ignore and Close that names that keyword; with no hit, a generic
	 * dialog with Resend and Close shows the whole report. Both dialogs share one
	 * ErrorDialogListener, which gets the matched index (or -1) and the completion.
	 */
	private static void showDialog(final String report, final String crashLog, final Runnable completion)
	{
		final String[] keywords = getKeywords();
		int index = -1;
		// keywords come in pairs; only every second entry is searched for
		for (int i = 0; i < keywords.length; i += 2)
		{
			final String mark = keywords[i];
			if (report.contains(new StringBuilder(NPStringFog.decode("")).append(mark).toString()))
			{
				index = i;
				break;
			}
		}

		final ErrorDialogListener handler = new ErrorDialogListener(report, keywords, index, completion);

		if (index >= 0)
		{
			DebugLog.error(keywords[index] + NPStringFog.decode(""));
			DialogHelper.postBuilder(DialogHelper.newBuilder().//
				setCustomTitle(Tools.getCustomTitle(R.string.youGotError)).//
				setMessage(Tools.format(ResourceStrings.getString(R.string.libraryFile), new Object[] { keywords[index] }) +//
					NPStringFog.decode("") + crashLog).// 
					setNeutralButton(ResourceStrings.getString(R.string.ignore), handler).setNegativeButton(
					ResourceStrings.getString(R.string.close), handler));
		}
		else
		{
			DialogHelper.postBuilder(DialogHelper.newBuilder().//
				setCustomTitle(Tools.getCustomTitle(R.string.youGotError)).//
				setMessage(ResourceStrings.getString(2131165370) + NPStringFog.decode("") + report).// 
				setPositiveButton(ResourceStrings.getString(R.string.resend), handler).setNegativeButton(
				ResourceStrings.getString(2131165340), handler));
		}
	}

	/**
	 * Rotates the log first, then looks at two sources: a report kept in preferences and one kept
	 * in the bug report file. Both can open a dialog in the same call, and each dialog is handed
	 * the action that removes its own source.
	 */
	public static void checkPendingReports()
	{
		rotateLogFile();

		try
		{
			final SharedPreferences prefs = Tools.getPreferences();
			if (prefs.contains(NPStringFog.decode("")))
				showDialog(prefs.getString(NPStringFog.decode(""), ""), //
					prefs.getString(NPStringFog.decode(""), ""), //
					new PreferenceRemover(prefs));
		}
		catch (StackOverflowError e)
		{
			// Only a StackOverflowError is caught here; it is logged and the file check below
			// still runs.
			DebugLog.verbose(e);
		}

		try
		{
			final File bugReportFile = new File(Tools.getFilesDirectory(), NPStringFog.decode(""));
			if (bugReportFile.exists())
			{
				try
				{
					// Each line is re-joined with a newline, so the text always ends in one even
					// if the file did not.
					final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(bugReportFile)));
					String line;
					final StringBuilder sb = new StringBuilder();
					while ((line = reader.readLine()) != null)
					{
						sb.append(line);
						sb.append('\n');
					}
					reader.close();
					// A limit of 2 splits only at the first separator. parts[0] is the report that
					// saveReport wrote before it, and parts[1] keeps any later separators inside
					// the crash log.
					final String[] parts = sb.toString().split(NPStringFog.decode(""), 2);

					// a report cut short before its separator has nothing to show
					if (parts.length > 1)
						showDialog(parts[0], parts[1], new DeleteFileAction(bugReportFile));
				}
				catch (IOException e)
				{
					DebugLog.warning(NPStringFog.decode(""), e);
				}
			}
		}
		catch (StackOverflowError e)
		{
			DebugLog.verbose(e);
		}
	}

	/**
	 * Processes the previous log only when bit 0x40 of Config.flags is clear and the file is
	 * non-empty. It reads the log, shows a dialog for a known error or uploads it, and then
	 * deletes it; afterwards the file is recreated empty so logging can go on.
	 */
	private static void rotateLogFile()
	{
		final File logfile = new File(Tools.getFilesDirectory(), NPStringFog.decode(""));

		if ((Config.flags & 0x40L) == 0 && logfile.exists() && logfile.length() > 0)
		{
			final String filesize = new StringBuilder(//
				NPStringFog.decode("")).append(logfile.length()).toString();
			DebugLog.error(filesize);

			try
			{
				final StringBuilder sendLogContent = new StringBuilder();

				sendLogContent.append(filesize);
				sendLogContent.append(NPStringFog.decode(""));

				// Becomes true only when the first line contains the shell fingerprint without
				// being just that fingerprint. A log whose first line fails this check is not read
				// further and not uploaded.
				boolean writeLine = false;

				try
				{
					final BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logfile)));
					String line;
					// Thread.interrupted also clears the interrupt flag, so an interrupt stops the
					// reading without being passed on.
					while (!Thread.interrupted() && (line = reader.readLine()) != null)
					{
						if (!writeLine)
						{
							final String fingerprint = ShellSession.fingerprint();
							final boolean condition = line.contains(fingerprint) && !line.trim().equals(fingerprint);
							if (!condition)
							{
								DebugLog.error(NPStringFog.decode(""));
								break;
							}

							writeLine = true;
						}
						sendLogContent.append(line);
						sendLogContent.append('\n');
					}
					reader.close();
				}
				catch (Throwable e)
				{
					// A read error is appended to the content, so a partly read log is still
					// judged and possibly sent with the error text at its end.
					sendLogContent.append(e.getMessage()).append('\n');
					DebugLog.error(NPStringFog.decode(""), e);
				}

				// A known error gets its own dialog from handleKnownError and is not uploaded. Any
				// other log is sent only when it contains both the app tag and a second marker.
				if (writeLine && !handleKnownError(sendLogContent.toString()))
				{
					final String appTag = new StringBuilder(//
						NPStringFog.decode("")).append(Tools.getAppName()).append(
						NPStringFog.decode("")).toString();
					if (sendLogContent.toString().contains(appTag) && //
						sendLogContent.toString().contains(NPStringFog.decode(""))//
					)
					{
						DebugLog.error(NPStringFog.decode(""));
						sendReport(sendLogContent.toString());
					}
					else
						DebugLog.error(NPStringFog.decode(""));
				}

				logfile.delete(); // Drop log after processing
			}
			catch (Throwable e)
			{
				DebugLog.error(NPStringFog.decode(""), e);
			}
		}

		try
		{
			// createNewFile does nothing when the file still exists, for example when bit 0x40
			// skipped the processing above.
			logfile.createNewFile(); // Recreate file
		}
		catch (Throwable e)
		{
			DebugLog.error(NPStringFog.decode(""), e);
		}
	}

	/**
	 * Checks the log against markers in a fixed order and shows at most one dialog, for the first
	 * match; it returns false when nothing matches so the caller can upload. Ids 3, 4 and 5 select
	 * keyword pairs at indices 6, 8 and 10. For example, id 4 shows keywords[8], the same marker
	 * its branch tests.
	 */
	public static boolean handleKnownError(String sendLogContent)
	{
		final String[] keywords = getKeywords();

		boolean handled = true;
		if (sendLogContent.contains(NPStringFog.decode("")) && sendLogContent.contains(NPStringFog.decode("")))
		{
			DebugLog.error(NPStringFog.decode(""));
			// The send button opens the app's files directory through FilesDirListener; Close has
			// no listener and only dismisses the dialog.
			DialogHelper.postBuilder(DialogHelper.newBuilder().
				setCustomTitle(Tools.getCustomTitle(R.string.youGotError)).
				setMessage(ResourceStrings.getString(2131165839) + NPStringFog.decode("") + sendLogContent).
				setPositiveButton(ResourceStrings.getString(R.string.send), new FilesDirListener()).
				setNegativeButton(ResourceStrings.getString(R.string.close), null));
		}
		else if (sendLogContent.contains(NPStringFog.decode("")))
			showErrorDialog(sendLogContent, 3, new LinkListener(NPStringFog.decode("")));
		else if (sendLogContent.contains(keywords[8]))
			showErrorDialog(sendLogContent, 4, new ReportClickListener(keywords));
		else if (sendLogContent.contains(keywords[10]))
			showErrorDialog(sendLogContent, 5, null);
		else
			handled = false;
		return handled;
	}

	/**
	 * id is a pair number: keywords[id * 2] names the library in the message, and RetryListener
	 * gets the same id for Ignore. The send button is added only when a listener is given, so id 5
	 * gets just Ignore and Close.
	 */
	private static void showErrorDialog(String log, int id, DialogInterface.OnClickListener send)
	{
		final String[] keywords = getKeywords();
		DebugLog.error(keywords[id * 2] + NPStringFog.decode(""));
		final AlertDialog.Builder b = DialogHelper.newBuilder().
			setCustomTitle(Tools.getCustomTitle(R.string.youGotError)).
			setMessage(//
				Tools.format(ResourceStrings.getString(R.string.libraryFile), new Object[] { keywords[id * 2] }) + //
				NPStringFog.decode("") + log).
			setNeutralButton(ResourceStrings.getString(R.string.ignore), new RetryListener(keywords, id)).
			setNegativeButton(ResourceStrings.getString(R.string.close), null);

		if (send != null)
			b.setPositiveButton(ResourceStrings.getString(R.string.send), send);

		DialogHelper.postBuilder(b);
	}

	/**
	 * With an app context, the report and the log go into two preference keys that
	 * checkPendingReports reads back. Without one, they go into a single file joined by a
	 * separator, which checkPendingReports splits at its first occurrence.
	 */
	public static void saveReport(String sendReport, String threadName, String crashLog)
	{
		if (Tools.getContext() != null)
		{
			// Save in preferences
			Tools.getPreferences().edit().putString(NPStringFog.decode(""), sendReport).//
				putString(NPStringFog.decode(""), crashLog).commit();
		}
		else
		{
			// Save in file when no context is available
			final File out = new File(Tools.getFilesDirectory(), NPStringFog.decode(""));
			try
			{
				final BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out)));
				writer.write(sendReport + NPStringFog.decode("") + crashLog);
				writer.close();
			}
			catch (IOException e)
			{
				DebugLog.warning(NPStringFog.decode(""), e);
			}
		}
	}

	/**
	 * Builds a header from two computed constants, the Android release, the SDK level, the user
	 * tag and the thread name. It then appends the stack trace and status info and saves the
	 * report for the next start, without uploading or showing anything.
	 */
	public static void reportCrash(Thread thread, Throwable ex)
	{
		final String threadName = thread.getName();
		final String report = DebugLog.stackTraceOf(ex);

		final StringBuilder sendReport = new StringBuilder();

		sendReport.append(NPStringFog.decode(""));
		sendReport.append(107.5F * 1 - 6.5F);
		sendReport.append(NPStringFog.decode(""));
		// Adding 0.5 before the int cast rounds the float result to the nearest whole number.
		sendReport.append((int) (16483.8F * 1 - 344.8F + 0.5F));
		sendReport.append(NPStringFog.decode(""));
		sendReport.append(Build.VERSION.RELEASE);
		sendReport.append(NPStringFog.decode(""));
		sendReport.append(Build.VERSION.SDK_INT);
		sendReport.append(NPStringFog.decode(""));
		sendReport.append(AppLauncher.getUserTag());
		sendReport.append(NPStringFog.decode("")).//
			append(threadName).append('\n');
		sendReport.append(report);
		sendReport.append(NPStringFog.decode("")).append(CoreShutdown.getStatusInfo());

		saveReport(sendReport.toString(), threadName, report);
	}

	/**
	 * Builds the full report and returns the text to show the user. With display false, every
	 * config branch is skipped, so it only writes the files, runs the process, updates the autobug
	 * value and uploads, and it saves nothing if the upload fails.
	 */
	public static String buildReport(Thread thread, Throwable ex, final boolean display)
	{
		String sendText = Tools.removeNewLinesChars(NPStringFog.decode(""));
		final String threadName = thread.getName();

		if (display)
		{
			DebugLog.warning(NPStringFog.decode("") + threadName, ex);
			DebugLog.scheduleUpload();
		}

		final StringBuilder sendReport = new StringBuilder();

		sendReport.append(NPStringFog.decode(""));
		sendReport.append(110.1F * 1 - 9.1F);
		sendReport.append(NPStringFog.decode(""));
		sendReport.append((int) (16561.3F * 1 - 422.3F + 0.5F));
		sendReport.append(NPStringFog.decode(""));
		sendReport.append(Build.VERSION.RELEASE);
		sendReport.append(NPStringFog.decode(""));
		sendReport.append(Build.VERSION.SDK_INT);
		sendReport.append(NPStringFog.decode(""));
		sendReport.append(AppLauncher.getUserTag());
		sendReport.append(NPStringFog.decode("")).//
			append(threadName).append('\n');

		final String crashLog = DebugLog.stackTraceOf(ex);
		// fatal needs two markers, or a StackOverflowError plus the second marker. A fatal report
		// is still written to files but is not uploaded.
		final boolean fatal = //
			(ex instanceof StackOverflowError || crashLog.contains(NPStringFog.decode(""))) && //
				crashLog.contains(NPStringFog.decode(""));

		sendReport.append(crashLog);

		// For logs with this marker, the package's system log is added before the status section.
		if (crashLog.contains(NPStringFog.decode("")))
			Tools.appendSystemLog(BuildConstants.packageName, sendReport);

		sendReport.append(NPStringFog.decode(""));
		// If collecting status info throws, a placeholder goes in instead, so a report is still
		// produced.
		try
		{
			sendReport.append(CoreShutdown.getStatusInfo());
		}
		catch (Throwable e)
		{
			sendReport.append(NPStringFog.decode(""));
			DebugLog.warning(NPStringFog.decode(""), e);
		}

		final String sendLogContent = sendReport.toString();

		final boolean hasContext = Tools.getContext() != null;
		final boolean maybeNdkError =
			sendLogContent.contains(NPStringFog.decode("")) ||
				sendLogContent.contains(NPStringFog.decode("")) || //
				sendLogContent.contains(NPStringFog.decode(""));
		// The branches are exclusive and tried in order. The first, third and fourth each turn off
		// their config message and save, so that message appears at most once. Bit 2 of
		// errorMessageFlags decides between turning the message off and scheduling a restart.
		if (display && hasContext && maybeNdkError && (Config.errorMessageFlags & 2) != 0)
		{
			Config.get(R.string.c_err_msg_libc).value = 0;
			Config.save();
			sendText += NPStringFog.decode("");
		}
		else if (display && maybeNdkError && (Config.errorMessageFlags & 2) == 0 && BootstrapActivity.restartAllowed)
		{
			// Clearing restartAllowed limits this to one restart; uncaughtException performs the
			// restart after the text has been shown.
			sendText += NPStringFog.decode("");
			pendingRestart = true;
			BootstrapActivity.restartAllowed = false;
		}
		else if (display && hasContext && sendLogContent.contains(NPStringFog.decode("")) &&//
			(Config.errorMessageFlags & 8) != 0)
		{
			Config.get(R.string.c_err_msg_no_engine_lib).value = 0;
			Config.save();
			sendText += NPStringFog.decode("");
		}
		else if (display && hasContext && sendLogContent.contains(NPStringFog.decode("")) && //
			(Config.errorMessageFlags & 0x20) != 0)
		{
			Config.get(R.string.c_err_msg_ndk_32bit).value = 0;
			Config.save();
			sendText += NPStringFog.decode("");
		}
		else
		{
			// Report files are written and the upload tried only when no case above matched. Each
			// step has its own try, so one failure does not stop the rest.
			try
			{
				final File file = new File(Tools.getExternalDirectory(), NPStringFog.decode(""));
				// Opened in append mode, so reports from earlier crashes stay in the file.
				final FileOutputStream out = new FileOutputStream(file, true);
				BootstrapActivity.writeReport(out, file.getAbsolutePath(), NPStringFog.decode(""));
				out.write(NPStringFog.decode("").getBytes());
				out.write(sendLogContent.getBytes());
				out.close();
				sendText += NPStringFog.decode("") + file.getAbsolutePath();
			}
			catch (Throwable e)
			{
				DebugLog.error(NPStringFog.decode(""), e);
			}

			try
			{
				final File file = new File(Tools.getExternalDirectory(), NPStringFog.decode(""));
				final FileOutputStream out = new FileOutputStream(file, true);
				BootstrapActivity.writeReport(out, file.getAbsolutePath(), NPStringFog.decode(""));
				out.close();
				final String[] params = new String[] {
					NPStringFog.decode(""), NPStringFog.decode(""),
					Tools.quotePath(file.getAbsolutePath()), NPStringFog.decode(""), NPStringFog.decode(""),
					NPStringFog.decode(""), NPStringFog.decode(""),
					NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""),
					NPStringFog.decode("")
				};
				try
				{
					// If waitForProcess returns false, the command is logged along with a new
					// exception that gives a stack trace.
					if (!Tools.waitForProcess(Tools.startProcess(params), 15))
					{
						DebugLog.error(NPStringFog.decode("") + Arrays.toString(params), new RuntimeException());
					}
				}
				catch (Exception e)
				{
					DebugLog.error(NPStringFog.decode(""), e);
				}

				sendText += NPStringFog.decode("") + file.getAbsolutePath();
			}
			catch (Throwable e)
			{
				DebugLog.error(NPStringFog.decode(""), e);
			}

			try
			{
				// The autobug value is a computed constant, rounded by adding 0.5 before the int
				// cast.
				Config.get(R.string.c_autobug).value = (int) (1 * 16620.8F - 481.8F + 0.5F);
				Config.save();
				sendText += NPStringFog.decode("") + BootstrapActivity.getReportPath();
			}
			catch (Throwable e)
			{
				DebugLog.error(NPStringFog.decode(""), e);
			}

			try
			{
				final String[] keywords = getKeywords();

				// Throwing here skips the upload and lands in the catch below, which saves the
				// report when display is set.
				if (display && sendLogContent.contains(new StringBuilder(NPStringFog.decode("")).append(keywords[0]).toString()))
					throw new RuntimeException(keywords[0] + NPStringFog.decode(""));
				if (fatal)
					DebugLog.verbose(NPStringFog.decode(""));
				else if (!ReportUploader.send(sendLogContent, true))
					throw new RuntimeException(NPStringFog.decode(""));
			}
			catch (Throwable e)
			{
				DebugLog.error(NPStringFog.decode(""), e);
				// Any upload failure, including ReportUploader.send returning false, saves the
				// report so checkPendingReports can show it on the next start.
				if (display)
					saveReport(sendLogContent, threadName, DebugLog.stackTraceOf(ex));
			}
		}

		return sendText;
	}

	/**
	 * Prefixes the text with the same kind of header as buildReport, appends status info and
	 * uploads it. Unlike buildReport, it does not catch a failure of getStatusInfo, and it ignores
	 * the result of the send.
	 */
	public static void sendReport(String text)
	{
		ReportUploader.send(NPStringFog.decode("") +//
			(111.9F * 1 - 10.9F) + NPStringFog.decode("") +//
			(int) (16823.4F * 1 - 684.4F + 0.5F) + NPStringFog.decode("") +//
			Build.VERSION.RELEASE + NPStringFog.decode("") + Build.VERSION.SDK_INT + NPStringFog.decode("") +//
			AppLauncher.getUserTag() + '\n' + text + NPStringFog.decode("") + CoreShutdown.getStatusInfo(),
			true);
	}

	// The last Throwable handled by any CrashHandler
	private volatile static Throwable last = null;

	// The previous handler for this thread
	private final Thread.UncaughtExceptionHandler previousHandler;
	/**
	 * Label given at install time: a fixed string for the default handler, or a prefix plus the
	 * thread's name for a per-thread one.
	 */
	private final String threadName;

	private CrashHandler(final Thread.UncaughtExceptionHandler prevHandler, final String threadName)
	{
		this.previousHandler = prevHandler;
		this.threadName = threadName;
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex)
	{
		// The thread handler forwards to its ThreadGroup, which hands the same Throwable to the
		// default CrashHandler, and comparing with last reports it only once. Example: the thread
		// handler reports ex and sets last, then the default handler finds last == ex and only
		// logs it.
		if (last != ex)
		{
			last = ex;

			// A SilentCrashException produces no report, but it is still forwarded below.
			if (!(ex instanceof SilentCrashException))
			{
				final String sendText = buildReport(thread, ex, true);
				displayMessage(sendText);

				if (pendingRestart)
					BootstrapActivity.restartService();
			}
		}
		else
			DebugLog.verbose(//
				NPStringFog.decode("") + ex);

		// Forwarding happens for repeats and silent crashes too, so the previous handler still
		// runs.
		if (previousHandler != null)
			previousHandler.uncaughtException(thread, ex);
	}

	/**
	 * Starts a thread to show the text and holds the crashing thread for 4000 ms before
	 * forwarding. An interrupt just ends the wait early, and if the thread cannot be started the
	 * wait is skipped.
	 */
	private void displayMessage(final String sendText)
	{
		try
		{
			new ReportSenderThread(this, NPStringFog.decode(""), sendText).start();
			try
			{
				Thread.sleep(4000);
			}
			catch (final InterruptedException ie)
			{
			}
		}
		catch (Throwable e)
		{
			return;
		}
	}
}
