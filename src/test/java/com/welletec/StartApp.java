/*
 * Prints the base URL of the server and the screen the splash routes to, built from the current
 * preferences, then one line for each visible text view. The loop shows each view's text, or its
 * hint when the text is empty. It is meant to be read by a person, and it asserts only that the
 * splash started something.
 */
package com.welletec;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the stub server on 127.0.0.1, then SplashActivity under Robolectric (the
 * app's host here); prints the screen it routes to. Not a test: run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTestBase {

    @Test
    public void start() {
        System.out.println("Server: " + System.getProperty("welletec.baseUrl"));
        Activity screen = splash();
        StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
        // Starts at the window's decor view, so text in the action bar is listed along with the
        // content.
        print(screen.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    /**
     * Walks depth-first. An invisible or gone view ends the walk for its whole subtree, so text
     * hidden inside it is not printed.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so input boxes still appear. Views with
            // neither text nor hint are left out.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
        }
    }
}
