/*
 * Shows saved news items, each with a title in a typeface loaded once from assets, a featured
 * image from the image loader, and a delete icon. Tapping delete removes the entry's database
 * record through SQLController, removes it from the backing list and refreshes the list. The row's
 * position is stored in the delete icon's tag at bind time, and the click listener reads it back
 * when it runs.
 */
package com.velnenia.savednews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenia.app.NewsItem;
import com.velnenia.app.R;
import com.velnenia.database.SQLController;

import java.util.ArrayList;

import lazylist.ImageLoader;

public class SavedNewsListAdapter extends ArrayAdapter<NewsItem> {

    private Context context;
    private ArrayList<NewsItem> newsItems;
    private ViewHolder viewHolder;
    private ImageLoader imageLoader;
    Typeface siyam;

    public SavedNewsListAdapter(Activity activity, Context context, ArrayList<NewsItem> newsItems) {
        super(context, 0, newsItems);
        this.context = context;
        this.newsItems = newsItems;
        this.imageLoader = new ImageLoader(this.context);
        this.siyam = Typeface.createFromAsset(context.getAssets(), "Siyamrupali.ttf");
    }

    /**
     * Ids equal positions, so an entry's id changes when an entry above it is deleted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {

        View view = convertView;
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(
                    R.layout.model_saved_news_list_all_item_format,
                    null
            );
            viewHolder.deleteIcon = (ImageView)view.findViewById(R.id.deleteIcon);
            viewHolder.imageIcon = (ImageView) view.findViewById(R.id.saved_news_featured_image);
            viewHolder.newsTitle = (TextView) view.findViewById(R.id.title_text_view_saved_news);
            // The title is used unguarded below, so the layout must contain this view.
            if(viewHolder.newsTitle != null)
                viewHolder.newsTitle.setTypeface(siyam);
            view.setTag( viewHolder );
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Reads the field list, which is the same list given to the superclass, so removals here
        // and in the adapter stay in step.
        NewsItem newsItem = newsItems.get(position);
        viewHolder.newsTitle.setText(newsItem.getTitle());
        imageLoader.DisplayImage(
                newsItem.getFeatured_image(),
                viewHolder.imageIcon
        );
        // The tag is refreshed on every bind because a recycled row may now stand for a different
        // position.
        viewHolder.deleteIcon.setTag(position);
        viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id has to be read from the list before the entry is removed; the refresh
                // afterwards rebinds rows, giving every later row its position minus one.
                int pos = (Integer)v.getTag();
                SQLController db_con = new SQLController(context);
                db_con.deleteData(newsItems.get(pos).getDb_id());
                newsItems.remove(pos);
                SavedNewsListAdapter.this.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Callback that receives the database id of a record to delete.
     */
    public interface DeleteFromDatabaseListener {
        void deleteFromDatabase(long id);
    }

    /**
     * Child views of one row, stored as the row's tag so that recycled rows reuse them.
     */
    static class ViewHolder {
        TextView newsTitle;
        TextView publishTime;
        ImageView imageIcon;
        ImageView deleteIcon;
    }
}
