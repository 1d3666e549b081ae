/*
 * Handles a dialog button by starting an activity from the overlay's activity. The intent has a
 * fixed action and a URI built from a fixed prefix plus the real package name when
 * Config.vSpaceReal is set, otherwise this app's package name.
 */
package android.ext;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import obfuse.NPStringFog;

class OpenAppSettingsListener implements DialogInterface.OnClickListener {
    final TouchOverlay owner;

    OpenAppSettingsListener(TouchOverlay overlay) {
        this.owner = overlay;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(NPStringFog.decode(""));
        intent.setData(Uri.parse(new StringBuilder(NPStringFog.decode("")).append(Config.vSpaceReal ? Config.realPackageName : Tools.getPackageName()).toString()));
        this.owner.activity.startActivity(intent);
    }
}
