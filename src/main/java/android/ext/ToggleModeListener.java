package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

class ToggleModeListener implements DialogInterface.OnClickListener {
    final OptionsItemListener dialog;

    ToggleModeListener(OptionsItemListener ctx) {
        dialog = ctx;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        if (dialog.button.enabled) {
            dialog.button.service.savedList.removeAll();
        } else {
            dialog.button.service.clearResults();
        }
        LogFileWriter writer = MainService.instance.logWriter;
        if (writer == null) {
            return;
        }
        writer.write(dialog.button.enabled ? NPStringFog.decode("") : NPStringFog.decode(""));
    }
}
