/*
 * Collects char sequences in order and joins them with Tools.concat, so styled parts keep their
 * form. appendFormatted splits a format at each match of a marker string and puts the next
 * argument into each gap.
 */
package android.ext;

import java.util.ArrayList;
import java.util.List;

import obfuse.NPStringFog;

public class MessageBuilder {
    private final List parts;

    public MessageBuilder() {
        this.parts = new ArrayList();
    }

    public MessageBuilder append(CharSequence charSequence) {
        this.parts.add(charSequence);
        return this;
    }

    public MessageBuilder appendFormatted(String format, CharSequence... args) {
        int start = 0;
        int argsIndex = 0;
        while (true) {
            // Each match moves start two characters past its index. A format with more matches
            // than args throws ArrayIndexOutOfBoundsException.
            int end = format.indexOf(NPStringFog.decode(""), start);
            if (end < 0) {
                // The tail after the last match is always added, as an empty string when the
                // format ends with a match.
                this.parts.add(format.substring(start, format.length()));
                break;
            }
            this.parts.add(format.substring(start, end));
            this.parts.add(args[argsIndex]);
            start = end + 2;
            argsIndex++;
        }
        return this;
    }

    public CharSequence build() {
        return Tools.concat((CharSequence[]) this.parts.toArray(new CharSequence[this.parts.size()]));
    }

    public int partCount() {
        return this.parts.size();
    }
}
