package android.ext;

import android.os.Build;
import android.widget.ImageView;

import obfuse.NPStringFog;

class ImageAlphaTask implements Runnable
{
	public void run()
	{
		try
		{
			if (Build.VERSION.SDK_INT < 16) view.setAlpha((int)alpha);
			else try
			{
				view.setImageAlpha((int)alpha);
			} catch (NoSuchMethodError nsme) {
				DebugLog.error(NPStringFog.decode(""), nsme);
				view.setAlpha((int)alpha);
			}
		} catch (NoSuchMethodError nsme) {
			DebugLog.error(NPStringFog.decode(""), nsme);
		}
	}

	ImageAlphaTask(ImageView view, float alpha)
	{
		this.view = view;
		this.alpha = alpha;
	}

	private final ImageView view;
	private final float alpha;
}
