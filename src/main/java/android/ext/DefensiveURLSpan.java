package android.ext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/** A link that opens from any context (overlay windows have no activity) and never crashes the app. */
public class DefensiveURLSpan extends URLSpan {
    public DefensiveURLSpan(String url) {
        super(url);
    }

    /** Puts a defensive link in place of each plain link of the view's text. */
    public static void defence(TextView view) {
        CharSequence text = view.getText();
        if (!(text instanceof Spannable)) return;
        Spannable spannable = (Spannable) text;
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            if (span instanceof DefensiveURLSpan) continue;
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            int flags = spannable.getSpanFlags(span);
            spannable.removeSpan(span);
            spannable.setSpan(new DefensiveURLSpan(span.getURL()), start, end, flags);
        }
    }

    @Override
    public void onClick(View widget) {
        try {
            Context context = widget.getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getURL()));
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable ex) {
            DebugLog.warning("DefensiveURLSpan " + getURL(), ex);
        }
    }
}
