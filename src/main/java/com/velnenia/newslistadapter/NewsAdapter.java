/*
 * Binds a list of news items to list rows, giving position 0 its own layout and every other
 * position a shared one. The constructor loads typefaces from assets and reads the language
 * preference once; getView then uses both when it builds a row. Each new row caches its child
 * views in a holder stored as the view's tag, so recycled rows skip the lookups. Each bind sets
 * the title, a read or unread colour, the time and the image, which is fetched through the image
 * loader or, when image loading is off, taken only from its cache. The Facebook and Twitter
 * buttons send the item's URL as text to the first installed activity whose class name contains
 * "facebook" or "twitter".
 */
package com.velnenia.newslistadapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenia.app.NewsItem;
import com.velnenia.app.R;
import com.velnenia.settings.SettingsProvider;

import java.util.ArrayList;
import java.util.List;

import lazylist.ImageLoader;

public class NewsAdapter extends ArrayAdapter<NewsItem> {

    /**
     * The same list passed to the superclass, so getCount and getItem both read it and any change
     * to it shows after the adapter is notified.
     */
    protected ArrayList<NewsItem> mNewsList;
    protected Context mContext;
    /**
     * Loaded once in the constructor and reused for every row; the language preference decides
     * which ones getView applies.
     */
    protected Typeface newsCycleRegular, newsCycleBold, siyamrupali, aponalohitFaceLight;
    protected ImageLoader imageLoader;
    /**
     * Read once at construction, so a later change in settings reaches this adapter only when a
     * new adapter is built.
     */
    private String preferredLanguage;
    View returnView;
    TextView mockView;
    ViewHolderItem viewHolder;

    /**
     * Child views looked up once per inflated row and kept in the row's tag; the share icons are
     * checked before use because a layout may not contain them.
     */
    static class ViewHolderItem {
        TextView newsTitle;
        TextView summery;
        TextView newsTime;
        ImageView imageIcon;
        ImageView fbIcon;
        ImageView twitterIcon;
    }

