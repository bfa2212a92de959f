/*
 * Shows one category's news: when the view is made it starts NewsFactory's full download, and
 * NewsFactory later hands the items back through receive, which refills the adapter. A tap marks
 * the item read, writes the list back through saveUpdatedNewsList so the flag survives the next
 * download, and puts a DetailNewsFragment on the back stack. The hosting activity must implement
 * INewsUpdateListener, because receive casts to it.
 */
package com.velnenia.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.velnenia.newslistadapter.NewsAdapter;

import java.util.ArrayList;

/**
 * Lists the news of the category given as "category_id"; a tap marks the item read and opens it.
 */
public class NewsFragment extends SherlockFragment implements NewsUpdateReceiver {

	/**
	 * Implemented by the hosting activity, which hears when a list has arrived.
	 */
	public interface INewsUpdateListener {
		void updateStarted();

		void updateFinished();
	}

	private int category;
	private NewsFactory newsFactory;
	private NewsAdapter newsAdapter;
	private ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		category = getArguments().getInt("category_id");
		View view = inflater.inflate(R.layout.fragment_latest_news_view, container, false);
		ListView newsList = (ListView) view.findViewById(R.id.latest_newsList);
		newsAdapter = new NewsAdapter(getActivity(), newsItems);
		newsList.setAdapter(newsAdapter);
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				NewsItem newsItem = newsItems.get(position);
				if (!newsItem.isRead()) {
					newsItem.setRead();
					// Stores the list in its current order under this category's key. On the next
					// download NewsFactory copies read flags from the stored list by matching item
					// id.
					newsFactory.saveUpdatedNewsList(category, newsItems);
					newsAdapter.notifyDataSetChanged();
				}
				DetailNewsFragment detailFragment = new DetailNewsFragment();
				Bundle extras = new Bundle();
				extras.putParcelable("newsItem", newsItem);
				detailFragment.setArguments(extras);
				getFragmentManager().beginTransaction()
						.replace(R.id.content_frame, detailFragment, "detail_news")
						.addToBackStack(null).commit();
			}
		});
		// A new factory is made each time the view is created, so coming back from the back stack
		// downloads the category again.
		newsFactory = new NewsFactory(this, getActivity());
		newsFactory.downloadAllNews(category);
		return view;
	}

	@Override
	public void receive(NewsItem[] items) {
		// A null array, meaning no stored list and a failed download, leaves the current rows
		// unchanged. The activity is still told that the update finished.
		if (items != null) {
			newsAdapter.clear();
			for (NewsItem item : items) {
				newsAdapter.add(item);
			}
		}
		// The answer can arrive after the fragment has been detached, and getActivity is then
		// null.
		Activity activity = getActivity();
		if (activity != null) {
			((INewsUpdateListener) activity).updateFinished();
		}
	}
}
