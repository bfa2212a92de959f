/*
 * Shows the current weather and a four-day forecast for one location. onCreateView shows a
 * placeholder temperature and starts a WeatherProvider request with this fragment as the receiver,
 * and refreshWeather repeats that request. receiveUpdate parses the JSON response along
 * query.results.channel, converts Fahrenheit to Celsius and fills text views and an image found
 * through the hosting activity. The bold font loaded in onAttach is applied there, and any failure
 * while parsing or updating ends in a toast.
 */
package com.velnenia.weather;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velnenia.app.R;

public class WeatherFragment extends SherlockFragment implements WeatherProvider.IWeatherUpdateReceiver {

    /**
     * Loaded in onAttach, which runs before onCreateView starts a request, so it is set before any
     * update is handled.
     */
    Typeface newsCycleBold;
    public static final String TAG = "Weather_Fragment";

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public WeatherFragment() {
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        // Read from the app's assets on each attach.
        newsCycleBold = Typeface.createFromAsset(getActivity().getAssets(), "NewsCycle-Bold.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View weatherView = inflater.inflate(R.layout.fragment_weather, null);
        TextView weatherTV = (TextView) weatherView.findViewById(R.id.weather_value);
        // Placeholder shown until receiveUpdate writes the real temperature.
        weatherTV.setText("00.00℃");

        // A new provider is built for each request and given this fragment as the receiver of its
        // response.
        WeatherProvider provider = new WeatherProvider(getActivity(), this);
        provider.getWeather();

        return weatherView;
    }

    public void refreshWeather() {
        // Repeats the request made in onCreateView with a new provider; the views change only when
        // receiveUpdate runs.
        WeatherProvider provider = new WeatherProvider(getActivity(), this);
        provider.getWeather();
    }

    @Override
    public void receiveUpdate(String response) {
        try {
            // Views are found through the activity rather than this fragment's view, so they must
            // be in the activity's current layout; if the fragment is detached, getActivity is
            // null and the exception goes to the catch below.
            TextView tv = (TextView) getActivity().findViewById(R.id.area_weather);
            TextView weatherView = (TextView) getActivity().findViewById(R.id.weather_value);
            // The bold font is applied before parsing, so it takes effect even when the response
            // then fails to parse.
            weatherView.setTypeface(newsCycleBold, Typeface.BOLD);
            TextView weatherTime = (TextView) getActivity().findViewById(R.id.weather_update_time);
            ImageView weatherConditionImage = (ImageView) getActivity().findViewById(R.id.weather_condition_image);

            JsonParser parser = new JsonParser();

            // A missing key makes get return null and the next call throw, and a value of the
            // wrong type throws too; both end in the catch.
            JsonObject rootObj = parser.parse(response).getAsJsonObject();
            JsonObject query = rootObj.get("query").getAsJsonObject();

            JsonObject results = query.get("results").getAsJsonObject();
            JsonObject channel = results.get("channel").getAsJsonObject();

            JsonObject wind = channel.get("wind").getAsJsonObject();
            JsonObject location = channel.get("location").getAsJsonObject();
            JsonObject item = channel.get("item").getAsJsonObject();
            JsonObject condition = item.get("condition").getAsJsonObject();

            String city = location.get("city").getAsString();
            String publishTime = item.get("pubDate").getAsString();
            // The numeric condition code selects the image in the switch below.
            int code = condition.get("code").getAsInt();


            // Entries 1 to 4 fill the four forecast slots and entry 0 is not shown; fewer than
            // five entries throws an IndexOutOfBoundsException into the catch.
            JsonArray forecast = item.get("forecast").getAsJsonArray();

            TextView secondForecast = (TextView) getActivity().findViewById(R.id.forcast_2_value);
            TextView thirdForecast = (TextView) getActivity().findViewById(R.id.forcast_3_value);
            TextView forthForecast = (TextView) getActivity().findViewById(R.id.forcast_4_value);
            TextView fifthForecast = (TextView) getActivity().findViewById(R.id.forcast_5_value);

            TextView windText = (TextView) getActivity().findViewById(R.id.wind_value);
            // Speed is shown as the response gives it, with mph appended and no conversion.
            String windSpeedFormat = wind.get("speed").getAsString() + " mph";
            // Wind and condition text are set before the forecast is read, so they keep their new
            // values even if a later step throws.
            windText.setText(windSpeedFormat);

            TextView conditionText = (TextView) getActivity().findViewById(R.id.weather_condition_text);
            conditionText.setText(condition.get("text").getAsString());


            // setForeCast writes low and high in whole Celsius degrees to each slot.
            setForeCast(forecast.get(1).getAsJsonObject(), secondForecast);
            setForeCast(forecast.get(2).getAsJsonObject(), thirdForecast);
            setForeCast(forecast.get(3).getAsJsonObject(), forthForecast);
            setForeCast(forecast.get(4).getAsJsonObject(), fifthForecast);

            TextView secondForeCastCondition = (TextView) getActivity().findViewById(R.id.forcast_2_condition);
            TextView thirdForeCastCondition = (TextView) getActivity().findViewById(R.id.forcast_3_condition);
            TextView forthForeCastCondition = (TextView) getActivity().findViewById(R.id.forcast_4_condition);
            TextView fifthForeCastCondition = (TextView) getActivity().findViewById(R.id.forcast_5_condition);

            secondForeCastCondition.setText(forecast.get(1).getAsJsonObject().get("text").getAsString());
            thirdForeCastCondition.setText(forecast.get(2).getAsJsonObject().get("text").getAsString());
            forthForeCastCondition.setText(forecast.get(3).getAsJsonObject().get("text").getAsString());
            fifthForeCastCondition.setText(forecast.get(4).getAsJsonObject().get("text").getAsString());

            TextView forecastDate2 = (TextView) getActivity().findViewById(R.id.forcast_2_date);
            TextView forecastDate3 = (TextView) getActivity().findViewById(R.id.forcast_3_date);
            TextView forecastDate4 = (TextView) getActivity().findViewById(R.id.forcast_4_date);
            TextView forecastDate5 = (TextView) getActivity().findViewById(R.id.forcast_5_date);

            // The first slot is always labelled Tomorrow; the others use the day field of their
            // entry.
            forecastDate2.setText("Tomorrow");
            forecastDate3.setText(forecast.get(2).getAsJsonObject().get("day").getAsString());
            forecastDate4.setText(forecast.get(3).getAsJsonObject().get("day").getAsString());
            forecastDate5.setText(forecast.get(4).getAsJsonObject().get("day").getAsString());

            // Maps the code to a drawable: cloudy codes use cloudy or mostly_cloudy, fair and
            // clear codes use clear, 36 uses sun, 37 to 39 and 47 use thunderstorm, and most
            // precipitation, snow, wind, dust and cold codes use rainy.
            switch (code) {
                case 0: {
                    //tornado
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 1: {
                    //tropical storm
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 2: {
                    //hurricane
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 3: {
                    //severe thunderstorms
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 4: {
                    //thunderstorms
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 5: {
                    //mixed rain and snow
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 6: {
                    //mixed rain and sleet
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 7: {
                    //mixed snow and sleet
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 8: {
                    //freezing drizzle
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 9: {
                    //drizzle
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 10: {
                    //freezing rain
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 11: {
                    //showers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 12: {
                    //showers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 13: {
                    //snow flurries
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 14: {
                    //light snow showers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 15: {
                    //blowing snow
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 16: {
                    //snow
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 17: {
                    //hail
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 18: {
                    //sleet
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 19: {
                    //dust
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 20: {
                    //foggy
                    weatherConditionImage.setImageResource(R.drawable.haze);
                }
                case 21: {
                    //haze
                    weatherConditionImage.setImageResource(R.drawable.haze);
                    break;
                }
                case 22: {
                    //smoky
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 23: {
                    //blustery
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 24: {
                    //windy
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;

                }
                case 25: {
                    //cold
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 26: {
                    //cloudy
                    weatherConditionImage.setImageResource(R.drawable.cloudy);
                    break;
                }
                // Night and day variants share the mostly_cloudy image.
                case 27: {
                    //mostly cloudy (night)
                    weatherConditionImage.setImageResource(R.drawable.mostly_cloudy);
                    break;
                }
                case 28: {
                    //mostly cloudy (day)
                    weatherConditionImage.setImageResource(R.drawable.mostly_cloudy);
                    break;
                }
                case 29: {
                    //partly cloudy (night)
                    weatherConditionImage.setImageResource(R.drawable.cloudy);
                    break;
                }
                case 30: {
                    //partly cloudy (day)
                    weatherConditionImage.setImageResource(R.drawable.cloudy);
                    break;
                }
                case 31: {
                    //clear (night)
                    weatherConditionImage.setImageResource(R.drawable.clear);
                    break;
                }
                case 32: {
                    //sunny
                    weatherConditionImage.setImageResource(R.drawable.clear);
                    break;
                }
                case 33: {
                    //fair (night)
                    weatherConditionImage.setImageResource(R.drawable.clear);
                    break;
                }
                case 34: {
                    //fair (day)
                    weatherConditionImage.setImageResource(R.drawable.clear);
                    break;
                }
                case 35: {
                    //mixed rain and hail
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 36: {
                    //hot
                    weatherConditionImage.setImageResource(R.drawable.sun);
                    break;
                }
                // Only 37, 38, 39 and 47 use the thunderstorm image; 3, 4 and 45 use rainy.
                case 37: {
                    //isolated thunderstorms
                    weatherConditionImage.setImageResource(R.drawable.thunderstorm);
                    break;
                }
                case 38: {
                    //scattered thunderstorms
                    weatherConditionImage.setImageResource(R.drawable.thunderstorm);
                    break;
                }
                case 39: {
                    //scattered thunderstorms
                    weatherConditionImage.setImageResource(R.drawable.thunderstorm);
                    break;
                }
                case 40: {
                    //scattered showers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 41: {
                    //heavy snow
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 42: {
                    //scattered snow showers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 43: {
                    //heavy snow
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 44: {
                    //partly cloudy
                    weatherConditionImage.setImageResource(R.drawable.cloudy);
                    break;
                }
                case 45: {
                    //thundershowers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 46: {
                    //snow showers
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                    break;
                }
                case 47: {
                    //isolated thundershowers
                    weatherConditionImage.setImageResource(R.drawable.thunderstorm);
                    break;
                }
                // Any code without its own case lands here and shows the rainy image.
                default: {
                    //not_available
                    weatherConditionImage.setImageResource(R.drawable.rainy);
                }
            }


            // The current temperature arrives in Fahrenheit; 86 gives (86 - 32) * 5 / 9 = 30.0,
            // and since the arithmetic is in double, fractions are kept, e.g. 70 gives 21.111...
            double fahrenheit = condition.get("temp").getAsDouble();
            double celsius = (fahrenheit - 32) * 5 / 9;

            // City, temperature and time are set last, so they change only when every earlier
            // step, including the switch, succeeded.
            tv.setText(city);
            // %.2f rounds to two decimals using the default locale, so 21.111... shows as 21.11℃
            // and the decimal separator follows the device's language.
            weatherView.setText(String.format("%.2f", celsius) + "℃");
            // pubDate is shown exactly as the response formats it.
            weatherTime.setText("Updated " + publishTime);

        } catch (Exception e) {
            // The response can arrive after the fragment is detached, when getActivity is null;
            // then no toast is shown, and otherwise the toast uses the application context.
            if (getActivity() != null)
                Toast.makeText(getActivity().getApplicationContext(),
                        "Weather update failed!. Information for your city is not available or Network Problem.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Converts one forecast entry's high and low to whole Celsius degrees and writes them low
     * first, so low 75 and high 91.6 give 23° - 32°.
     */
    private void setForeCast(JsonObject item, TextView tv) {
        // The cast drops the fraction before converting: 91.6 becomes 91, then (91 - 32) * 5 / 9 =
        // 295 / 9 = 32 with integer division.
        int high = (int) item.get("high").getAsDouble();
        high = (high - 32) * 5 / 9;

        int low = (int) item.get("low").getAsDouble();
        // Integer division truncates toward zero, so below freezing 20 gives -60 / 9 = -6 rather
        // than -6.67.
        low = (low - 32) * 5 / 9;

        String forecastWeather = low + "\u00B0 - " + high + "\u00B0";
        tv.setText(forecastWeather);
    }
}
