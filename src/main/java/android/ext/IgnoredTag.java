package android.ext;

/** The tag of a button that opens a dialog rather than confirming one (EntryDialog). */
class IgnoredTag {
}
