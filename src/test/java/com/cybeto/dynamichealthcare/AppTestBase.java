/*
 * Helpers that let tests run app screens under Robolectric while Volley's own threads make real
 * calls to a local stub server. The looper-driving waits are at the centre: they advance the main
 * looper in small steps and sleep between them, so responses posted back from background threads
 * get delivered. Screens are chained by reading the next started activity and building it from
 * that intent. List rows are reduced to strings of their visible texts, so tests can compare and
 * find rows by what they show.
 */
package com.cybeto.dynamichealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybeto.dynamichealthcare.subcategory.SubCategoryActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app's screens under Robolectric against the stub server that `mvn test` starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The credentials of a user the stub server accepts; logIn and the session checks rely on
     * them.
     */
    protected static final String EMAIL = "asha@example.com", PASSWORD = "secret1";

    /** Runs the main looper until the condition holds, while Volley's threads talk to the stub. */
    protected static void waitFor(BooleanSupplier condition) {
        // Twenty seconds of wall-clock time, not looper time, since the stub's responses come back
        // on real threads.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the looper 20 ms delivers any Volley response callbacks and delayed tasks
            // that are due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so a condition that becomes true
            // on the final pass still succeeds.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Gives the network threads real time to move on before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps with every connection refused, as on a phone with no network. */
    protected static void offline(Runnable steps) {
        // The default selector is restored in finally even when an assertion in the steps fails;
        // without that, every later test would stay offline.
        ProxySelector online = ProxySelector.getDefault();
        // All connections made through the default selector are sent to a proxy at port 9 on
        // localhost, which refuses them.
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("localhost", 9)));
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible, so views
        // and the options menu exist when it returns.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the app to start a screen and returns the intent it used. */
    protected static Intent started() {
        // A one-element array lets the lambda hand back the intent it found.
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // start, and starts must be checked in the order the app made them.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits for the app to start the given screen and returns the intent it used. */
    protected static Intent started(Class<?> cls) {
        Intent intent = started();
        // Compares only the target class name; extras and flags are left for the caller to check.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the app started, from the app's own intent. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        // The screen is built from the app's intent, so its extras reach it exactly as the app
        // sent them.
        return start(cls, started(cls));
    }

    /** Opens the home screen and taps the tiles named, one level after another, to the given screen. */
    protected static <T extends Activity> T open(Class<T> last, String... tiles) {
        // Every tile but the last must lead to a subcategory screen, and the last to the given
        // class; for example open(ProductActivity.class, "Instruments", "Hand Instruments") taps
        // Instruments on home, then Hand Instruments on the subcategory screen that follows.
        Activity screen = start(MainActivity.class, new Intent());
        for (int i = 0; i < tiles.length; i++) {
            RecyclerView list = find(screen, RecyclerView.class);
            // The first list in the window can still be empty while its items load, so rows are
            // looked up only once it has some.
            waitFor(() -> list.getAdapter().getItemCount() > 0);
            row(list, tiles[i]).performClick();
            Class<? extends Activity> next = i == tiles.length - 1 ? last : SubCategoryActivity.class;
            screen = follow(next);
        }
        return last.cast(screen);
    }

    /** The first view of the given type on the screen, the action bar included. */
    protected static <T> T find(Activity screen, Class<T> type) {
        return find(screen.getWindow().getDecorView(), type);
    }

    /**
     * Depth-first and in child order; the view itself is tested before its children, and null
     * comes back when nothing matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the screen's toolbar search. */
    protected static void search(Activity screen, String query) {
        // Runs 100 ms of queued looper work before looking up the search view. setQuery with false
        // does not submit, so only the query text listener sees the change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        find(screen, SearchView.class).setQuery(query, false);
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static CharSequence error(Activity screen, int id) {
        // Null when the field has no error set.
        return ((TextView) screen.findViewById(id)).getError();
    }

    /** Logs in through the login screen and waits for it to open the home screen. */
    protected static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.loginId, email);
        type(login, R.id.loginPassword, password);
        login.findViewById(R.id.loginButton).performClick();
        // Login counts as done only once the home screen is started, and that start is consumed
        // here.
        started(MainActivity.class);
    }

    /** Plays the download manager's part: fetches a request's address into the given file. */
    protected static void download(DownloadManager manager, int request, File to) throws IOException {
        // The URI comes from the request the app gave the shadow download manager; it is opened
        // directly and copied in full, replacing any file already at the target path.
        try (InputStream in = new URL(shadowOf(shadowOf(manager).getRequest(request)).getUri().toString()).openStream()) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    protected static String toast() {
        // The text of the most recent toast, even an earlier one when no new toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows a list shows, each as the texts of its visible text views joined by "|". */
    protected static List<String> rows(RecyclerView list) {
        // Lets pending layout and binding run first, since only the rows a list has laid out are
        // its children; each row is read in child order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static String texts(View view) {
        // Hidden or gone views add nothing, but a visible text view with empty text still adds a
        // bare bar, which is why product rows show runs such as "||".
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Tested before ViewGroup, so buttons, being text views, add their labels such as "Add to
        // cart|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The row of a list that shows the given text. */
    protected static View row(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            // Matching the start of the row up to the first bar means the text must equal the
            // row's first text view exactly: "Rotary" does not match a row starting "Rotary
            // Files". The list index matches the child index because rows were read in child
            // order.
            if (rows.get(i).startsWith(text + "|")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    protected static void click(View row, int id) {
        // performClick returns true only when a click listener is set, so a button left without a
        // handler fails here.
        assertTrue(row.findViewById(id).performClick());
    }
}