    /**
     * pContext must be an Activity, because getView casts it to obtain the layout inflater.
     */
    public NewsAdapter(Context pContext, ArrayList<NewsItem> pNewsList) {
        super(pContext, 0, pNewsList);
        this.mNewsList = pNewsList;
        this.mContext = pContext;

        LayoutInflater inflater = (LayoutInflater)mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        returnView = inflater.inflate(
                R.layout.model_main_news_list_first_item,
                null
        );

        // A single loader serves every row this adapter binds.
        imageLoader = new ImageLoader(mContext);

        aponalohitFaceLight = Typeface.createFromAsset(pContext.getAssets(), "AponaLohit.ttf");
        siyamrupali = Typeface.createFromAsset(pContext.getAssets(), "Siyamrupali.ttf");
        newsCycleRegular = Typeface.createFromAsset(pContext.getAssets(), "NewsCycle-Regular.ttf");
        newsCycleBold = Typeface.createFromAsset(pContext.getAssets(), "NewsCycle-Bold.ttf");

        SettingsProvider sp = new SettingsProvider(pContext);
        preferredLanguage = sp.getLanguagePreference();
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    /**
     * Position 0 gives type 0 (first-item layout) and any other position gives type 1, so position
     * 5 gives 1; values must stay within 0 to getViewTypeCount() minus 1.
     */
    @Override
    public int getItemViewType(int position) {
        int listItemType;
        if (position == 0) {
            listItemType = 0;
        } else {
            listItemType = 1;
        }
        return listItemType;
    }

    /**
     * Two types give ListView two recycle pools, so a first-item row is never handed back as
     * convertView for a regular position or the reverse.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView comes from the pool for this position's type, so its tag is a
        // holder built below for the matching layout.
        View view = convertView;
        ViewHolderItem viewHolder;

        if (view == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();

            if (getItemViewType(position) == 0) {
                view = inflater.inflate(
                        R.layout.model_main_news_list_first_item,
                        parent,
                        false
                );
            } else {
                view =  inflater.inflate(
                        R.layout.model_main_news_list_all_item_format,
                        parent,
                        false
                );
            }

            // Typefaces are set only when a row is created, since a recycled row keeps them and
            // the language is fixed for this adapter.
            viewHolder = new ViewHolderItem();
            viewHolder.newsTitle = (TextView) view.findViewById(R.id.newsTitleTextView);
            if (viewHolder.newsTitle != null) {
                // A case-sensitive match on "Bangla" selects the Bangla typeface; any other value
                // falls back to the News Cycle fonts.
                if (preferredLanguage.equals("Bangla")) {
                    viewHolder.newsTitle.setTypeface(aponalohitFaceLight);
                } else {
                    viewHolder.newsTitle.setTypeface(newsCycleBold);
                }
            }
            viewHolder.newsTime = (TextView) view.findViewById(R.id.news_time);
            if (viewHolder.newsTime != null) {
                if (preferredLanguage.equals("Bangla")) {
                    viewHolder.newsTime.setTypeface(aponalohitFaceLight);
                } else {
                    viewHolder.newsTime.setTypeface(newsCycleRegular);
                }
            }
            viewHolder.imageIcon = (ImageView) view.findViewById(R.id.newsIcon);
            viewHolder.fbIcon = (ImageView) view.findViewById(R.id.iv_fv_share);
            viewHolder.twitterIcon = (ImageView) view.findViewById(R.id.iv_twitter_share);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
        }

        final NewsItem item = getItem(position);

        viewHolder.newsTitle.setText(item.getTitle());
        // The colour is set on every bind because a recycled row may still carry the grey of an
        // earlier read item.
        if (item.isRead()) {
            viewHolder.newsTitle.setTextColor(Color.GRAY);
        } else {
            viewHolder.newsTitle.setTextColor(Color.BLACK);
        }
        viewHolder.newsTime.setText(item.getDatetime());

        // The setting is read on every bind, so turning image loading on or off affects rows bound
        // afterwards without rebuilding the adapter.
        SettingsProvider sp = new SettingsProvider(mContext);
        if(sp.isImageLoadingEnabled()) {
            imageLoader.DisplayImage(
                    item.getFeatured_image(),
                    viewHolder.imageIcon
            );
        } else {
            // Image loading disabled: only show an already cached image
            if (item.getFeatured_image() != null) {
                Bitmap cachedBitmap = imageLoader.getCachedBitmap(item.getFeatured_image());
                if (cachedBitmap != null) {
                    viewHolder.imageIcon.setImageBitmap(cachedBitmap);
                } else {
                    // An image is always set here, so a recycled ImageView never keeps the
                    // previous item's picture when nothing is cached for this one.
                    viewHolder.imageIcon.setImageResource(R.drawable.ic_launcher);
                }
            } else {
                viewHolder.imageIcon.setImageResource(R.drawable.ic_launcher);
            }
        }

        // Listeners are replaced on every bind, so a recycled row shares the item captured for its
        // current position and not an older one.
        if (viewHolder.fbIcon != null) {
            viewHolder.fbIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getMain_news_url());

                    PackageManager pm = mContext.getPackageManager();
                    // The query lists every activity that accepts a plain-text send; if none has a
                    // matching class name, the click does nothing.
                    List<ResolveInfo> appsList = pm.queryIntentActivities(sendIntent, 0);

                    for (ResolveInfo ri : appsList) {
                        // The match is a case-sensitive substring test on the activity class name,
                        // and the first match wins.
                        if (ri.activityInfo.name.contains("facebook")) {
                            ActivityInfo activity = ri.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            // The category and flags are added only after the query, so they do
                            // not narrow the list of matching activities.
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            sendIntent.setComponent(name);
                            mContext.startActivity(sendIntent);
                            // Stops after the first match so that only one activity is started.
                            break;
                        }
                    }
                }
            });

            // Same flow as the Facebook button, matching "twitter" instead.
            viewHolder.twitterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, item.getMain_news_url());

                    PackageManager pm = mContext.getPackageManager();
                    List<ResolveInfo> appsList = pm.queryIntentActivities(sendIntent, 0);

                    for (ResolveInfo ri : appsList) {
                        if (ri.activityInfo.name.contains("twitter")) {
                            ActivityInfo activity = ri.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            sendIntent.setComponent(name);
                            mContext.startActivity(sendIntent);
                            break;
                        }
                    }
                }
            });
        }

        return view;
    }

}
