/*
 * Shows the home screen's latest news as a list or grid and opens a tapped item in a detail view.
 * onCreateView uses whichever of the two views the layout holds, wraps a NewsAdapter over
 * latestNewsItems in a swing-in animation adapter and starts a NewsFactory download that reports
 * back through receive. receive inserts the new items at the top of the list. A click marks the
 * item read, saves the list through this fragment's own factory and hands a DetailNewsFragment to
 * the parent HomeNewsFragment. refreshNews hides the progress bar and asks a new factory to update
 * the category field.
 */
package com.velnenia.homenews;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.velnenia.app.DetailNewsFragment;
import com.velnenia.app.MainActivity;
import com.velnenia.app.NewsFactory;
import com.velnenia.app.NewsFragment;
import com.velnenia.app.NewsItem;
import com.velnenia.app.NewsUpdateReceiver;
import com.velnenia.app.R;
import com.velnenia.newslistadapter.NewsAdapter;

import java.util.ArrayList;

public class LatestNewsFragment extends SherlockFragment implements
        NewsUpdateReceiver {

    public NewsFragment.INewsUpdateListener listenerActivity;

    NewsFragment.INewsUpdateListener newsUpdateListener;
    NewsAdapter latestNewsAdapter;
    ArrayList<NewsItem> latestNewsItems;
    Context mContext;
    int category = 0;
    NewsFactory newsFactory;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        newsFactory = new NewsFactory(null, activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_latest_news_view, null);
        ListView newsList = (ListView) view.findViewById(R.id.latest_newsList);
        GridView newsGrid = (GridView) view.findViewById(R.id.latest_newsGrid);
        // Uses the ListView when the layout has one and otherwise the GridView; both are driven
        // through AbsListView.
        final AbsListView newsView = newsList != null ? newsList : newsGrid;
        latestNewsItems = new ArrayList<NewsItem>();

        newsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the drawer is open the event is turned into a cancel, so a touch meant for
                // the drawer does not select a row; returning false still passes the event to the
                // list. The host must be MainActivity or the cast fails.
                final MainActivity mainActivity = (MainActivity) LatestNewsFragment.this
                        .getActivity();
                if (mainActivity.isDrawerOpen()) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });

        newsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position,
                    long id) {
                DetailNewsFragment detailFragment = new DetailNewsFragment();
                Bundle extras = new Bundle();
                NewsItem newsItem = (NewsItem) newsView
                        .getItemAtPosition(position);
                // Only the first open of an item marks it read and saves the list, so reopening it
                // writes nothing; the adapter is notified so the row can redraw as read.
                if (!newsItem.isRead()) {
                    newsItem.setRead();
                    newsFactory.saveUpdatedNewsList(category, latestNewsItems);
                    latestNewsAdapter.notifyDataSetChanged();
                }
                extras.putParcelable("newsItem", newsItem);
                detailFragment.setArguments(extras);
                // The cast depends on this tab being a child of HomeNewsFragment, which holds
                // because HomeNewsPagerAdapter is built with that fragment's child fragment
                // manager.
                HomeNewsFragment homeFragment = (HomeNewsFragment) LatestNewsFragment.this
                        .getParentFragment();
                homeFragment.replace(detailFragment);
            }
        });
        latestNewsAdapter = new NewsAdapter(getActivity(), latestNewsItems);
        SwingBottomInAnimationAdapter animAdapter = new SwingBottomInAnimationAdapter(
                latestNewsAdapter);
        animAdapter.setAbsListView(newsView);
        newsView.setAdapter(animAdapter);

        // Starts the download; the view is updated upon completion
        new NewsFactory(this, getActivity()).downloadAllNews(0);

        return view;
    }

    @Override
    public void receive(NewsItem[] newsItems) {

        // Items go in at index 0, 1, 2 and so on, so a batch lands above the existing rows in its
        // own order: existing [A, B] with received [X, Y] becomes [X, Y, A, B]. A null entry is
        // skipped but still advances the index, so received [X, null, Y] into [A, B] gives [X, A,
        // Y, B].
        if (newsItems != null && newsItems.length > 0) {
            int index = 0;
            for (NewsItem newsItem : newsItems) {
                if (newsItem != null && latestNewsAdapter != null)
                    latestNewsAdapter.insert(newsItem, index);
                index++;
            }
            if (latestNewsAdapter != null)
                latestNewsAdapter.notifyDataSetChanged();
        } else if (newsItems != null && newsItems.length == 0) {
            Toast.makeText(mContext, "News is up to date.", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    public void refreshNews(Context pContext) {

        Activity activity = getActivity();
        if (activity != null) {
            View progressBar = activity
                    .findViewById(R.id.home_news_list_progressBar);
            if (progressBar != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        // pContext must implement the listener interface, or the cast throws ClassCastException.
        newsUpdateListener = (NewsFragment.INewsUpdateListener) pContext;
        new NewsFactory(this, pContext).updateNews(category);
    }
}
