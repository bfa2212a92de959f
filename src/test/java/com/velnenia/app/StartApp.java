/*
 * Brings up the app's own launcher activity against the local file server and prints what its main
 * screen ends up showing. The server is started before the activity is built, so any request the
 * activity makes once set up finds the port listening. Output is printed only after the featured
 * and weather views have filled.
 */
package com.velnenia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import newsserver.NewsServer;

/**
 * Starts the app on this machine, where Robolectric is the host: the stand-in server serves
 * stubs/sample at the server_url resource, the launcher activity starts, and what its main screen
 * shows is printed. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Only the port of server_url is used: the server listens on every local address at that
        // port, and stubs/sample is resolved from the working directory.
        HttpServer server = NewsServer.start(Uri.parse(app.getString(R.string.server_url)).getPort(),
                new File("stubs/sample"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent that the package manager resolves, so
        // the cast below fails if the launcher is not a MainActivity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        ListView latest = AppTest.newsList(activity);
        AppTest.waitFor(() -> !AppTest.text(activity, R.id.featured_first_title).isEmpty()
                && !AppTest.text(activity, R.id.area_weather).isEmpty());

        System.out.println("Started " + launcher.getSimpleName() + ": " + activity.getTitle());
        System.out.println("Latest news:");
        for (int i = 0; i < latest.getCount(); i++) {
            NewsItem item = AppTest.item(latest, i);
            System.out.println("  " + item.getTitle() + " (" + item.getDatetime() + ")");
        }
        System.out.println("Featured: " + AppTest.text(activity, R.id.featured_first_title) + " ...");
        System.out.println("Weather: " + AppTest.text(activity, R.id.area_weather) + " "
                + AppTest.text(activity, R.id.weather_value) + ", "
                + AppTest.text(activity, R.id.weather_condition_text));
        // A delay of zero closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
