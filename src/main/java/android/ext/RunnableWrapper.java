package android.ext;

/** A runnable that logs, instead of passing on, whatever the wrapped one throws. */
class RunnableWrapper implements Runnable
{
	static Runnable wrap(Runnable task)
	{
		return task instanceof RunnableWrapper ? task : new RunnableWrapper(task);
	}

	public void run()
	{
		try
		{
			task.run();
		} catch (Throwable ex) {
			DebugLog.warning("RunnableWrapper " + task, ex);
		}
	}

	private RunnableWrapper(Runnable task)
	{
		this.task = task;
	}

	private final Runnable task;
}
