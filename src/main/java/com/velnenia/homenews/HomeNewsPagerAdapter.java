/*
 * Supplies the two home tabs to the ViewPager: position 1 gets a FeaturedNewsFragment and every
 * other position gets a LatestNewsFragment, each with category_id 0 in its arguments. Tab titles
 * come from the English or the Bangla array according to the language preference, which is read
 * from settings each time a title is requested.
 */
package com.velnenia.homenews;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnenia.settings.SettingsProvider;

public class HomeNewsPagerAdapter extends FragmentPagerAdapter{
	
	Activity mContext;
	private final String[] TITLES_ENGLISH = { "Latest", "Featured" };
	private final String[] TITLES_BANGLA = { "সর্বশেষ", "আলোচিত" };
	
	public HomeNewsPagerAdapter(FragmentManager fm, Activity pContext) {
		super(fm);
		mContext = pContext;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		
		SettingsProvider provider = new SettingsProvider(mContext);
		String languagePreference = provider.getLanguagePreference();
		
		// Only the exact value "Bangla" selects the Bangla titles; any other value gives the
		// English ones.
		if(languagePreference.equals("Bangla")) {
			return TITLES_BANGLA[position];
		}else {
			return TITLES_ENGLISH[position];
		}
	}
	
	@Override
	public Fragment getItem(int i) {
		SherlockFragment tabFrag;
		
		Bundle categoryBundle = new Bundle();
		categoryBundle.putInt("category_id", 0);
		
		if(i == 1) {
			tabFrag = new FeaturedNewsFragment();
			tabFrag.setArguments(categoryBundle);
		}else {
			tabFrag = new LatestNewsFragment();
			tabFrag.setArguments(categoryBundle);
		}
		
		return tabFrag;
	}

	@Override
	public int getCount() {
		// Both title arrays have two entries, so this count of 2 also keeps the indices passed to
		// getPageTitle in range.
		return TITLES_BANGLA.length;
	}

}
