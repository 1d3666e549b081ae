package android.ext;

/** An entry of the saved list: a value at an address with its name, kept frozen while checked. */
public class Rating extends NumericValue {
    public String name = "";
    /** Frozen: each write keeps the value there. */
    public boolean checked;
    /** How it is frozen; 0, at its value, is the one way here. */
    public int level;

    public Rating(NumericValue value) {
        super(value);
        if (value instanceof Rating) {
            Rating r = (Rating) value;
            name = r.name;
            checked = r.checked;
            level = r.level;
        }
    }

    public Rating duplicate() {
        return new Rating(this);
    }

    public String getDisplayLabel() {
        return name.length() > 0 ? name : getHexString();
    }

    /** A bound of the range it is frozen in: the value itself here. */
    public String formatValue(boolean lower) {
        return getDisplayString();
    }

    /** Writes it; a checked entry is frozen at its value. */
    @Override
    public void applyState(int flags) {
        super.applyState(checked ? flags | 1 : flags);
    }
}
