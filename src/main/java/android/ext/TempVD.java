package android.ext;

/**
 * Stands in, on this branch alone, for the two ValueDialog members EntryEditDialog uses (its last search text and the
 * "value X offset" split), while ValueDialog, the search dialogs' file, does not compile yet: once it does, EntryEditDialog
 * calls ValueDialog again and this file goes.
 */
class TempVD {
    static String lastInput;

    static ParsedAddress parseAddress(String input, boolean checkRange) {
        return null;
    }
}
