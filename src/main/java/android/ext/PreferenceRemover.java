/*
 * Runnable that removes one fixed key from the given preferences and commits at once;
 * checkPendingReports hands it to the dialog for a report saved in preferences.
 */
package android.ext;

import android.content.SharedPreferences;

import obfuse.NPStringFog;

class PreferenceRemover implements Runnable
{
	private final SharedPreferences preferences;

	PreferenceRemover(SharedPreferences prefs)
	{
		this.preferences = prefs;
	}

	@Override
	public void run()
	{
		preferences.edit().remove(NPStringFog.decode("")).commit();
	}
}
