/*
 * Launches the app's launcher activity the way a phone's launcher does and prints the home
 * screen's title followed by one line per tile.
 */
package com.cybeto.dynamichealthcare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app: launches the manifest's launcher activity as a phone's
 * launcher would and prints what the home screen shows. Run by `mvn -q test -Dtest=LaunchApp`.
 */
public class LaunchApp extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager resolves the launcher intent from the manifest, so the class is not
        // named in this code.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails with a ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, intent).setup().get();
        RecyclerView tiles = find(home, RecyclerView.class);
        // Tiles may arrive from the server, so printing waits until the list has any.
        waitFor(() -> tiles.getAdapter().getItemCount() > 0);
        System.out.println(home.getTitle());
        for (String tile : rows(tiles)) {
            // Drops the row separators, so a tile prints as its text alone.
            System.out.println(tile.replace("|", ""));
        }
    }
}
