/*
 * Reads and writes app settings in a private SharedPreferences file named SETTINGS: whether images
 * load, preferred language, weather district and server URL. Each getter returns a fixed default
 * until its setter has stored a value.
 */
package com.velnenia.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnenia.app.R;

public class SettingsProvider {

    public static final String IMAGE_LOADING = "image_load";
    public static final String PREFERRED_LANGUAGE_KEY = "PREFERRED_LANGUAGE";
    public static final String PREFERRED_LANGUAGE_ENGLISH = "English";  // English
    public static final String PREFERRED_LANGUAGE_BANGLA = "Bangla";  // Bangla
    public static final String WEATHER_LOCATION_KEY = "weather_district";
    public static final String SERVER_URL_KEY = "server_url";

    /**
     * Kept so getServerUrl can read the string resource it uses as its default.
     */
    Context mContext;
    SharedPreferences sp;

    public SettingsProvider(Context pContext) {
        mContext = pContext;
        // Every instance opens the same named file, so a value written through one instance is
        // read by any other.
        sp = mContext.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
    }

    public boolean isImageLoadingEnabled() {
        return sp.getBoolean(IMAGE_LOADING, true);
    }

    public void setImageLoadingEnabled(boolean enabled) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(IMAGE_LOADING, enabled);
        // commit writes synchronously, so the new value is in place by the time the setter
        // returns.
        editor.commit();
    }

    public void setWeatherLocation(String districtName) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(WEATHER_LOCATION_KEY, districtName);
        editor.commit();
    }

    public String getWeatherLocation() {
        // Dhaka is returned until a district has been stored.
        return sp.getString(WEATHER_LOCATION_KEY, "Dhaka");
    }

    public String getLanguagePreference() {
        return sp.getString(PREFERRED_LANGUAGE_KEY, PREFERRED_LANGUAGE_BANGLA);
    }

    public void setPreferredLanguage(String language) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(PREFERRED_LANGUAGE_KEY, language);
        editor.commit();
    }

    public String getServerUrl() {
        // The server_url resource points at this machine; a stored value overrides it.
        return sp.getString(SERVER_URL_KEY, mContext.getString(R.string.server_url));
    }
}
