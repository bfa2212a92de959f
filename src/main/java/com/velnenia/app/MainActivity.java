/*
 * Hosts the news reader's main screen: a left navigation drawer with a two-tab pager of category
 * pages, a content frame showing the news list for the chosen category, and a sliding-up panel
 * with a weather fragment and a row of settings toggles. selected_category is the shared state.
 * selectItem records it and closes the drawer, and the drawer's close callback then calls
 * showNewsList, which swaps the content frame to the home fragment for category 0 or to a
 * NewsFragment carrying the id. Drawer and panel events invalidate the options menu so
 * onPrepareOptionsMenu can hide the actions while either one covers the screen. Settings toggles
 * persist through SettingsProvider, and a language change rebuilds the pager and reloads the
 * latest news.
 */
package com.velnenia.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.astuetz.PagerSlidingTabStrip;
import com.velnenia.draweradapter.NavDrawerItem;
import com.velnenia.draweradapter.NavDrawerListAdapter;
import com.velnenia.homenews.HomeNewsFragment;
import com.velnenia.savednews.SavedNewsFragment;
import com.velnenia.settings.SettingsProvider;
import com.velnenia.weather.WeatherChooserFragment;
import com.velnenia.weather.WeatherFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

/**
 * Receives unread-count and update callbacks from news fragments; only updateFinished does any
 * work.
 */
