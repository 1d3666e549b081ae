package android.ext;

/** A setting of the app: its resource id and its current value (Config keeps them and saves them). */
public class OptionBase {
    public final int id;
    public int value;

    public OptionBase(int id, int value) {
        this.id = id;
        this.value = value;
    }
}
