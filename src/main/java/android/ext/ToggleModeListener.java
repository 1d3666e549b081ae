/*
 * Clears the page the options button belongs to: the saved list on the saved page, otherwise the
 * search results. It then logs one of two entries, chosen by the same page flag, when a log writer
 * exists.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

class ToggleModeListener implements DialogInterface.OnClickListener {
    final OptionsItemListener menu;

    ToggleModeListener(OptionsItemListener ctx) {
        menu = ctx;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        if (menu.button.onSavedPage) {
            menu.button.service.savedList.removeAll();
        } else {
            menu.button.service.clearResults();
        }
        LogFileWriter writer = MainService.instance.logWriter;
        if (writer == null) {
            return;
        }
        // The same onSavedPage flag that picked what to clear picks the log text.
        writer.write(menu.button.onSavedPage ? NPStringFog.decode("") : NPStringFog.decode(""));
    }
}
