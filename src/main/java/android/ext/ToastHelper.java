package android.ext;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import obfuse.NPStringFog;

public class ToastHelper
{
	static
	{
		new NamedThread(new ToastThreadTask(), NPStringFog.decode("")).start();
	}

	static volatile Toast lastToast = null;
	static final Object toastLock = new Object();

	private static Context appContext = null;
	private static Context wrappedContext = null;

	public static void init() {}

	public static Context getToastContext()
	{
		Context context = Tools.getContext();
		//patching only in virtual space
		if (Config.vSpaceReal && !Config.skipContextWrap)
		{
			if (appContext == null || appContext != context)
			{
				wrappedContext = Config.wrapContext(context);
				appContext = context;
			}
			context = wrappedContext;
		}
		return context;
	}

	private static volatile WeakReference toastRef = null;
	private static final Object refLock = new Object();
	private static volatile WeakReference callbackRef = null;

	public static void showToast(Toast toast)
	{
		final Toast prevToast;
		final Runnable prevCallback;
		synchronized (refLock)
		{
			WeakReference ref = toastRef;
			prevToast = ref == null ? null : (Toast) ref.get();
			toastRef = null;
			ref = callbackRef;
			prevCallback = ref == null ? null : (Runnable) ref.get();
			callbackRef = null;
		}

		patchToast(toast).show();

		final ToastTimerTask task = new ToastTimerTask(toast);

		synchronized (refLock)
		{
			toastRef = new WeakReference(toast);
			callbackRef = new WeakReference(task);
		}

		Toast lastToast;
		synchronized (toastLock)
		{
			lastToast = ToastHelper.lastToast;
			ToastHelper.lastToast = null;
		}

		cancelToast(lastToast);
		cancelToast(prevToast);

		Handler handler = MainHandler.getHandler();
		if (prevCallback != null) handler.removeCallbacks(prevCallback);
		handler.postDelayed(task, 3000L);
	}

	static void cancelToast(Toast toast)
	{
		if (toast != null)
		{
			MainHandler.post(new ToastCancelTask(toast));
		}
	}

	static Toast patchToast(Toast toast)
	{
		try
		{
			Field f = Toast.class.getDeclaredField(NPStringFog.decode(""));
			f.setAccessible(true);
			Object inner = f.get(toast);

			// wrap the inner object's runnables and handler
			for (Field field : inner.getClass().getDeclaredFields())
			{
				String fieldName = field.getName();
				if (fieldName.equals(NPStringFog.decode("")) || fieldName.equals(NPStringFog.decode("")))
				{
					field.setAccessible(true);
					Object o = field.get(inner);
					if (o instanceof Runnable) field.set(inner, RunnableWrapper.wrap((Runnable)o));
					continue;
				}
				if (fieldName.equals(NPStringFog.decode("")))
				{
					field.setAccessible(true);
					Object o = field.get(inner);
					if (o instanceof Handler) field.set(inner, HandlerWrapper.wrap((Handler)o));
					continue;
				}
			}
		} catch (Throwable ex) {
			DebugLog.verbose(ex);
		}

		return toast;
	}
}
