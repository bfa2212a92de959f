/*
 * Base class for the Robolectric tests. Before each test class it serves a new temporary directory
 * over HTTP through NewsServer. Its helpers write JSON lists, pages and images there under the
 * same paths NewsFactory requests. start() stores the server's URL as "server_url" before building
 * MainActivity, so all of the activity's downloads go to this server. Volley answers on its own
 * threads, so tests use waitFor, which alternates running the main looper with sleeping. settle
 * runs drawer and panel animations to their end.
 */
package com.velnenia.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import newsserver.NewsServer;

/**
 * Starts the stand-in server on a free port with the data a test writes, and MainActivity pointed
 * at it as the host starts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static File site;
    static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        site = Files.createTempDirectory("site").toFile();
        // Port 0 makes the system pick a free port; url() reads back the port actually chosen.
        server = NewsServer.start(0, site);
    }

    @AfterClass
    public static void stopServer() throws IOException {
        server.stop(0);
        // Reverse order visits files before their parent directories, and a directory can only be
        // deleted once it is empty.
        try (Stream<Path> files = Files.walk(site.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    static String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    static void write(String path, String text) throws IOException {
        File file = new File(site, path);
        // Creates folders such as bn/ or pages/ the first time a path under them is written.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String json(int id) {
        // %1$d repeats the id and %2$s the server URL. For example, id 3 gives the title "News 3",
        // a page at pages/3.html, a share address at share/3 and an image at images/3.png.
        return String.format("{\"item_id\":%1$d,\"main_url\":\"%2$spages/%1$d.html\","
                + "\"main_news_url\":\"%2$sshare/%1$d\",\"featured_image\":\"%2$simages/%1$d.png\","
                + "\"title\":\"News %1$d\",\"summery\":\"Summary %1$d\",\"datetime\":\"Time %1$d\","
                + "\"author\":\"Author %1$d\",\"source\":\"Source %1$d\"}", id, url());
    }

    /** Writes the list PATH.json of the items with these ids, and each item's page. */
    static void writeList(String path, int... ids) throws IOException {
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            // The first item opens the array with "[" and each later one is preceded by ",". Ids 1
            // and 2 give [{…1},{…2}] once the closing bracket is added.
            list.append(list.length() == 0 ? "[" : ",").append(json(id));
            write("pages/" + id + ".html", "<p>Page " + id + "</p>");
        }
        write(path + ".json", list.append("]").toString());
    }

    /** Serves a picture as the image of the item with this id. */
    static void writeImage(int id) throws IOException {
        File image = new File(site, "images/" + id + ".png");
        image.getParentFile().mkdirs();
        // Copies a drawable from the app, so the served image is a real PNG that can be decoded.
        // REPLACE_EXISTING lets a test serve the same id twice.
        Files.copy(new File("src/main/res/drawable/latest.png").toPath(), image.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** Volley's live dispatcher threads, five for each request queue that is not stopped. */
    static long dispatchers() {
        // Counts threads of Volley's dispatcher classes across the whole JVM. Tests compare this
        // count before and after a request to see that its queue was stopped.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof CacheDispatcher || thread instanceof NetworkDispatcher).count();
    }

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0);
    }

    static MainActivity start() {
        // The URL is written before the activity is built, so the activity's first downloads
        // already use it.
        settings().edit().putString("server_url", url()).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 300 rounds of a 20 ms idle plus a 20 ms sleep give about 12 seconds before the test
        // fails. Idling runs callbacks that Volley posts to the main thread, and sleeping gives
        // its network threads time to finish.
        for (int i = 0; i < 300; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the drawer's and the panel's animations run to their end, as drawing would. */
    static void settle(View view) {
        // 200 frames of 16 ms is about 3.2 seconds of simulated time. computeScroll advances the
        // scroller-driven movement of the drawer and panel, which drawing would normally drive.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            view.computeScroll();
        }
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The news list on screen, once it has items; the home tab and a category share its id. */
    static ListView newsList(MainActivity activity) throws InterruptedException {
        waitFor(() -> {
            // The view may not be inflated yet, hence the null check. A count above zero means a
            // list has arrived.
            ListView list = (ListView) activity.findViewById(R.id.latest_newsList);
            return list != null && list.getCount() > 0;
        });
        return (ListView) activity.findViewById(R.id.latest_newsList);
    }

    static NewsItem item(ListView list, int position) {
        return (NewsItem) list.getItemAtPosition(position);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(MainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean shows(View imageView, int drawable) {
        Drawable shown = ((ImageView) imageView).getDrawable();
        // Compares constant states, so two drawables loaded from the same resource match even
        // though they are different objects.
        return shown != null && shown.getConstantState() == RuntimeEnvironment.getApplication()
                .getResources().getDrawable(drawable).getConstantState();
    }

    static ListView categories(MainActivity activity, int page) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". This finds
        // page 0 or 1 of the drawer's pager and then its category list.
        return (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.nav_pager + ":" + page)
                .getView().findViewById(R.id.drawer_list);
    }

    static DrawerLayout openDrawer(MainActivity activity) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        return drawer;
    }

    static void tapCategory(MainActivity activity, int page, int index) {
        DrawerLayout drawer = openDrawer(activity);
        ((ViewPager) activity.findViewById(R.id.nav_pager)).setCurrentItem(page);
        // Passes the index as the id as well, matching how NavDrawerListAdapter uses positions as
        // ids.
        categories(activity, page).performItemClick(null, index, index);
        settle(drawer);
        // Choosing a category must close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** The action bar's menu as the activity last prepared it. */
    static Menu menu(MainActivity activity) {
        // Reads the window's private panel array by reflection; panel 0 is the options panel, and
        // it holds the menu the action bar prepared.
        Object[] panels = ReflectionHelpers.getField(activity.getWindow(), "mPanels");
        return ReflectionHelpers.getField(panels[0], "menu");
    }
}
