/*
 * Shows six featured news items, each as an image and a title, in the home screen's featured tab.
 * On attach it builds the image loader, a NewsFactory and three typefaces from assets.
 * onCreateView first fills the layout from the factory's cached items and then asks the factory
 * for a download. refreshNews takes a downloaded array, hides the activity's progress bar and
 * fills the view again. prepareView reads the imageLoadingEnabled flag from settings before it
 * loads any image, and loadImage depends on that value.
 */
package com.velnenia.homenews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnenia.app.NewsFactory;
import com.velnenia.app.NewsFragment;
import com.velnenia.app.NewsItem;
import com.velnenia.app.R;
import com.velnenia.settings.SettingsProvider;

import lazylist.ImageLoader;

public class FeaturedNewsFragment extends SherlockFragment {
	
	ImageLoader imageLoader;
	NewsFactory newsFactory;
	Activity mContext;
	NewsFragment.INewsUpdateListener mINewsUpdateListener;
	
	Typeface titleTypeFace ;
	Typeface newsCycleRegular;
	Typeface newsCycleBold;
	boolean imageLoadingEnabled;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		imageLoader = new ImageLoader(mContext);
		newsFactory = new NewsFactory(null, mContext);
		// The cast throws ClassCastException when the host activity does not implement the
		// listener interface.
		mINewsUpdateListener = (NewsFragment.INewsUpdateListener) activity;
		
