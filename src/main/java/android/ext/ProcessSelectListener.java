package android.ext;

import android.content.DialogInterface;

import java.util.List;

/** The process picked in the list becomes the one the tools work on. */
class ProcessSelectListener implements DialogInterface.OnClickListener {
    private final List<ProcessItem> items;

    ProcessSelectListener(List<ProcessItem> items) {
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainService.instance.selectProcess(items.get(which));
    }
}