public class MainActivity extends SherlockFragmentActivity implements
		UnreadNewsCountListener, NewsFragment.INewsUpdateListener {
	private DrawerLayout mDrawerLayout;
	/**
	 * Index into the drawer_item_titles array, or 11 plus an index into sub_categories (read that
	 * way when opening saved news); 0 selects the home list, any other value is passed to
	 * NewsFragment as "category_id".
	 */
	private int selected_category = 0;
	private ActionBarDrawerToggle mDrawerToggle;
	private LinearLayout mDrawerList;
	private String[] mDrawerTitles;
	/**
	 * Set when the menu is created and again when refresh is tapped, so updateFinished can stop
	 * the refresh item's animation.
	 */
	MenuItem refreshItem;
	private NavDrawerListAdapter navDrawerListAdapter;
	private ArrayList<NavDrawerItem> navDrawerItems;

	private SlidingUpPanelLayout mSlidingUpPanelLayout;

	CategoriesFragment mainCategoriesFragment;

	private MyPagerAdapter categoryViewPagerAdapter;

	// when set, the news list is reloaded once the drawer has closed
	boolean mDrawerItemClicked = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// False only when the ten_inch_land resource is true; in that configuration the back key
		// and configuration changes leave the drawer toggle alone.
		notTablet = !getResources().getBoolean(R.bool.ten_inch_land);
		mSlidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mSlidingUpPanelLayout
				.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
					@Override
					public void onPanelSlide(View panel, float slideOffset) {
					}

					@Override
					public void onPanelExpanded(View panel) {
						// Closes an open drawer when the panel expands so the two never cover the
						// screen together; the menu refresh then hides the actions.
						if (isDrawerOpen() && mDrawerLayout != null) {
							mDrawerLayout.closeDrawers();
						}
						invalidateOptionsMenu();
					}

					@Override
					public void onPanelCollapsed(View panel) {
						invalidateOptionsMenu();
					}

					@Override
					public void onPanelAnchored(View panel) {
					}

					@Override
					public void onPanelHidden(View panel) {
						invalidateOptionsMenu();
					}
				});
		// Must run before any menu preparation, because isDrawerOpen dereferences mDrawerLayout
		// without a null check.
		setupNavigationDrawer();
		ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#EF4836")));

		// Only on a fresh start; after recreation the fragment manager restores the content
		// fragment itself, so replacing it again is skipped.
		if (savedInstanceState == null) {
			selected_category = 0;
			showNewsList();
		}
		ViewPager pager = (ViewPager) findViewById(R.id.nav_pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setUnderlineColor(Color.parseColor("#EF4836"));
		tabs.setDividerColor(Color.parseColor("#EF4836"));
		tabs.setIndicatorColor(Color.parseColor("#EF4836"));

		categoryViewPagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(categoryViewPagerAdapter);
		tabs.setViewPager(pager);
		// Converts 19dp to pixels for the tab text, e.g. at density 2.0 this gives 38, and the int
		// cast truncates any fraction.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				19f, getResources().getDisplayMetrics());
		tabs.setTextSize((int) px);

		setUpWeatherFragment();
		initializeSettingsPanel();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Stays false when menu is null, which tells the framework not to show a menu.
		boolean result = false;
		if (menu != null) {
			MenuItem menuItem = menu.findItem(R.id.seeSavedNews);
			// This local shadows the refreshItem field, so preparing the menu never changes the
			// field.
			MenuItem refreshItem = menu.findItem(R.id.refresh);
			// if sliding panel/drawer is open do not show actionbar options
			if (!isDrawerOpen()
					&& (mSlidingUpPanelLayout == null || !mSlidingUpPanelLayout
							.isPanelExpanded())) {
				if (menuItem != null) {
					menuItem.setVisible(true);
				}
				if (refreshItem != null) {
					refreshItem.setVisible(true);
				}
			} else {
				if (menuItem != null) {
					menuItem.setVisible(false);
				}
				if (refreshItem != null) {
					refreshItem.setVisible(false);
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * A fresh adapter asks getPageTitle again, so tab titles pick up a language change made since
	 * onCreate.
	 */
	public void recreateNavigationFragment() {
		ViewPager pager = (ViewPager) findViewById(R.id.nav_pager);
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setUnderlineColor(Color.parseColor("#EF4836"));
		tabs.setDividerColor(Color.parseColor("#EF4836"));
		tabs.setIndicatorColor(Color.parseColor("#EF4836"));
		categoryViewPagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(categoryViewPagerAdapter);
		tabs.setViewPager(pager);
	}

	private void setupNavigationDrawer() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);

		mDrawerList = (LinearLayout) findViewById(R.id.left_drawer);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// The toggle ties the action bar home icon to the drawer's open and closed state.
		mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
			public void onDrawerClosed(View v) {
				// The reload runs once per set flag and the flag is then cleared, so later closes
				// only refresh the menu.
				if (mDrawerItemClicked) {
					updateFinished();

					showNewsList();
					mDrawerItemClicked = false;
				}
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View v) {
				supportInvalidateOptionsMenu();
			}
		};

		// Posted so syncState runs after the current layout pass, when the drawer's restored open
		// state is known.
		mDrawerLayout.post(new Runnable() {

			@Override
			public void run() {
				mDrawerToggle.syncState();
			}
		});
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Pops one back-stack entry (saved news is added with addToBackStack) before replacing the
	 * content frame. For example, selected_category 3 yields a NewsFragment with category_id 3
	 * under NEWS_FRAGMENT_TAG, while 0 yields a HomeNewsFragment under the tag that
	 * featuredNewsClicked looks up.
	 */
	private void showNewsList() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.popBackStack();
		NewsFragment newsFragment;
		if (selected_category == 0) {
			fragmentManager
					.beginTransaction()
					.replace(R.id.content_frame, new HomeNewsFragment(),
							HomeNewsFragment.TAG).commit();

			// Returns early because the home branch has already committed its own transaction.
			supportInvalidateOptionsMenu();

			return;
		} else {
			Bundle args = new Bundle();
			args.putInt("category_id", selected_category);
			newsFragment = new NewsFragment();
			newsFragment.setArguments(args);
		}
		fragmentManager
				.beginTransaction()
				.replace(R.id.content_frame, newsFragment, NEWS_FRAGMENT_TAG)
				.commit();
		supportInvalidateOptionsMenu();
	}

	public boolean isDrawerOpen() {
		return mDrawerLayout.isDrawerOpen(GravityCompat.START);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.main, menu);
		refreshItem = menu.findItem(R.id.refresh);
		return true;
	}

	// Initiate the actions
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		// The home icon toggles the drawer in either direction.
		case android.R.id.home:
			if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
				mDrawerLayout.closeDrawer(mDrawerList);
			} else {
				mDrawerLayout.openDrawer(mDrawerList);
			}
			break;
		// Shows saved news for the current category, passing that category's drawer title. Adding
		// it to the back stack lets back return to the list, and showNewsList pops it.
		case R.id.seeSavedNews:
			SavedNewsFragment savedNewsFragment = new SavedNewsFragment();

			Bundle bundle = new Bundle();
			String[] pageTitles = getResources().getStringArray(selected_category < 11
					? R.array.drawer_item_titles : R.array.sub_categories);
			bundle.putString("category", pageTitles[selected_category % 11]);
			savedNewsFragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			getSupportActionBar().setTitle("সেইভড নিউজ");
			fm.beginTransaction()
					.replace(R.id.content_frame, savedNewsFragment,
							SavedNewsFragment.TAG_SAVED_NEWS_FRAGMENT)
					.addToBackStack(null).commit();
			break;
		case R.id.refresh:
			// Keeps the tapped item so updateFinished can stop its animation once the reload
			// completes.
			refreshItem = menuItem;
			refreshCurrentNewsCategory();
			break;
		case R.id.more_news:
			// An expanded panel is hidden and collapsed; any other state expands it.
			if (mSlidingUpPanelLayout.isPanelExpanded()) {
				mSlidingUpPanelLayout.hidePanel();
				mSlidingUpPanelLayout.collapsePanel();
			} else {
				mSlidingUpPanelLayout.expandPanel();
			}
			break;
		case R.id.shareNews:
			// Sharing is delegated to the detail fragment found under the "detail_news" tag.
			DetailNewsFragment detailNewsFragment = (DetailNewsFragment) getSupportFragmentManager()
					.findFragmentByTag("detail_news");
			detailNewsFragment.shareThisNews();
			break;
		}
		// The superclass result is returned for every item, handled or not.
		return super.onOptionsItemSelected(menuItem);
	}

	private void refreshCurrentNewsCategory() {
		showNewsList();
	}

	@Override
	public void setUnreadNewsCount(int categoryPosition, int unreadCount) {

	}

	@Override
	public void updateStarted() {
	}

	@Override
	// Clears the refresh animation once an update has finished.
	public void updateFinished() {
		Log.d("update", "updatefinished");
		// Null until the options menu has been created.
		if (refreshItem == null) {
			Log.d("update", "refresh item null returning");
			return;
		}
		// An action view is present only if one was attached to the item; clearing its animation
		// and detaching it returns the item to its normal icon.
		View iv = refreshItem.getActionView();
		if (iv != null) {
			iv.clearAnimation();
			refreshItem.setActionView(null);
		}
	}

	/**
	 * Selects a category and closes the drawer; the news list is shown once
	 * the drawer has closed.
	 */
	public void selectItem(int position) {

		// Collapses the panel first so the list that loads after the drawer closes is visible.
		if (mSlidingUpPanelLayout != null
				&& mSlidingUpPanelLayout.isPanelExpanded()) {
			mSlidingUpPanelLayout.collapsePanel();
		}
		// Stored before the drawer closes, because the close callback reads it when loading the
		// list.
		selected_category = position;

		mDrawerLayout.closeDrawer(mDrawerList);
	}

	/**
	 * Supplies the two pages of the sliding panel's pager, titled by the stored language
	 * preference.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "ক্যাটাগরীসমূহ", "অন্যান্য খবর" };
		private final String[] TITLES_EN = { "Categories", "Others" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The preference is read on every call, which is why rebuilding the adapter is enough
			// to retitle the tabs.
			SettingsProvider sp = new SettingsProvider(getApplication());
			String preferredLanguage = sp.getLanguagePreference();
			if (preferredLanguage.equals("Bangla")) {
				return TITLES[position];
			} else {
				return TITLES_EN[position];
			}
		}

		@Override
		public int getCount() {
			// Page count follows TITLES, so TITLES and TITLES_EN must keep the same length and
			// order.
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls this only when the manager has no fragment stored for
			// that position yet.
			return CategoriesFragment.newInstance(position);
		}

	}

	private boolean notTablet;

	private int[] mDrawerImages = { R.drawable.latest, R.drawable.national,
			R.drawable.politics, R.drawable.business, R.drawable.international,
			R.drawable.sports, R.drawable.entertainment,
			R.drawable.technology, R.drawable.education, R.drawable.health,
			R.drawable.lifestyle };

	private static String TAG = "SlidignLayout";

	private String NEWS_FRAGMENT_TAG = "news_fragment";

	private String NAV_LIST_FRAGMENT_TAG = "nav_list_fragment";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open drawer on non-tablet configurations; returning true consumes the key
		// so the activity does not also go back.
		if (notTablet && keyCode == KeyEvent.KEYCODE_BACK && isDrawerOpen()) {
			mDrawerLayout.closeDrawers();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (notTablet) {
			// Lets the toggle update its indicator for the new configuration.
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
	}

	public boolean isPortrait() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public boolean isSlidingPanelOpen() {
		// Reports false when the layout is missing.
		return mSlidingUpPanelLayout != null ? mSlidingUpPanelLayout
				.isPanelExpanded() : false;
	}

	@Override
	public void onBackPressed() {
		// Back hides the panel while it is expanded or anchored; otherwise normal back handling
		// runs.
		if (mSlidingUpPanelLayout != null
				&& mSlidingUpPanelLayout.isPanelExpanded()
				|| mSlidingUpPanelLayout.isPanelAnchored()) {
			mSlidingUpPanelLayout.hidePanel();
		} else {
			super.onBackPressed();
		}
	}

	private int adCount = 0;

	private void setUpWeatherFragment() {

		FragmentManager fm = getSupportFragmentManager();

		WeatherFragment weatherFragment = new WeatherFragment();
		// The "Weather_Fragment" tag is what refreshWeather uses to find this fragment again.
		fm.beginTransaction()
				.replace(R.id.weatehr_frame, weatherFragment,
						WeatherFragment.TAG).commit();
	}

	private void initializeSettingsPanel() {
		// Icons start out matching the stored preferences; the toggle handlers keep them in sync
		// after each change.
		ImageView settings_image = (ImageView) findViewById(R.id.settings_image_load);
		if (new SettingsProvider(this).isImageLoadingEnabled()) {
			settings_image.setImageResource(R.drawable.ic_img_load_active);
		} else {
			settings_image.setImageResource(R.drawable.ic_img_load_inactive);
		}
		ImageView lang_setting = (ImageView) findViewById(R.id.settings_language);
		if (new SettingsProvider(this).getLanguagePreference()
				.equals("Bangla")) {
			lang_setting.setImageResource(R.drawable.ic_lang_bangla);
		} else
			lang_setting.setImageResource(R.drawable.ic_lang_english);
	}

	public void toggleSettingsClicked(View item) {

		// Dispatches on the clicked view's id; any id not listed shows a placeholder toast.
		switch (item.getId()) {
		case R.id.settings_image_load:
			handleImageLoading((ImageView) item);

			break;
		case R.id.settings_choose_weather_location:
			handleWeatherLocation();
			break;
		case R.id.settings_language:
			handleLanguageSettings();
			break;
		case R.id.settings_about_dev:
			Intent about_intent = new Intent(this, AboutActivity.class);
			startActivity(about_intent);
			break;
		default:
			Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();
		}

	}

	private void handleLanguageSettings() {
		SettingsProvider sp = new SettingsProvider(this);
		String preferredLanguage = sp.getLanguagePreference();
		ImageView img_view = (ImageView) findViewById(R.id.settings_language);
		// Flips between the two values; any stored value other than "Bangla" switches to Bangla.
		if (preferredLanguage.equals("Bangla")) {
			sp.setPreferredLanguage("English");
			img_view.setImageResource(R.drawable.ic_lang_english);
			Toast.makeText(this, "You'll now see news in English",
					Toast.LENGTH_SHORT).show();
		} else {
			sp.setPreferredLanguage("Bangla");
			img_view.setImageResource(R.drawable.ic_lang_bangla);
			Toast.makeText(this, "You'll now see news in Bangla",
					Toast.LENGTH_SHORT).show();
		}
		// After the switch the pager is rebuilt, the category resets to 0 and the latest news
		// reloads, so every visible title uses the new language.
		recreateNavigationFragment();
		selected_category = 0;
		// Re-reads the preference just written to choose the action bar title.
		if (new SettingsProvider(this).getLanguagePreference().equals("English"))
			getSupportActionBar().setTitle("Latest");
		else
			getSupportActionBar().setTitle("সর্বশেষ");
		showNewsList();

	}

	private void handleWeatherLocation() {
		WeatherChooserFragment fragment = new WeatherChooserFragment();
		// Shows the location chooser as a dialog over the current screen.
		fragment.show(getSupportFragmentManager(), "Choose weather");
	}

	private void handleImageLoading(ImageView view_clicked) {
		SettingsProvider sp = new SettingsProvider(this);
		boolean imageLoadingEnabled = sp.isImageLoadingEnabled();
		// Inverts the stored flag and saves it before updating the icon and toast to match the new
		// value.
		imageLoadingEnabled = !imageLoadingEnabled;
		sp.setImageLoadingEnabled(imageLoadingEnabled);
		if (imageLoadingEnabled) {
			view_clicked.setImageResource(R.drawable.ic_img_load_active);
			Toast.makeText(this, "Image Loading Enabled", Toast.LENGTH_SHORT)
					.show();
		} else {
			view_clicked.setImageResource(R.drawable.ic_img_load_inactive);
			Toast.makeText(this, "Image Loading Disabled", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void featuredNewsClicked(View view) {
		NewsFactory factory = new NewsFactory(null, this);
		NewsItem[] featuredNews = factory.getCachedFeaturedNewsItems();
		NewsItem featuredNewsItem = null;
		// Maps the six featured layouts to cached items 0 to 5 in order, e.g. third_layout selects
		// featuredNews[2].
		switch (view.getId()) {
		case R.id.first_layout:
			featuredNewsItem = featuredNews[0];
			break;
		case R.id.second_layout:
			featuredNewsItem = featuredNews[1];
			break;
		case R.id.third_layout:
			featuredNewsItem = featuredNews[2];
			break;
		case R.id.forth_layout:
			featuredNewsItem = featuredNews[3];
			break;
		case R.id.fifth_layout:
			featuredNewsItem = featuredNews[4];
			break;
		case R.id.sixth_layout:
			featuredNewsItem = featuredNews[5];
			break;
		}
		DetailNewsFragment fragment = new DetailNewsFragment();
		Bundle args = new Bundle();
		// The item travels to DetailNewsFragment as the "newsItem" parcelable.
		args.putParcelable("newsItem", featuredNewsItem);
		fragment.setArguments(args);

		// Relies on the home list being the current content under "HOME_NEWS_FRAGMENT"; that
		// fragment places the detail view itself.
		HomeNewsFragment hf = ((HomeNewsFragment) getSupportFragmentManager()
				.findFragmentByTag(HomeNewsFragment.TAG));
		hf.replace(fragment);
	}

	public void refreshWeather() {
		WeatherFragment fragment = (WeatherFragment) getSupportFragmentManager()
				.findFragmentByTag(WeatherFragment.TAG);
		// Forwards to the weather fragment added in setUpWeatherFragment.
		fragment.refreshWeather();
	}
}
