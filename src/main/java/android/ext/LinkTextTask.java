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
				owner.setLinksClickable(i <= 2); //clickable links
				owner.setAutoLinkMask(i <= 2 ? Linkify.WEB_URLS : 0); //parse links
				owner.setMovementMethod(i <= 1 ? LinkMovementMethod.getInstance() : null); //move between links
				owner.setText(text);
				break;
			} catch (Throwable ex) {
				DebugLog.warning(NPStringFog.decode("") + i, ex);
			}
		}

		if (i == 4) {
			owner.setText(NPStringFog.decode(""));
		}
		DefensiveURLSpan.defence(owner);
	}

	LinkTextTask(TextView owner, String text)
	{
		this.owner = owner;
		this.text = text;
	}

	private final TextView owner;
	private final String text;
}
