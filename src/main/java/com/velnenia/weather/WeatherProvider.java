/*
 * Fetches the weather for the district stored in settings and passes the raw response string to
 * the receiver, or null when the request fails. Each call builds its own Volley queue and stops it
 * in both callbacks, so the queue's threads end once an answer or an error arrives.
 */
package com.velnenia.weather;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velnenia.settings.SettingsProvider;

/**
 * Asks the weather service for the stored district's weather at weather/DISTRICT.json on the
 * server, and hands the answer on; a failed request hands on null.
 */
public class WeatherProvider {

    public interface IWeatherUpdateReceiver {
        void receiveUpdate(String response);
    }

    private Activity activity;
    private IWeatherUpdateReceiver receiver;

    public WeatherProvider(Activity activity, IWeatherUpdateReceiver receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    public void getWeather() {
        SettingsProvider settings = new SettingsProvider(activity);
        // Uri.encode escapes the location name, so a name with spaces or non-ASCII letters stays
        // one path segment in the URL.
        String url = settings.getServerUrl() + "weather/"
                + Uri.encode(settings.getWeatherLocation()) + ".json";
        final RequestQueue queue = Volley.newRequestQueue(activity);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        receiver.receiveUpdate(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        // Null is the only failure signal, so a receiver must check for it before
                        // parsing.
                        receiver.receiveUpdate(null);
                    }
                });
        // With caching off, every call reaches the server instead of being answered from Volley's
        // cache.
        request.setShouldCache(false);
        queue.add(request);
    }
}
