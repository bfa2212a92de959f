/*
 * Reads every saved item from SQLController each time its view is created and shows them through
 * SavedNewsListAdapter. A tap opens the item in a DetailNewsFragment under the tag "detail_news",
 * placed on the back stack.
 */
package com.velnenia.savednews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnenia.app.DetailNewsFragment;
import com.velnenia.app.NewsItem;
import com.velnenia.app.R;
import com.velnenia.database.SQLController;

import java.util.ArrayList;

/**
 * Lists the saved news; a tap opens the item, the delete icon of a row removes it.
 */
public class SavedNewsFragment extends SherlockFragment {

	/**
	 * Public tag for finding this fragment in a fragment manager.
	 */
	public static final String TAG_SAVED_NEWS_FRAGMENT = "saved_news_fragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_saved_news, container, false);
		ListView savedNewsList = (ListView) view.findViewById(R.id.saved_news_list);
		// This one list goes both to the adapter and to the click listener. That keeps a tapped
		// position pointing at the item shown in that row.
		final ArrayList<NewsItem> newsItems = new SQLController(getActivity()).readData();
		savedNewsList.setAdapter(new SavedNewsListAdapter(getActivity(), getActivity(), newsItems));
		savedNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				DetailNewsFragment detailFragment = new DetailNewsFragment();
				Bundle extras = new Bundle();
				extras.putParcelable("newsItem", newsItems.get(position));
				detailFragment.setArguments(extras);
				// Adding the transaction to the back stack lets Back return to this list. Its view
				// is then created again, which reads the database afresh.
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, detailFragment, "detail_news")
						.addToBackStack(null).commit();
			}
		});
		return view;
	}
}
