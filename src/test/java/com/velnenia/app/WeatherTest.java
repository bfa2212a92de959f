/*
 * Checks the weather panel from end to end. Each test first writes the JSON the server will answer
 * with, or a stored location, then starts the activity and polls until the views change.
 * Temperatures go in as Fahrenheit and are checked as Celsius, and the condition code picks the
 * image.
 */
package com.velnenia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.velnenia.settings.SettingsProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WeatherTest extends AppTest {

    /** The service's answer for a city: today, then five forecasts from Friday on. */
    static void writeWeather(String city, int code, String text, int temp) throws Exception {
        // Entries are comma-joined by testing the builder's length, so Fri gets no leading comma
        // and Sat onward do; each day has high 90, low 59 and text such as Clear Sat.
        StringBuilder forecast = new StringBuilder();
        for (String day : new String[] {"Fri", "Sat", "Sun", "Mon", "Tue"}) {
            forecast.append(forecast.length() == 0 ? "" : ",").append("{\"day\":\"").append(day)
                    .append("\",\"high\":\"90\",\"low\":\"59\",\"text\":\"Clear ").append(day).append("\"}");
        }
        // The file path is weather/<city>.json, and the body nests everything under
        // query.results.channel, with condition and forecast inside item.
        write("weather/" + city + ".json", "{\"query\":{\"results\":{\"channel\":{"
                + "\"wind\":{\"speed\":\"7\"},\"location\":{\"city\":\"" + city + "\"},"
                + "\"item\":{\"pubDate\":\"Fri, 18 Dec 2026 10:00 am\",\"condition\":{\"code\":\""
                + code + "\",\"text\":\"" + text + "\",\"temp\":\"" + temp + "\"},"
                + "\"forecast\":[" + forecast + "]}}}}}");
    }

    @Test
    public void panelShowsTheStoredDistrictsWeather() throws Exception {
        writeWeather("Dhaka", 32, "Sunny", 86);
        MainActivity activity = start();
        waitFor(() -> "Dhaka".equals(text(activity, R.id.area_weather)));

        // 86°F gives (86 - 32) × 5 / 9 = 30, shown with two decimals.
        assertEquals("30.00℃", text(activity, R.id.weather_value));
        assertEquals("Sunny", text(activity, R.id.weather_condition_text));
        assertTrue(shows(activity.findViewById(R.id.weather_condition_image), R.drawable.clear));
        assertEquals("7 mph", text(activity, R.id.wind_value));
        assertEquals("Updated Fri, 18 Dec 2026 10:00 am", text(activity, R.id.weather_update_time));
        // Slot n holds the nth forecast entry, counting Fri as 1, except that slot 2 reads
        // Tomorrow rather than Sat.
        assertEquals("Tomorrow", text(activity, R.id.forcast_2_date));
        assertEquals("Sun", text(activity, R.id.forcast_3_date));
        assertEquals("Tue", text(activity, R.id.forcast_5_date));
        // Low comes before high: 59°F is 15°C and 90°F is about 32.2°C, shown as whole degrees.
        assertEquals("15° - 32°", text(activity, R.id.forcast_2_value));
        assertEquals("Clear Mon", text(activity, R.id.forcast_4_condition));
    }

    @Test
    public void choosingALocationStoresItAndRefreshesThePanel() throws Exception {
        writeWeather("Dhaka", 32, "Sunny", 86);
        writeWeather("Sylhet", 11, "Showers", 68);
        MainActivity activity = start();
        waitFor(() -> "Dhaka".equals(text(activity, R.id.area_weather)));

        activity.findViewById(R.id.settings_choose_weather_location).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Choose weather") != null);
        ListView districts = (ListView) activity.getSupportFragmentManager()
                .findFragmentByTag("Choose weather").getView().findViewById(R.id.weather_location_list);
        assertEquals("Bagerhat", districts.getItemAtPosition(0));
        assertEquals("Thakurgaon", districts.getItemAtPosition(districts.getCount() - 1));
        int sylhet = 0;
        // Assumes Sylhet is in the list; its index is found by scanning from the top.
        while (!"Sylhet".equals(districts.getItemAtPosition(sylhet))) {
            sylhet++;
        }
        // The count before the click is kept so that the last wait can see it fall back once the
        // refresh started by the click is done.
        long running = dispatchers();
        districts.performItemClick(districts.getAdapter().getView(sylhet, null, districts), sylhet, sylhet);

        // The stored location and the toast are checked right after the click, without waiting.
        assertEquals("Sylhet", new SettingsProvider(activity).getWeatherLocation());
        assertEquals("Sylhet has been set to default weather location", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "Sylhet".equals(text(activity, R.id.area_weather)));
        // 68°F gives (68 - 32) × 5 / 9 = 20, and condition code 11 shows the rainy image.
        assertEquals("20.00℃", text(activity, R.id.weather_value));
        assertTrue(shows(activity.findViewById(R.id.weather_condition_image), R.drawable.rainy));
        waitFor(() -> dispatchers() <= running);
    }

    @Test
    public void aDistrictTheServiceDoesNotKnowShowsTheFailure() throws Exception {
        // commit writes synchronously, so the value is stored before the activity starts and reads
        // it; this test writes no Bagerhat weather file.
        settings().edit().putString(SettingsProvider.WEATHER_LOCATION_KEY, "Bagerhat").commit();
        start();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Weather update failed!. Information for your city is not available or Network Problem.",
                ShadowToast.getTextOfLatestToast());
    }
}
