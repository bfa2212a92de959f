/*
 * Stand-in for the lazylist image loader, which no registry serves: only the members the app
 * calls. Images are fetched with Volley in the background and kept in memory for every loader.
 */
package lazylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

    private static final Map<String, Bitmap> memoryCache =
            Collections.synchronizedMap(new HashMap<String, Bitmap>());
    // The url each view waits for, so that a recycled row shows its own image.
    private final Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
    private final Context context;
    private RequestQueue queue;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = getCachedBitmap(url);
        imageView.setImageBitmap(bitmap);
        if (bitmap != null || url == null) {
            return;
        }
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                memoryCache.put(url, response);
                if (url.equals(imageViews.get(imageView))) {
                    imageView.setImageBitmap(response);
                }
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, null));
    }

    public Bitmap getCachedBitmap(String url) {
        return url == null ? null : memoryCache.get(url);
    }
}
