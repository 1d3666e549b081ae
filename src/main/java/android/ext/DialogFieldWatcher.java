package android.ext;

import android.content.DialogInterface;
import android.widget.TextView;

/** The message dialog's copy button: puts the message on the clipboard. */
class DialogFieldWatcher implements DialogInterface.OnClickListener
{
	private final MessageDialogTask owner;
	private final TextView messageText;

	DialogFieldWatcher(MessageDialogTask owner, TextView messageText)
	{
		this.owner = owner;
		this.messageText = messageText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		MainHandler.post(new ClipboardCopyTask(messageText.getText().toString(), false));
	}
}
