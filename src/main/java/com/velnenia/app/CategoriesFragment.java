/*
 * Shows one of two category lists in a ListView, chosen by the position argument given to
 * newInstance. Position 0 lists the main categories, each with its own icon. Any other position
 * lists sub-categories that share one icon. Titles come from Bangla or English string arrays,
 * according to the language setting. A tap is passed to the hosting MainActivity, which selects
 * the item and puts the tapped title in its action bar. Counts pushed through setUnreadNewsCount
 * update the matching row.
 */
package com.velnenia.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnenia.draweradapter.NavDrawerItem;
import com.velnenia.draweradapter.NavDrawerListAdapter;
import com.velnenia.settings.SettingsProvider;

import java.util.ArrayList;

public class CategoriesFragment extends SherlockFragment implements UnreadNewsCountListener {

	private int position;
	private static final String ARG_POSITION = "position"; // tells the current position
	ArrayList<NavDrawerItem> navItems;// contains the info of the items
	/**
	 * Icons for the main categories, matched to titles by index. The main title arrays must hold
	 * no more than these eleven entries, or building the list throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] mDrawerImages = {R.drawable.latest,R.drawable.national,
			  R.drawable.politics, R.drawable.business,
			  R.drawable.international, R.drawable.sports,
			  R.drawable.entertainment, R.drawable.technology,
			  R.drawable.education, R.drawable.health, R.drawable.lifestyle};
	/**
	 * Set once the host activity exists and null until then, so taps that arrive earlier are
	 * ignored.
	 */
	private MainActivity activity;
	/**
	 * Kept so setUnreadNewsCount can reach the rows; it is null before onCreateView has run.
	 */
	private NavDrawerListAdapter listAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MainActivity) getActivity();
	}

	/**
	 * The position goes into the arguments bundle, which the framework keeps when it recreates the
	 * fragment, and onCreate reads it back from there.
	 */
	public static CategoriesFragment newInstance(int position) {
		CategoriesFragment f = new CategoriesFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    position = getArguments().getInt(ARG_POSITION);//loading the position
	}

	  @Override
	  public View onCreateView(LayoutInflater inflater,
	      @Nullable ViewGroup container,
	      @Nullable Bundle savedInstanceState) {
			SettingsProvider sp = new SettingsProvider(getActivity());
	        View v = getActivity().getLayoutInflater().inflate(
	                R.layout.categories_list, null);
	        ListView navlist = (ListView) v.findViewById(R.id.drawer_list);
			  navItems = new ArrayList<NavDrawerItem>();
            String[] mDrawerTitles;
			  if (position == 0){
				  // Any preference other than the exact string "Bangla" falls back to the English
				  // titles.
				  if(sp.getLanguagePreference().equals("Bangla")) {
				  mDrawerTitles = getResources().getStringArray(R.array.drawer_item_titles);
				  }
				  else{
					  mDrawerTitles = getResources().getStringArray(R.array.en_drawer_item_titles);
				  }
				  // adding nav drawer items to array
				  for(int i=0;i<mDrawerTitles.length;i++){
					  Log.d("deb", "created");
					  navItems.add(new NavDrawerItem(mDrawerTitles[i], mDrawerImages[i], 0));
				  }
			  }else {
				  if(sp.getLanguagePreference().equals("Bangla")) {
					  mDrawerTitles = getResources().getStringArray(R.array.sub_categories);
				  }
				  else{
					  mDrawerTitles = getResources().getStringArray(R.array.en_sub_categories);
				  }
				  for(int i=0;i<mDrawerTitles.length;i++){
					  navItems.add(new NavDrawerItem(mDrawerTitles[i], R.drawable.subcategory, 0));
				  }
			  }
			  final int final_position = position;
			 listAdapter = new NavDrawerListAdapter(getActivity().getApplicationContext(), navItems);
			  navlist.setAdapter(listAdapter);
			 // Gives the click listener a final reference to whichever title array was chosen
			 // above.
			 final String[] titles = mDrawerTitles;
	        navlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// display view for selected nav drawer item
					int position = index;
					// sub categories follow the 11 main categories
					if(final_position == 1){
						// For example, tapping the third row (index 2) in the list at position 1
						// selects item 13. Lists at positions above 1 pass the index unchanged.
						position += 11;
					}
					if(activity != null) {
						activity.mDrawerItemClicked = true;
						activity.selectItem(position);
						// The title is looked up with the row's own index, not the shifted
						// position, since titles only covers this list.
						activity.getSupportActionBar().setTitle(titles[index]);
					}
				}
			});
	        return v;
	}

	@Override
	public void setUnreadNewsCount(int categoryPosition, int unreadCount) {
		if(listAdapter!=null){
			NavDrawerItem item = (NavDrawerItem) listAdapter.getItem(categoryPosition);
			if(item!=null){
				
				item.setUnreadCount(unreadCount);
				// Redraws the list so the new count shows.
				listAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
