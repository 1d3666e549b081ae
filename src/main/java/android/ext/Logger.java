package android.ext;

/** The name part of the code logs under; the same logger as {@link DebugLog}. */
public class Logger extends DebugLog {
}
