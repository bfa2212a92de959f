/*
 * Shows one news item passed in the arguments as the parcelable "newsItem". onCreateView tries
 * three sources in order. A page already in Volley's cache for the item's main URL is rendered in
 * a WebView. A device without a network gets a summary layout built from the item's own fields.
 * Otherwise the page is fetched by downloadInBackground and revealed when it arrives. The options
 * menu saves the item to the local database through SQLController and hides that action when a
 * saved item has the same title, while MyStringRequest makes downloaded pages decode as UTF-8.
 */
package com.velnenia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velnenia.database.SQLController;
import com.velnenia.settings.SettingsProvider;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import lazylist.ImageLoader;

public class DetailNewsFragment extends SherlockFragment {
	/**
	 * Set in onCreateView from the "newsItem" argument and used afterwards by the menu, save and
	 * share code.
	 */
	private NewsItem item;
	public String title, url,id;// values passed in the arguments
	public View view;// fragment view
	private Typeface typeface;// typeface loaded for the title
	private AsyncTask currentTask;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) 
	{
		Bundle extras = getArguments();
		item = extras.getParcelable("newsItem");
		// This queue is used only to read the disk cache and is stopped at once; no request is
		// sent through it.
		RequestQueue queue = Volley.newRequestQueue(getActivity());

		// show the cached page if there is one
		Cache.Entry en = queue.getCache().get(item.getMain_url());
		queue.stop();
		// The cache key is the URL that downloadInBackground requests with caching on, so a page
		// downloaded once can be shown again without a network.
		if(en != null){
			try {
				view = inflater.inflate(R.layout.single_news_layout, container,false);
				WebView wv = (WebView) view.findViewById(R.id.webview_full_news);

				// Decoded as UTF-8 to match what MyStringRequest forces on downloads. If decoding
				// fails, a toast is shown and control falls through to the offline or online path.
				final String finalString = new String(en.data, "UTF-8");
				wv.setVisibility(View.VISIBLE);
				wv.getSettings().setJavaScriptEnabled(true);
				String base = "http://www.banglanews24.com/new/";
				// "English" selects the English base URL for relative links in the page; any other
				// preference keeps the default.
				if(new SettingsProvider(getActivity()).getLanguagePreference().equals("English")){
					base = "http://www.banglanews24.com/en/";
				}
				wv.loadDataWithBaseURL(base, finalString, "text/html", "UTF-8",
						null);
				return view;
			} catch (UnsupportedEncodingException e) {
				Toast.makeText(getActivity(), "Error in format", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}}
		// Offline with no cached page: the summary, image and metadata carried in the item itself
		// are shown instead.
		if(!isNetworkOnline()){
			view = inflater.inflate(R.layout.news_detail_cached_view, container, false);
			Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),"Siyamrupali.ttf");
			ImageView imageView = (ImageView) view.findViewById(R.id.cached_news_icon);
			ImageLoader imageLoader = new ImageLoader(getActivity());
			imageLoader.DisplayImage(item.getFeatured_image(), imageView);
			TextView tv = (TextView) view.findViewById(R.id.newsTitleTextView);
			tv.setTypeface(typeface);

			tv.setText(item.getTitle());

			WebView summery = (WebView) view.findViewById(R.id.summery);

			// Declares the bundled font by its asset path so the summary HTML can render in it.
			String head1 = "<head><style>" +
					"@font-face {font-family: 'bangla';" +
					"src: url('file:///android_asset/AponaLohit.ttf');}" +
					"body {font-family: 'bangla';}" +
					"</style></head>";

			String text = "<html>" + head1 + "<body style=\"font-family: bangla\">"
					+ item.getSummery() + "</body></html>";
			summery.loadDataWithBaseURL("", text, "text/html", "utf-8", "");

			TextView time = (TextView) view.findViewById(R.id.news_time);
			time.setText(item.getDatetime());

			TextView tvAuthor = (TextView) view.findViewById(R.id.author_view);
			tvAuthor.setText(item.getAuthor());

			TextView tvSource = (TextView) view.findViewById(R.id.source_view);
			tvSource.setText(item.getSource());
			Toast.makeText(getActivity(), "Please Check your internet connection to read the full news", Toast.LENGTH_SHORT).show();
			return view;

		}else {

			view = inflater.inflate(R.layout.single_news_layout, container,false);
			WebView webView = (WebView) view.findViewById(R.id.webview_full_news);
			final ProgressBar loaderBar = (ProgressBar) view.findViewById(R.id.loading_progressBar);

			typeface = Typeface.createFromAsset(getActivity().getAssets(),
					"NewsCycle-Bold.ttf");

			// title, url and id are read only on this path and stay null after the other two.
			title = extras.getString("title");
			url = extras.getString("url");
			id = extras.getString("id");
			// Kept hidden, with the progress bar showing, until the response listener has loaded
			// the page.
			webView.setVisibility(View.INVISIBLE);
			downloadInBackground(item.getMain_url(), webView, loaderBar);

			// Rebuilds the menu so onPrepareOptionsMenu can hide the save action for an item
			// already saved.
			getSherlockActivity().invalidateOptionsMenu();
			return view;}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Clearing first drops items added by the activity or other fragments, leaving only the
		// reading menu.
		menu.clear();
		inflater.inflate(R.menu.reading_news, menu);
		setHasOptionsMenu(true);
	}

	@Override
	public boolean onOptionsItemSelected(
			MenuItem menuItem) {
		switch (menuItem.getItemId()) {

		case R.id.tapToSave:
		{
			Activity activity = getActivity();
			if (activity != null) {
				Toast.makeText(activity, "News has been saved.",
						Toast.LENGTH_SHORT).show();
			}
			SQLController db_con = new SQLController(getActivity().getApplicationContext());
			db_con.insertData(item);
			menuItem.setVisible(false);

			break;
		}
		default:

			break;
		}
		// Every item, including unknown ones, is reported as handled.
		return true;
	}
	
	public void onPrepareOptionsMenu(Menu menu){
		
		
		SQLController db = new SQLController(getActivity().getApplicationContext());
		// hide the save action if this news is already saved
		try{
			// Every saved item is scanned and matched by title only, so a different item with an
			// identical title also hides the action.
			ArrayList<NewsItem> list = db.readData();
			Iterator<NewsItem> iterator = list.iterator();
	        while(iterator.hasNext()){
	            NewsItem savedItem = iterator.next();
	            if(savedItem.getTitle().equals(item.getTitle())){
	            	menu.findItem(R.id.tapToSave).setVisible(false);
	            	break;
	            }}}catch(Exception e){
	            	
	            }
		// Any failure while reading the database is swallowed and the save action stays visible.
		super.onPrepareOptionsMenu(menu);
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers for menu callbacks as soon as the fragment is attached, before onCreateView
		// runs.
		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy() {
		if(this.currentTask != null) {
			this.currentTask.cancel(true);
		}
		super.onDestroy();

	}

	private boolean isNetworkOnline() {
		// Mobile data is checked first and Wi-Fi only when mobile is not connected. Any exception,
		// such as a null activity, yields false.
		boolean status = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getActivity()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (netInfo != null
					&& netInfo.getState() == NetworkInfo.State.CONNECTED) {
				status = true;
			} else {
				netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (netInfo != null
						&& netInfo.getState() == NetworkInfo.State.CONNECTED)
					status = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return status;

	}

	public void shareThisNews() {
		// Only with a connected network: the item's main_news_url is shared as plain text with its
		// title as the subject; otherwise a toast is shown.
		if(isNetworkOnline()){
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
			shareIntent.putExtra(Intent.EXTRA_TEXT, item.getMain_news_url());

			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, "Share Using"));
		}else{
			Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection",
					Toast.LENGTH_SHORT).show();
		}
	}

	private void downloadInBackground(String main_url_of_news, final WebView webview, final ProgressBar loadingBar) {
		// Each call builds its own queue, and both listeners stop it once the single request has
		// finished.
		final RequestQueue queue = Volley.newRequestQueue(getActivity());
		StringRequest stringRequest = new MyStringRequest(Request.Method.GET, main_url_of_news,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					queue.stop();
					loadingBar.setVisibility(View.INVISIBLE);
					webview.getSettings().setJavaScriptEnabled(true);
					Activity activity = getActivity();
					String base = "http://www.banglanews24.com/new/";
					// If the fragment has lost its activity by the time the response arrives, the
					// default base URL is used.
					if(activity != null) {
						if(new SettingsProvider(getActivity()).getLanguagePreference().equals("English")){
							base = "http://www.banglanews24.com/en/";
						}
					}
					webview.loadDataWithBaseURL(base, response, "text/html", "UTF-8",
							null);
					webview.setVisibility(View.VISIBLE);

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					queue.stop();
					loadingBar.setVisibility(View.INVISIBLE);
					Activity activity = getActivity();
					// The toast is shown only while the fragment is still attached.
					if(isAdded() && activity != null) {
						Toast.makeText(activity, "Could not load the full news", Toast.LENGTH_SHORT).show();
					}
				}
			});
		// Keeps the response in the cache that onCreateView checks first.
		stringRequest.setShouldCache(true);
		queue.add(stringRequest);
	}

	class MyStringRequest extends StringRequest {

		public MyStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(method, url, listener, errorListener);
		}

		/**
		 * Appended to or used as the Content-Type so that StringRequest's charset lookup finds
		 * UTF-8 rather than its default.
		 */
		protected static final String TYPE_UTF8_CHARSET = "charset=UTF-8";
		// forces UTF-8 decoding of the response
		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			try {
				String type = response.headers.get("Content-Type");
				// Example: a missing header becomes "charset=UTF-8", and "text/html" becomes
				// "text/html;charset=UTF-8". A header that already contains "UTF-8" is left as it
				// is.
				if (type == null) {
					Log.d("My", "content type was null");
					type = TYPE_UTF8_CHARSET;
					response.headers.put("Content-Type", type);
				}else {
					if (!type.contains("UTF-8")){
						Log.d("My", "content type had UTF-8 missing");
						type += ";charset=UTF-8";
						response.headers.put("Content-Type", type);
					}
				}
			} catch (Exception e) {
				// ignore
			}
			// Errors while editing the headers are ignored, and parsing goes on with the headers
			// as they stand.
			return super.parseNetworkResponse(response);
		}
	}

}
