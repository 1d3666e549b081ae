/*
 * Checks a fixed list of file paths and, if any exists, schedules one notification on the main
 * thread. The check runs only while bit 32 of Config.flags is clear. The message text is built
 * from resource strings. The notify runnable is posted through MainHandler with a delay, so
 * nothing is shown until 30 seconds after run.
 */
package android.ext;

import java.io.File;

import obfuse.NPStringFog;

/**
 * Holds no state, so each run repeats the whole check unless bit 32 of Config.flags has been set
 * in between.
 */
class RootCheckTask implements Runnable {
    RootCheckTask() {
    }

    @Override
    public void run() {
        // When bit 32 is set, run does nothing; the same 32L value is passed to
        // createNotifyRunnable below, tying the notice to this flag bit.
        if ((Config.flags & 32L) == 0L) {
            // Candidate paths are checked in array order; an empty array leaves found null and
            // posts nothing.
            String[] paths = {NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode(""), NPStringFog.decode("")};
            // Stays null unless a path exists; it then holds a resource string, not the matched
            // path itself.
            String found = null;
            int i = 0;
            while (true) {
                // The loop exits once every index has been tried; for example, with 3 paths, i
                // takes 0, 1 and 2 and the loop stops at 3.
                if (i >= paths.length) {
                    break;
                }
                // The first existing path stops the search, so several matching paths still yield
                // a single message.
                if (new File(paths[i]).exists()) {
                    found = ResourceStrings.getString(2131165272);
                    break;
                }
                i++;
            }
            if (found != null) {
                // Tools.format fills the resource template with found, and a second resource
                // string is then appended to the result.
                String message = Tools.format(Tools.getString(2131165879), new Object[]{found}) + ResourceStrings.getString(2131165273);
                // 30000L is in milliseconds, a 30 second delay. The null first argument passes no
                // Context, whereas ScanReportTask passes BootstrapActivity.activityContext.
                MainHandler.getHandler().postDelayed(AppLauncher.createNotifyRunnable(null, message, 32L, true), 30000L);
            }
        }
    }
}
