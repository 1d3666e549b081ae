/*
 * Button handler that starts the system overlay-permission settings, aimed at this app's own
 * package, from the activity it was given.
 */
package android.ext;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens the system page where the user lets this app draw over other apps. */
class PermissionPromptListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    PermissionPromptListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The package: URI makes the settings open on this app's own entry instead of on the
            // full list.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", Tools.getPackageName(), null));
            this.activity.startActivity(intent);
        } catch (Throwable e) {
            DebugLog.warning("", e);
        }
    }
}
