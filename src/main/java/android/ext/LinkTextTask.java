package android.ext;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import obfuse.NPStringFog;

class LinkTextTask implements Runnable
{
	public void run()
	{
		// retry with fewer link features each time setting the text fails
		int i = 1;
		for (; i < 4; ++i)
		{
			try
			{
				view.setLinksClickable(i <= 2); //clickable links
				view.setAutoLinkMask(i <= 2 ? Linkify.WEB_URLS : 0); //parse links
				view.setMovementMethod(i <= 1 ? LinkMovementMethod.getInstance() : null); //move between links
				view.setText(text);
				break;
			} catch (Throwable ex) {
				DebugLog.warning(NPStringFog.decode("") + i, ex);
			}
		}

		if (i == 4) {
			view.setText(NPStringFog.decode(""));
		}
		DefensiveURLSpan.defence(view);
	}

	LinkTextTask(TextView view, String text)
	{
		this.view = view;
		this.text = text;
	}

	private final TextView view;
	private final String text;
}
