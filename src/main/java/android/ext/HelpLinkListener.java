/*
 * Button listener that starts an activity for a URI built from a fixed prefix plus
 * Tools.getUriPart(); if that fails, the error is logged instead of thrown.
 */
package android.ext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obfuse.NPStringFog;

class HelpLinkListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	HelpLinkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(NPStringFog.decode(""));
			intent.setData(Uri.parse(new StringBuilder(NPStringFog.decode("")).append(Tools.getUriPart()).toString()));
			activity.startActivityForResult(intent, 0);
		} catch(Throwable e) {
			DebugLog.warning(NPStringFog.decode(""), e);
		}
	}
}
