package android.ext;

/** Scrolls the file browser's list to a row once the list has been laid out. */
class ScrollTask implements Runnable {
    private final FileBrowserDialog owner;
    private final int position;

    ScrollTask(FileBrowserDialog owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.listView.setSelection(position);
    }
}
