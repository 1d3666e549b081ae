package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

/**
 * Dialog click listener that launches the intents for the given tag, logging before and after.
 */
class RunnableClickListener implements DialogInterface.OnClickListener {
    /** The runnable named in the log messages. */
    private final Runnable action;
    
    /** The tag passed to {@link MigrationHelper#launchIntents(String)}. */
    private final String tag;

    /**
     * @param actionToRun
     *            the runnable named in the log messages.
     * @param intentsTag
     *            the tag of the intents to launch.
     */
    RunnableClickListener(Runnable actionToRun, String intentsTag) {
        this.action = actionToRun;
        this.tag = intentsTag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DebugLog.verbose(this.action + NPStringFog.decode(""));
        MigrationHelper.launchIntents(this.tag);
        DebugLog.verbose(this.action + NPStringFog.decode(""));
    }
}
