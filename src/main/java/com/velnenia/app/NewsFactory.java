package com.velnenia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.velnenia.homenews.FeaturedNewsFragment;
import com.velnenia.settings.SettingsProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the news lists of the chosen language from the server, keeps the last list of each
 * category (and the featured list) with its read flags, and hands the items on. The server gives
 * each list as a JSON array at LANGUAGE/LIST.json, LIST being the category id or "featured".
 */
public class NewsFactory {

	private static final String FEATURED = "featured";

	private NewsUpdateReceiver receiver;
	private Context context;
	private FeaturedNewsFragment featuredNewsFragment;
	private Gson gson = new Gson();

	public NewsFactory(NewsUpdateReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	/** Hands on the whole list of the category; the stored one when the download fails. */
	public void downloadAllNews(int category) {
		download(String.valueOf(category), false);
	}

	/** Hands on only the items the stored list of the category lacks. */
	public void updateNews(int category) {
		download(String.valueOf(category), true);
	}

	public void saveUpdatedNewsList(int category, List<NewsItem> newsItems) {
		store(key(String.valueOf(category)), newsItems.toArray(new NewsItem[newsItems.size()]));
	}

	public void setFeaturedNewsFragment(FeaturedNewsFragment fragment) {
		featuredNewsFragment = fragment;
	}

	public void downloadFeaturedNewsItems() {
		download(FEATURED, false);
	}

	public NewsItem[] getCachedFeaturedNewsItems() {
		return getStored(key(FEATURED));
	}

	private void download(final String list, final boolean onlyNew) {
		final String key = key(list);
		String url = new SettingsProvider(context).getServerUrl() + key + ".json";
		final RequestQueue queue = Volley.newRequestQueue(context);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						queue.stop();
						NewsItem[] newsItems = gson.fromJson(response, NewsItem[].class);
						NewsItem[] stored = getStored(key);
						ArrayList<NewsItem> fresh = new ArrayList<NewsItem>();
						for (NewsItem newsItem : newsItems) {
							NewsItem old = find(stored, newsItem.getItem_id());
							if (old == null) {
								fresh.add(newsItem);
							} else if (old.isRead()) {
								newsItem.setRead();
							}
						}
						store(key, newsItems);
						handOn(list, onlyNew ? fresh.toArray(new NewsItem[fresh.size()]) : newsItems);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						queue.stop();
						if (!onlyNew) {
							handOn(list, getStored(key));
						}
					}
				});
		request.setShouldCache(false);
		queue.add(request);
	}

	private void handOn(String list, NewsItem[] newsItems) {
		if (FEATURED.equals(list)) {
			// A fragment on the back stack has no view; it shows the stored list when it is back.
			if (featuredNewsFragment != null && featuredNewsFragment.getView() != null) {
				featuredNewsFragment.refreshNews(newsItems);
			}
		} else if (receiver != null) {
			receiver.receive(newsItems);
		}
	}

	private static NewsItem find(NewsItem[] newsItems, int itemId) {
		if (newsItems != null) {
			for (NewsItem newsItem : newsItems) {
				if (newsItem.getItem_id() == itemId) {
					return newsItem;
				}
			}
		}
		return null;
	}

	// The key of a stored list is also the path of the list on the server, e.g. "en/3".
	private String key(String list) {
		return language() + "/" + list;
	}

	private String language() {
		return SettingsProvider.PREFERRED_LANGUAGE_ENGLISH.equals(
				new SettingsProvider(context).getLanguagePreference()) ? "en" : "bn";
	}

	private SharedPreferences storage() {
		return context.getSharedPreferences("NEWS", Context.MODE_PRIVATE);
	}

	private NewsItem[] getStored(String key) {
		String json = storage().getString(key, null);
		return json == null ? null : gson.fromJson(json, NewsItem[].class);
	}

	private void store(String key, NewsItem[] newsItems) {
		storage().edit().putString(key, gson.toJson(newsItems)).commit();
	}
}
