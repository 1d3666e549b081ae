package android.ext;
class TempVD {
    static String lastInput;
    static ParsedAddress parseAddress(String input, boolean checkRange) { return null; }
}
