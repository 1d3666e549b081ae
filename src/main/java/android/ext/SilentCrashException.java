package android.ext;

/** A crash that is not reported. */
public class SilentCrashException extends RuntimeException
{
	public SilentCrashException(String message)
	{
		super(message);
	}
}
