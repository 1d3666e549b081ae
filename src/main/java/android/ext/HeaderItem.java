package android.ext;

/** A list item that stands for an address rather than a value (EntryEditDialog takes it out of the addresses). */
interface HeaderItem {
    long getAddress();

    String getText();
}
