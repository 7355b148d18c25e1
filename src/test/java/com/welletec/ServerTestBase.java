/*
 * Runs the app's screens under Robolectric against a stub HTTP server, resetting that server
 * before each test. Subclasses start at the splash screen and then move forward one started
 * activity at a time with next. Work the app posts runs only when the main looper is idled, so
 * waitUntil keeps idling it and re-checking a condition, and fails the test after ten seconds.
 * call sends raw queries to the server outside the app, to seed data or read it back. row and
 * shows then look into lists and view trees on the screens reached.
 */
package com.welletec;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welletec.ui.RegistrationActivity;
import com.welletec.ui.SplashActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server for a test, fresh from its seed, and drives the app's screens. */
public abstract class ServerTestBase {
    /**
     * Set before every test by startServer, so subclasses can read what the app sent and make
     * methods fail.
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.shared();
        // Without this reset, records and failures set up by an earlier test would still be
        // present when the next test starts.
        server.reset();
    }

    /**
     * Polls until cond holds. Each pass first idles the main looper, so callbacks already posted
     * run before the check. The wait ends 10_000 ms after the call. fail throws, which is what
     * stops the loop once that time has passed. The 10 ms sleep gives other threads time between
     * checks. An interrupt becomes an AssertionError, so a test never goes on silently.
     */
    protected static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The query must already be URL-encoded, because it is added to the URL as it stands.
     */
    protected String call(String query) {
        try {
            // The base URL comes from the welletec.baseUrl system property and must end where
            // Services.aspx can be appended directly.
            URL url = new URL(System.getProperty("welletec.baseUrl") + "Services.aspx?" + query);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // getInputStream throws for an HTTP error status, and the catch below turns that into
            // a failed test.
            try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // body; an empty body gives "".
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers whatever activity the splash starts first, already built and set up.
     */
    protected Activity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock forward 2100 ms, so work the splash posts for up to that
        // delay runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("splash started nothing", intent);
        return start(intent);
    }

    /** A fresh install's registration screen, sent with the role's radio, the name and the mobile. */
    protected RegistrationActivity register(int roleRadio, String name, String mobile) {
        // The cast holds only when nothing is stored in the preferences, because the splash routes
        // elsewhere once ids are kept.
        RegistrationActivity reg = (RegistrationActivity) splash();
        ((RadioButton) reg.findViewById(roleRadio)).setChecked(true);
        ((EditText) reg.findViewById(R.id.txtInputEdtName)).setText(name);
        ((EditText) reg.findViewById(R.id.txtInputEdtMobile)).setText(mobile);
        // The login answer arrives later, so callers wait for its effects rather than reading them
        // at once.
        reg.findViewById(R.id.btnNext).performClick();
        return reg;
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call moves on to the next
     * started screen. The class name is compared before the screen is built, so a wrong route
     * fails with both names shown.
     */
    protected <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(start(intent));
    }

    /** Row i of a list, laid out on a tall screen so that every row has its view. */
    protected static View row(RecyclerView list, int i) {
        // Measuring at exactly 1080 by 20000 px lets the list bind every row that fits in 20000
        // px. For a row below that, findViewHolderForAdapterPosition gives null and the next line
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Whether a text view in this view's tree shows exactly this text. */
    protected static boolean shows(View view, String text) {
        return shows(view, text::equals);
    }

    /** Whether a text view in this view's tree shows a text that passes the test. */
    protected static boolean shows(View view, Predicate<String> test) {
        // Searches depth-first and stops at the first match. EditText and Button are TextViews
        // too, so their text counts.
        if (view instanceof TextView && test.test(((TextView) view).getText().toString())) return true;
        // The instanceof test sits in the loop condition, so a view that is not a group simply
        // ends the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), test)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // Works only for explicit intents, because the component's class name is loaded by
            // reflection.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building with the intent makes getIntent() return it, so extras passed by the
            // starting screen reach the new activity.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
