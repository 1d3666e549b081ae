/*
 * Scans label and package pairs from CrashHandler.getKeywords() for installed packages while bit 8
 * of Config.flags is clear. It posts at once one notification listing every match.
 */
package android.ext;

import obfuse.NPStringFog;

class ScanReportTask implements Runnable {
    ScanReportTask() {
    }

    @Override // java.lang.Runnable
    public void run() {
        if ((Config.flags & 8L) == 0L) {
            StringBuilder sb = new StringBuilder();
            String[] keywords = CrashHandler.getKeywords();
            // Entries run label then package name; starting at 2 skips the first pair, so pairs
            // (2,3), (4,5) and so on are read.
            for (int i = 2; i < keywords.length; i += 2) {
                String str = keywords[i];
                if (Tools.isInstalled(keywords[i + 1])) {
                    sb.append('\n').append(str).append(NPStringFog.decode("")).append(keywords[i + 1]).append(')');
                }
            }
            if (sb.length() != 0) {
                String sb2 = sb.append('\n').toString();
                MainHandler.post(AppLauncher.createNotifyRunnable(BootstrapActivity.activityContext, Tools.format(ResourceStrings.getString(2131165859), new Object[]{sb2}), 8L, false));
            }
        }
    }
}