		// Applied to titles whenever the language preference is not English.
		this.titleTypeFace = Typeface.createFromAsset(activity.getAssets(), "AponaLohit.ttf");
		this.newsCycleBold = Typeface.createFromAsset(activity.getAssets(), "NewsCycle-Bold.ttf");
		this.newsCycleRegular = Typeface.createFromAsset(activity.getAssets(), "NewsCycle-Regular.ttf");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.fragment_featured_news_view, null);
		
		// Registers this fragment before downloadFeaturedNewsItems is called below; refresh uses
		// the same order.
		newsFactory.setFeaturedNewsFragment(this);
		
		// Fills the view from the cache first, so content shows while the download runs;
		// prepareView does nothing if the cache holds fewer than six items.
		NewsItem[] featuredNewsItems = newsFactory.getCachedFeaturedNewsItems();
		prepareView(featuredNewsItems, view);
		
		// download new news
		newsFactory.downloadFeaturedNewsItems();
		
		return view;
	}
	
	/**
	 * Called from HomeNewsFragment.refreshNews when this tab is on screen; it registers this
	 * fragment again and starts a new download without redrawing the cached items.
	 */
	public void refresh() {
		
		newsFactory.setFeaturedNewsFragment(this);
		newsFactory.downloadFeaturedNewsItems();
	}
	
	public void refreshNews(NewsItem[] featuredNewsItems) {

		// stop progressbar because news are downloaded
		Activity activity = getActivity();
		if(activity != null) {
			View progressBar = activity.findViewById(R.id.home_news_list_progressBar);
			if(progressBar != null) {
				progressBar.setVisibility(View.INVISIBLE);
			}
		}
		// When the fragment has no view, getView returns null and prepareView falls back to
		// finding featuredLayout in the activity.
		View v = getView();
		prepareView(featuredNewsItems, v);
	}
    
    private void prepareView(NewsItem[] featuredNewsItems, View resourceView) {
		
		// Slots 0 to 5 are filled without further checks, so a null or shorter array leaves the
		// current view unchanged; items beyond the sixth are ignored.
		if(featuredNewsItems == null || featuredNewsItems.length < 6) {
			return;
		}
		// Read on every call, so a changed setting takes effect on the next redraw.
		imageLoadingEnabled = new SettingsProvider(mContext).isImageLoadingEnabled();
		
		View view = resourceView;
		if(view == null) {
			view = mContext.findViewById(R.id.featuredLayout);
		}
		
		String preferredLanguage = new SettingsProvider(mContext).getLanguagePreference();
		
		ImageView first_image = (ImageView) view.findViewById(R.id.featured_first_image);
		loadImage(first_image, featuredNewsItems[0].getFeatured_image());
		
		TextView first_title = (TextView) view.findViewById(R.id.featured_first_title);
		first_title.setText(featuredNewsItems[0].getTitle());
		
		// Only the exact value "English" selects the News Cycle face; any other preference,
		// including a differently cased one, gets the title typeface. The same choice is repeated
		// for each of the six titles below.
		if(preferredLanguage.equals("English")){
			first_title.setTypeface(newsCycleRegular);
		}
		else{
			first_title.setTypeface(titleTypeFace);
		}
		
		
		ImageView second_image = (ImageView) view.findViewById(R.id.featured_second_image);
		loadImage(second_image, featuredNewsItems[1].getFeatured_image());
		TextView second_title = (TextView) view.findViewById(R.id.featured_second_title);
		second_title.setText(featuredNewsItems[1].getTitle());
		if(preferredLanguage.equals("English")){
			second_title.setTypeface(newsCycleRegular);
		}
		else{
			second_title.setTypeface(titleTypeFace);
		}
		
		ImageView third_image = (ImageView) view.findViewById(R.id.featured_third_image);
		loadImage(third_image, featuredNewsItems[2].getFeatured_image());
		TextView third_title = (TextView) view.findViewById(R.id.featured_third_title);
		third_title.setText(featuredNewsItems[2].getTitle());
		if(preferredLanguage.equals("English")){
			third_title.setTypeface(newsCycleRegular);
		}
		else{
			third_title.setTypeface(titleTypeFace);
		}
		
		ImageView forth_image = (ImageView) view.findViewById(R.id.featured_forth_image);
		loadImage(forth_image, featuredNewsItems[3].getFeatured_image());
		TextView forth_title = (TextView) view.findViewById(R.id.featured_forth_title);
		forth_title.setText(featuredNewsItems[3].getTitle());
		if(preferredLanguage.equals("English")){
			forth_title.setTypeface(newsCycleRegular);
		}
		else{
			forth_title.setTypeface(titleTypeFace);
		}
		
		ImageView fifth_image = (ImageView) view.findViewById(R.id.featured_fifth_image);
		loadImage(fifth_image, featuredNewsItems[4].getFeatured_image());
		TextView fifth_title = (TextView) view.findViewById(R.id.featured_fifth_title);
		fifth_title.setText(featuredNewsItems[4].getTitle());
		if(preferredLanguage.equals("English")){
			fifth_title.setTypeface(newsCycleRegular);
		}
		else{
			fifth_title.setTypeface(titleTypeFace);
		}
		
		ImageView sixth_image = (ImageView) view.findViewById(R.id.featured_sixth_image);
		loadImage(sixth_image, featuredNewsItems[5].getFeatured_image());
		TextView sixth_title = (TextView) view.findViewById(R.id.featured_sixth_title);
		sixth_title.setText(featuredNewsItems[5].getTitle());
		if(preferredLanguage.equals("English")){
			sixth_title.setTypeface(newsCycleRegular);
		}
		else{
			sixth_title.setTypeface(titleTypeFace);
		}
	}
    
    /**
     * With image loading on, the loader is asked to display the url. With it off, only an image
     * already in the loader's cache is shown, and a null url or a cache miss falls back to the
     * launcher icon.
     */
    private void loadImage(ImageView imageView, String url) {
    	
    	if(imageLoadingEnabled) {
			imageLoader.DisplayImage(url, imageView);
		}else {
			if(url != null) {
				Bitmap bitmap = imageLoader.getCachedBitmap(url);
				if(bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}else {
					// fall back to logo
					imageView.setImageResource(R.drawable.ic_launcher);
				}
			} else {
				
				// fall back to logo
				imageView.setImageResource(R.drawable.ic_launcher);
			}
		}
    }
}
