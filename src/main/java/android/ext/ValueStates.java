package android.ext;

import java.util.HashMap;

/** The state that each value at an address is kept in (frozen, …), as flags; 0 is none. */
public class ValueStates {
    private final HashMap<Long, Integer> states = new HashMap<>();

    /** Writes the value at its address with its type, kept there (frozen) while flags are not 0. */
    public synchronized void apply(NumericValue value, int flags) {
        MainService.instance.rememberValue(value);
        if (flags == 0) {
            states.remove(value.address);
        } else {
            states.put(value.address, flags);
        }
        MainService.instance.controller.write(value, flags);
    }
}
