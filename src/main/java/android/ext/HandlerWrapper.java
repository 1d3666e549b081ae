package android.ext;

import android.os.Handler;
import android.os.Message;

/** A handler on the same looper that hands messages to the wrapped one and logs what they throw. */
class HandlerWrapper extends Handler
{
	static Handler wrap(Handler handler)
	{
		return handler instanceof HandlerWrapper ? handler : new HandlerWrapper(handler);
	}

	@Override
	public void dispatchMessage(Message msg)
	{
		try
		{
			super.dispatchMessage(msg);
		} catch (Throwable ex) {
			DebugLog.warning("HandlerWrapper " + msg, ex);
		}
	}

	@Override
	public void handleMessage(Message msg)
	{
		handler.dispatchMessage(msg);
	}

	private HandlerWrapper(Handler handler)
	{
		super(handler.getLooper());
		this.handler = handler;
	}

	private final Handler handler;
}
