package android.ext;

import android.content.DialogInterface;

/** The type chosen for the selected memory rows: those it fits are saved to the saved list as values of that type. */
class SyncTypeListener implements DialogInterface.OnClickListener {
    final SyncSelectionButton button;
    private final Object selection;
    private final int count;

    SyncTypeListener(SyncSelectionButton button, Object selection, int count) {
        this.button = button;
        this.selection = selection;
        this.count = count;
    }

    @Override
    public void onClick(DialogInterface dialog, int type) {
        MainService service = button.service;
        boolean[] rows = (boolean[]) selection;
        for (int i = 1; i < rows.length - 1; i++) {
            NumericValue entry = new NumericValue(service.hexAdapter.getItemAddress(i), 0L, type);
            if (rows[i] && entry.isAligned()) {
                entry.value = service.readValue(entry.address, type);
                service.savedList.add(new Rating(entry), (byte) 0, false);
            }
        }
        service.savedList.save();
        Tools.showMessage(Tools.format(ResourceStrings.getString2(2131165501), new Object[]{Integer.valueOf(count)}));
    }
}
