/*
 * Runs the news flows end to end against lists each test writes. It covers the latest, featured
 * and category lists, read flags across reloads, opening an item online and offline, sharing,
 * saving, the saved list, English feeds, cached images with loading off, failed downloads and
 * update-only refreshes. Paths follow NewsFactory's LANGUAGE/LIST.json scheme, so "bn/0" is the
 * Bangla latest list and "bn/featured" the Bangla featured list. Answers arrive on other threads,
 * so tests wait on the change they expect.
 */
package com.velnenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.velnenia.database.SQLController;
import com.velnenia.homenews.FeaturedNewsFragment;
import com.velnenia.homenews.HomeNewsFragment;
import com.velnenia.homenews.LatestNewsFragment;
import com.velnenia.settings.SettingsProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import lazylist.ImageLoader;
import newsserver.NewsServer;

public class NewsTest extends AppTest {

    static View row(ListView list, int position) {
        // Builds a fresh row through the adapter with no view to reuse, so a row can be checked
        // without depending on what is laid out.
        return list.getAdapter().getView(position, null, list);
    }

    static NewsItem open(MainActivity activity, ListView list, int position) throws Exception {
        // The position is passed as the id too; a null view still reaches the list's click
        // listener.
        list.performItemClick(null, position, position);
        waitFor(() -> content(activity) instanceof DetailNewsFragment);
        // The detail fragment holds the opened item in its "newsItem" argument, and that is what
        // is returned.
        return content(activity).getArguments().getParcelable("newsItem");
    }

    static WebView page(MainActivity activity) throws Exception {
        // Waits until the WebView has been given HTML, which only happens once the page download
        // has finished.
        waitFor(() -> shadowOf((WebView) activity.findViewById(R.id.webview_full_news))
                .getLastLoadDataWithBaseURL() != null);
        return (WebView) activity.findViewById(R.id.webview_full_news);
    }

