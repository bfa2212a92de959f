/*
 * Hosts the home screen's two tabs, latest and featured, in a ViewPager with a sliding tab strip,
 * and opens a tapped story by swapping itself for a detail fragment. The pager adapter gets the
 * child fragment manager, so the tabs are nested in this fragment and reach it through
 * getParentFragment; LatestNewsFragment does this to call replace. refreshNews passes a refresh on
 * only to a featured tab that is on screen, and stopUpdate reports the end of an update to the
 * host activity.
 */
package com.velnenia.homenews;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.astuetz.PagerSlidingTabStrip;
import com.velnenia.app.DetailNewsFragment;
import com.velnenia.app.NewsFragment;
import com.velnenia.app.NewsItem;
import com.velnenia.app.NewsUpdateReceiver;
import com.velnenia.app.R;

public class HomeNewsFragment extends SherlockFragment implements NewsUpdateReceiver {

	public static final String TAG = "HOME_NEWS_FRAGMENT";
	
	ViewPager homeNewsViewPager;
	HomeNewsPagerAdapter homeNewsPagerAdapter;
	PagerSlidingTabStrip homeTabs;
	protected NewsFragment.INewsUpdateListener mNewsUpdateListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view =  inflater.inflate(R.layout.home_news_fragment, null);
		
		homeTabs = (PagerSlidingTabStrip) view.findViewById(R.id.home_tabs);
		
		homeNewsViewPager = (ViewPager) view.findViewById(R.id.home_news_pager);
		homeNewsPagerAdapter = new HomeNewsPagerAdapter(getChildFragmentManager(), getActivity());
				
		homeNewsViewPager.setAdapter(homeNewsPagerAdapter);
		
		homeTabs.setViewPager(homeNewsViewPager);
		
		return view;
	}

	/**
	 * replace this current with new instance and add to backstack
	 * @param fragmentToReplace the detail fragment to show
	 */
	public void replace(DetailNewsFragment fragmentToReplace) {

		FragmentManager fragmentManager = getFragmentManager();
		
		// The four animations slide the detail view in from the right and reverse on Back; adding
		// to the back stack lets Back restore this fragment in content_frame.
		fragmentManager.beginTransaction()
			.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, 
				R.anim.slide_in_left, R.anim.slide_out_right)
			.replace(R.id.content_frame, fragmentToReplace, "detail_news")
			.addToBackStack("Detail_News_fragment")
			.commit();
		
		// clear menu items before show new
		getSherlockActivity().invalidateOptionsMenu();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// Rethrows with the activity's name, so a host that does not implement the listener fails
		// at attach time with a readable message.
		try {
			mNewsUpdateListener = (NewsFragment.INewsUpdateListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + e.toString());
        }
	}

	@Override
	public void receive(NewsItem[] newsItems) {
	}
	
	public void refreshNews() {
		
		// instantiateItem hands back the tab fragment the pager already holds, the one on screen.
		SherlockFragment f = (SherlockFragment) homeNewsPagerAdapter.instantiateItem(homeNewsViewPager, homeNewsViewPager.getCurrentItem());
		
		// A tab of any other type is left as it is.
		if(f instanceof FeaturedNewsFragment) {
			((FeaturedNewsFragment) f).refresh();
		}
	}
	
	/**
	 * Needs onAttach to have run, because the listener is set only there.
	 */
	public void stopUpdate() {
		
		mNewsUpdateListener.updateFinished();
	}
}
