/*
 * Tests link handling in text views. LinkTextTask turns a URL in the text into a DefensiveURLSpan,
 * and clicking that span starts a new-task VIEW intent. HelpLinkListener starts an activity for
 * result with the package name as its data. A span with a null URL, or text without links, neither
 * throws nor changes the text. A last test joins two parts with MessageBuilder.
 */
package android.ext;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClipboardLinkTest extends RunningServiceTest {
    @Test
    public void linkInATextOpensInTheBrowser() {
        TextView view = new TextView(Tools.getContext());
        // run() is called on this thread, so the spans are already in place when the next line
        // reads them.
        new LinkTextTask(view, "see https://example.org/help here").run();
        URLSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertTrue(spans[0] instanceof DefensiveURLSpan);

        spans[0].onClick(view);
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/help", started.getDataString());
        // The intent is recorded among the application's started activities, and Android requires
        // NEW_TASK for a start from a context that is not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void helpLinkOpensThisAppsPage() {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).create().get();
        new HelpLinkListener(activity).onClick(null, 0);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The help link's data is the package name itself, as Tools.getPackageName returns it.
        assertEquals(Tools.getPackageName(), started.getDataString());
    }

    @Test
    public void brokenLinkIsLoggedNotThrown() {
        // A null URL must be handled inside onClick; any exception escaping it would fail the
        // test.
        new DefensiveURLSpan(null).onClick(new TextView(Tools.getContext()));
        TextView plain = new TextView(Tools.getContext());
        plain.setText("no links");
        // Calling defence on text that has no spans must leave that text as it was.
        DefensiveURLSpan.defence(plain);
        assertEquals("no links", plain.getText().toString());
    }

    @Test
    public void messageIsBuiltFromItsParts() {
        CharSequence message = new MessageBuilder().append("a").append("b").build();
        assertEquals("ab", message.toString());
    }
}
