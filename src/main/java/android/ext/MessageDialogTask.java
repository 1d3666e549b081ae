package android.ext;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.fix.ScrollView;
import android.fix.ViewInflater;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.crypto.NPFog;

class MessageDialogTask implements Runnable
{
	public void run()
	{
		View v = ViewInflater.inflate(2130968584, null);
		TextView messageText = (TextView) v.findViewById(NPFog.d(2131231511));
		messageText.setText(message);
		if ((flags & 4) != 0)
		{
			int pos = message.indexOf(8291);
			if (pos >= 0)
			{
				Spannable span = new SpannableString(message);
				span.setSpan(new BackgroundColorSpan(0xFF880000), pos, pos + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				messageText.setText(span);
			}
		}
		ScrollView scrollView = (ScrollView) v.findViewById(NPFog.d(2131231510));
		scrollView.setFastScrollEnabled(true);
		AlertDialog.Builder builder = DialogHelper.newBuilder().setPositiveButton(ResourceStrings.getString(2131165341), null).setView(v);
		if ((flags & 2) == 0) builder.setNegativeButton(2131165537, new DialogFieldWatcher(this, messageText));
		if (neutralString != null) builder.setNeutralButton(neutralString, neutralClick);
		AlertDialog dialog = builder.create();
		if ((flags & 1) != 0) DialogHelper.addShowListener(dialog, new DialogShowListener(this, scrollView));
		DialogHelper.prepareDialog(dialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		window.setAttributes(params);
	}

	MessageDialogTask(String message, int flags, String neutral, DialogInterface.OnClickListener click)
	{
		this.message = message;
		this.flags = flags;
		this.neutralString = neutral;
		this.neutralClick = click;
	}

	private final String message;
	private final int flags;
	private final String neutralString;
	private final DialogInterface.OnClickListener neutralClick;
}