    static void goOffline(MainActivity activity) {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // With no mobile or wifi network info, the connectivity manager has no connection to
        // report, and the app behaves as offline.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    @Test
    public void latestListsTheItemsAndOpenedOnesStayRead() throws Exception {
        writeList("bn/0", 1, 2);
        MainActivity activity = start();
        ListView list = newsList(activity);
        assertEquals(2, list.getCount());
        assertEquals("News 2", text(row(list, 1), R.id.newsTitleTextView));
        assertEquals("Time 2", text(row(list, 1), R.id.news_time));

        open(activity, list, 1);
        // Opening the row marks its item read, and a read row's title is drawn grey.
        assertEquals(Color.GRAY, ((TextView) row(list, 1).findViewById(R.id.newsTitleTextView)).getCurrentTextColor());

        activity.onBackPressed();
        waitFor(() -> content(activity) instanceof HomeNewsFragment);
        // After Back the home view is built again, and only the item that was opened keeps its
        // read flag.
        assertTrue(item(newsList(activity), 1).isRead());
        assertFalse(item(newsList(activity), 0).isRead());
    }

    @Test
    public void featuredShowsSixTitlesAndOpensTheTappedOne() throws Exception {
        // Six items fill the six featured slots in order: 11 in the first, 13 in the third, 16 in
        // the sixth.
        writeList("bn/featured", 11, 12, 13, 14, 15, 16);
        MainActivity activity = start();
        waitFor(() -> "News 16".equals(text(activity, R.id.featured_sixth_title)));
        assertEquals("News 11", text(activity, R.id.featured_first_title));
        assertEquals("News 13", text(activity, R.id.featured_third_title));

        // A second list with new ids, so the refresh must replace every slot; 23 should land in
        // the third.
        writeList("bn/featured", 21, 22, 23, 24, 25, 26);
        ((ViewPager) activity.findViewById(R.id.home_news_pager)).setCurrentItem(1);
        ((HomeNewsFragment) content(activity)).refreshNews();
        waitFor(() -> "News 26".equals(text(activity, R.id.featured_sixth_title)));
        assertEquals("News 23", text(activity, R.id.featured_third_title));

        activity.findViewById(R.id.third_layout).performClick();
        waitFor(() -> content(activity) instanceof DetailNewsFragment);
        // The third slot must open item 23, the third item of the new list.
        assertEquals(23, ((NewsItem) content(activity).getArguments().getParcelable("newsItem")).getItem_id());
    }

    @Test
    public void featuredDownloadLandingUnderTheDetailKeepsItAndBackShowsIt() throws Exception {
        writeList("bn/featured", 11, 12, 13, 14, 15, 16);
        MainActivity activity = start();
        waitFor(() -> "News 16".equals(text(activity, R.id.featured_sixth_title)));
        // Keeps a handle on the featured page, found by its pager tag, so it can be refreshed
        // while the detail covers it.
        FeaturedNewsFragment featured = (FeaturedNewsFragment) content(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_news_pager + ":1");

        activity.findViewById(R.id.third_layout).performClick();
        waitFor(() -> content(activity) instanceof DetailNewsFragment);
        writeList("bn/featured", 21, 22, 23, 24, 25, 26);
        // This refresh finishes while the featured fragment is on the back stack with no view.
        // NewsFactory skips handing the list on but still stores it.
        featured.refresh();
        // A factory with no receiver, used here only to read the stored featured list.
        NewsFactory store = new NewsFactory(null, activity);
        // The stored list must change to the new ids while the detail stays in front.
        waitFor(() -> "News 21".equals(store.getCachedFeaturedNewsItems()[0].getTitle()));
        assertTrue(content(activity) instanceof DetailNewsFragment);

        activity.onBackPressed();
        // After Back the featured view must show the titles that were stored while the detail was
        // in front.
        waitFor(() -> "News 26".equals(text(activity, R.id.featured_sixth_title)));
        assertEquals("News 23", text(activity, R.id.featured_third_title));
    }

    @Test
    public void categoryListsItsItemsAndRefreshShowsNewOnes() throws Exception {
        writeList("bn/3", 31, 32);
        // With images off, only the list download starts a request queue.
        settings().edit().putBoolean(SettingsProvider.IMAGE_LOADING, false).commit();
        MainActivity activity = start();
        tapCategory(activity, 0, 3);
        ListView list = newsList(activity);
        assertEquals(2, list.getCount());
        assertEquals("News 31", item(list, 0).getTitle());

        // The refreshed list puts the new id 33 first, ahead of 31 and 32.
        writeList("bn/3", 33, 31, 32);
        // Threads running before the refresh. Once the refresh is done the count must fall back to
        // this level, which shows that the refresh's queue was stopped.
        long running = dispatchers();
        shadowOf(activity).clickMenuItem(R.id.refresh);
        waitFor(() -> ((ListView) activity.findViewById(R.id.latest_newsList)).getCount() == 3);
        assertEquals("News 33", item(newsList(activity), 0).getTitle());
        waitFor(() -> dispatchers() <= running);
        // The screen still shows category 3 after the refresh.
        assertEquals(3, content(activity).getArguments().getInt("category_id"));
    }

    @Test
    public void readingLoadsThePageOnlineAndTheStoredItemOffline() throws Exception {
        writeList("bn/0", 1, 2);
        // Only item 2 gets an image, for the offline view later on.
        writeImage(2);
        MainActivity activity = start();
        ListView list = newsList(activity);
        waitFor(() -> list.getChildCount() > 0);
        // Threads running before the detail opens; the page download's queue must be stopped
        // afterwards, bringing the count back to this level or lower.
        long running = dispatchers();
        open(activity, list, 0);
        assertTrue(shadowOf(page(activity)).getLastLoadDataWithBaseURL().data.contains("Page 1"));
        waitFor(() -> dispatchers() <= running);

        activity.onBackPressed();
        // Item 2's page is deleted while item 2 stays in the list, so loading its page fails and
        // the "could not load" toast appears.
        new File(site, "pages/2.html").delete();
        open(activity, newsList(activity), 1);
        waitFor(() -> activity.findViewById(R.id.loading_progressBar).getVisibility() == View.INVISIBLE);
        assertEquals("Could not load the full news", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        // Offline, opening the item must show its own fields and image instead of the page, with a
        // toast asking the user to connect.
        goOffline(activity);
        open(activity, newsList(activity), 1);
        assertEquals("News 2", text(activity, R.id.newsTitleTextView));
        assertEquals("Time 2", text(activity, R.id.news_time));
        assertEquals("Author 2", text(activity, R.id.author_view));
        assertEquals("Source 2", text(activity, R.id.source_view));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.summery))
                .getLastLoadDataWithBaseURL().data.contains("Summary 2"));
        // The icon loads asynchronously, so wait until it has a drawable.
        waitFor(() -> ((ImageView) activity.findViewById(R.id.cached_news_icon)).getDrawable() != null);
        assertEquals("Please Check your internet connection to read the full news",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTitleAndAddressOrSaysOffline() throws Exception {
        writeList("bn/0", 1);
        MainActivity activity = start();
        open(activity, newsList(activity), 0);

        shadowOf(activity).clickMenuItem(R.id.shareNews);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("News 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is main_news_url, which json() sets to the server URL followed by
        // "share/" and the id.
        assertEquals(url() + "share/1", send.getStringExtra(Intent.EXTRA_TEXT));

        goOffline(activity);
        shadowOf(activity).clickMenuItem(R.id.shareNews);
        // Offline, share shows a toast and starts no activity.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void savingStoresTheItemAndHidesTheAction() throws Exception {
        writeList("bn/0", 1);
        MainActivity activity = start();
        open(activity, newsList(activity), 0);
        assertTrue(menu(activity).findItem(R.id.tapToSave).isVisible());

        // Passing a RoboMenuItem directly lets the test read the visibility the activity sets on
        // it.
        RoboMenuItem save = new RoboMenuItem(R.id.tapToSave);
        activity.onMenuItemSelected(0, save);
        assertFalse(save.isVisible());
        assertEquals("News 1", new SQLController(activity).readData().get(0).getTitle());

        activity.onBackPressed();
        // Reopening the item that was just saved must keep the save action hidden.
        open(activity, newsList(activity), 0);
        assertFalse(menu(activity).findItem(R.id.tapToSave).isVisible());
    }

    @Test
    public void savedNewsListsDeletesAndOpensSavedItems() throws Exception {
        SQLController database = new SQLController(RuntimeEnvironment.getApplication());
        // Parses the same JSON the server would send and inserts the items directly, before the
        // activity starts.
        database.insertData(new Gson().fromJson(json(1), NewsItem.class));
        database.insertData(new Gson().fromJson(json(2), NewsItem.class));
        MainActivity activity = start();
        tapCategory(activity, 1, 4);

        shadowOf(activity).clickMenuItem(R.id.seeSavedNews);
        waitFor(() -> activity.findViewById(R.id.saved_news_list) != null);
        ListView list = (ListView) activity.findViewById(R.id.saved_news_list);
        assertEquals(2, list.getCount());
        assertEquals("News 1", text(row(list, 0), R.id.title_text_view_saved_news));

        // Deleting row 0 removes it from both the list and the database, leaving News 2 at
        // position 0.
        row(list, 0).findViewById(R.id.deleteIcon).performClick();
        assertEquals(1, list.getCount());
        assertEquals("News 2", database.readData().get(0).getTitle());
        assertEquals(1, database.readData().size());

        // Position 0 must now open News 2, so the click listener and the adapter still agree after
        // a delete.
        assertEquals("News 2", open(activity, list, 0).getTitle());
    }

    @Test
    public void englishListsComeFromTheEnglishFeed() throws Exception {
        // Only English lists exist, so titles appearing at all show that the English paths were
        // requested.
        writeList("en/featured", 51, 52, 53, 54, 55, 56);
        writeList("en/4", 41);
        settings().edit().putString(SettingsProvider.PREFERRED_LANGUAGE_KEY, "English").commit();
        MainActivity activity = start();
        waitFor(() -> "News 56".equals(text(activity, R.id.featured_sixth_title)));

        // Row 4 of page 0 must load list 4.
        tapCategory(activity, 0, 4);
        assertEquals("News 41", item(newsList(activity), 0).getTitle());
    }

    @Test
    public void withImageLoadingOffRowsShowOnlyCachedImages() throws Exception {
        writeList("bn/0", 1, 2);
        writeImage(1);
        MainActivity activity = start();
        ListView list = newsList(activity);
        // Building row 0 starts the download of item 1's image into the ImageLoader cache.
        row(list, 0);
        waitFor(() -> new ImageLoader(activity).getCachedBitmap(url() + "images/1.png") != null);

        // Turns loading off after item 1's image is cached. Row 0 must still show that image, and
        // row 1 must keep the launcher placeholder.
        activity.findViewById(R.id.settings_image_load).performClick();
        ImageView cached = (ImageView) row(list, 0).findViewById(R.id.newsIcon);
        assertNotNull(cached.getDrawable());
        assertFalse(shows(cached, R.drawable.ic_launcher));
        assertTrue(shows(row(list, 1).findViewById(R.id.newsIcon), R.drawable.ic_launcher));
    }

    @Test
    public void aFailedDownloadLeavesTheStoredList() throws Exception {
        writeList("bn/0", 1, 2);
        // A second server over the same directory, so the activity can be pointed at it and then
        // lose it when it stops, while the main server keeps running.
        HttpServer stopped = NewsServer.start(0, site);
        settings().edit().putString("server_url",
                "http://localhost:" + stopped.getAddress().getPort() + "/").commit();
        // Built directly instead of through start(), because start() would point server_url back
        // at the main server.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        newsList(activity);

        stopped.stop(0);
        // This refresh reaches a stopped server; the list must still hold the two items from the
        // first download.
        shadowOf(activity).clickMenuItem(R.id.refresh);
        ListView list = newsList(activity);
        assertEquals(2, list.getCount());
        assertEquals("News 1", item(list, 0).getTitle());
    }

    @Test
    public void updateHandsOnOnlyNewItemsOrSaysUpToDate() throws Exception {
        writeList("bn/0", 1, 2);
        MainActivity activity = start();
        ListView list = newsList(activity);
        LatestNewsFragment latest = (LatestNewsFragment) content(activity).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.home_news_pager + ":0");

        // The list on the server matches the stored one, so there is nothing new and the
        // up-to-date toast appears.
        latest.refreshNews(activity);
        waitFor(() -> "News is up to date.".equals(ShadowToast.getTextOfLatestToast()));

        // Adds the new id 3 first; after the update the list shows item 3 ahead of items 1 and 2.
        writeList("bn/0", 3, 1, 2);
        latest.refreshNews(activity);
        waitFor(() -> list.getCount() == 3);
        assertEquals("News 3", item(list, 0).getTitle());
        assertEquals("News 1", item(list, 1).getTitle());
    }
}
