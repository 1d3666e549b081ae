/*
 * Dialog button listener that builds an Intent from a decoded action string and the help URL of
 * its PermissionChecker, strips newline characters before parsing the URL, and starts the intent
 * from the checker's context. Any failure is only logged.
 */
package android.ext;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obfuse.NPStringFog;

class LinkOpenListener implements DialogInterface.OnClickListener
{
	final PermissionChecker owner;

	LinkOpenListener(PermissionChecker permissionChecker)
	{
		this.owner = permissionChecker;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		try {
			Intent intent = new Intent(NPStringFog.decode(""), Uri.parse(Tools.removeNewLinesChars(owner.getHelpUrl())));
			owner.context.startActivity(intent);
		} catch (Throwable tr) {
			DebugLog.error(NPStringFog.decode(""), tr);
		}
	}
}
