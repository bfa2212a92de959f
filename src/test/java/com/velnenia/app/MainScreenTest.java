/*
 * Drives MainActivity through the drawer, the sliding settings panel and the action bar, and
 * checks what each one shows. It covers the first screen built from stored settings, choosing a
 * category by drawer page and row, the image-loading, language and about toggles, and Back closing
 * the panel or the drawer. Preferences written before start() decide what the first screen shows.
 */
package com.velnenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.velnenia.draweradapter.NavDrawerItem;
import com.velnenia.homenews.HomeNewsFragment;
import com.velnenia.settings.SettingsProvider;
import com.velnenia.weather.WeatherFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainScreenTest extends AppTest {

    static String tab(MainActivity activity, int index) {
        // The strip's first child holds one TextView per tab; index 0 and 1 are the two drawer
        // pages.
        ViewGroup strip = (ViewGroup) activity.findViewById(R.id.tabs);
        return ((TextView) ((ViewGroup) strip.getChildAt(0)).getChildAt(index)).getText().toString();
    }

    static boolean actionsShown(MainActivity activity) {
        Menu menu = menu(activity);
        // Fails if the saved-news and refresh actions ever differ in visibility, then returns the
        // state they share.
        assertEquals(menu.findItem(R.id.seeSavedNews).isVisible(), menu.findItem(R.id.refresh).isVisible());
        return menu.findItem(R.id.refresh).isVisible();
    }

    @Test
    public void startShowsHomeWeatherAndStoredSettings() {
        // Stores image loading off and English before start, so the icons must follow the stored
        // values rather than the defaults.
        settings().edit().putBoolean(SettingsProvider.IMAGE_LOADING, false)
                .putString(SettingsProvider.PREFERRED_LANGUAGE_KEY, "English").commit();
        MainActivity activity = start();

        assertTrue((activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // The action bar container is a platform view, so its id is looked up by name instead of
        // through the app's R.
        View bar = activity.findViewById(Resources.getSystem().getIdentifier("action_bar_container", "id", "android"));
        // Reads the container's private background field and compares its colour with the exact
        // ARGB value the activity sets.
        assertEquals(0xFFEF4836, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
        assertTrue(content(activity) instanceof HomeNewsFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.weatehr_frame) instanceof WeatherFragment);
        assertTrue(shows(activity.findViewById(R.id.settings_image_load), R.drawable.ic_img_load_inactive));
        assertTrue(shows(activity.findViewById(R.id.settings_language), R.drawable.ic_lang_english));
        assertEquals("Categories", tab(activity, 0));
        assertEquals("Others", tab(activity, 1));
    }

    @Test
    public void choosingACategoryShowsItsNewsAndLatestBringsHomeBack() {
        MainActivity activity = start();

        // Row 2 of page 0 must open category 2, while row 1 of page 1 must open category 12, so
        // the second page's ids do not follow its row index.
        tapCategory(activity, 0, 2);
        assertEquals(2, content(activity).getArguments().getInt("category_id"));
        assertTrue(content(activity) instanceof NewsFragment);
        // The title is in Bangla because no language was stored before the start.
        assertEquals("রাজনীতি", activity.getActionBar().getTitle());

        tapCategory(activity, 1, 1);
        assertEquals(12, content(activity).getArguments().getInt("category_id"));
        assertEquals("কৃষি", activity.getActionBar().getTitle());

        // Row 0 of page 0 brings back the home fragment rather than a NewsFragment.
        tapCategory(activity, 0, 0);
        assertTrue(content(activity) instanceof HomeNewsFragment);
    }

    @Test
    public void imageLoadingToggleFlipsFlagIconAndToast() {
        MainActivity activity = start();

        // Image loading starts enabled here, so the first click turns it off and the second turns
        // it back on; the icon and the toast follow each change.
        activity.findViewById(R.id.settings_image_load).performClick();
        assertFalse(new SettingsProvider(activity).isImageLoadingEnabled());
        assertTrue(shows(activity.findViewById(R.id.settings_image_load), R.drawable.ic_img_load_inactive));
        assertEquals("Image Loading Disabled", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.settings_image_load).performClick();
        assertTrue(new SettingsProvider(activity).isImageLoadingEnabled());
        assertTrue(shows(activity.findViewById(R.id.settings_image_load), R.drawable.ic_img_load_active));
        assertEquals("Image Loading Enabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageToggleSwitchesTitlesAndReloadsLatestNews() throws Exception {
        // Each language gets its own id, so the title shows which feed the list came from: 101
        // from bn, 201 from en.
        writeList("bn/0", 101);
        writeList("en/0", 201);
        MainActivity activity = start();
        assertEquals("News 101", item(newsList(activity), 0).getTitle());

        // One click switches Bangla to English. The title, tab, drawer rows and latest list must
        // all change without restarting the activity.
        activity.findViewById(R.id.settings_language).performClick();
        assertEquals("English", new SettingsProvider(activity).getLanguagePreference());
        assertTrue(shows(activity.findViewById(R.id.settings_language), R.drawable.ic_lang_english));
        assertEquals("You'll now see news in English", ShadowToast.getTextOfLatestToast());
        assertEquals("Latest", activity.getActionBar().getTitle());
        assertEquals("Others", tab(activity, 1));
        assertEquals("National", ((NavDrawerItem) categories(activity, 0).getItemAtPosition(1)).getTitle());
        assertEquals("News 201", item(newsList(activity), 0).getTitle());

        activity.findViewById(R.id.settings_language).performClick();
        assertEquals("You'll now see news in Bangla", ShadowToast.getTextOfLatestToast());
        assertEquals("সর্বশেষ", activity.getActionBar().getTitle());
        assertEquals("অন্যান্য খবর", tab(activity, 1));
    }

    @Test
    public void aboutToggleOpensAboutActivity() {
        MainActivity activity = start();

        activity.findViewById(R.id.settings_about_dev).performClick();
        // Robolectric records started intents instead of starting them; the next recorded one must
        // name AboutActivity.
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panelAndDrawerHideTheActionsAndGoAwayOnBack() {
        MainActivity activity = start();
        SlidingUpPanelLayout panel = (SlidingUpPanelLayout) activity.findViewById(R.id.sliding_layout);
        assertTrue(actionsShown(activity));

        // more_news toggles the panel. Expanding it hides the actions and collapsing it shows them
        // again.
        shadowOf(activity).clickMenuItem(R.id.more_news);
        settle(panel);
        assertTrue(panel.isPanelExpanded());
        assertFalse(actionsShown(activity));

        shadowOf(activity).clickMenuItem(R.id.more_news);
        settle(panel);
        assertFalse(panel.isPanelExpanded());
        assertTrue(actionsShown(activity));

        shadowOf(activity).clickMenuItem(R.id.more_news);
        settle(panel);
        // Back with the panel expanded hides the panel instead of leaving the activity.
        activity.onBackPressed();
        settle(panel);
        assertTrue(panel.isPanelHidden());
        assertTrue(actionsShown(activity));

        DrawerLayout drawer = openDrawer(activity);
        assertFalse(actionsShown(activity));
        // Sends the key event instead of calling onBackPressed, so the back handling in onKeyDown
        // is what closes the drawer.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(actionsShown(activity));
    }
}
