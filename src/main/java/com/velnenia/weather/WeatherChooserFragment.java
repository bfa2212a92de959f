/*
 * Dialog listing district names from a string array resource in sorted order; tapping one stores
 * it as the weather location, asks the hosting MainActivity to refresh the weather and closes the
 * dialog. onCreateView finds the list, and onActivityCreated, which runs after it, fills it.
 */
package com.velnenia.weather;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnenia.app.MainActivity;
import com.velnenia.app.R;
import com.velnenia.settings.SettingsProvider;

import java.util.Arrays;

public class WeatherChooserFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    ListView weatherListView;
    String[] districtList;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.weather_fragment_dialog, null);
        weatherListView = (ListView) view.findViewById(R.id.weather_location_list);
        // Window features must be requested before the dialog's content is set, which happens
        // after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        districtList = getActivity().getResources().getStringArray(R.array.districts);
        // Sorting changes the array in place, so list positions follow alphabetical order rather
        // than resource order.
        Arrays.sort(districtList);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, districtList);

        weatherListView.setAdapter(adapter);
        weatherListView.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each simple_list_item_1 row is a TextView, so its text is the district name.
        TextView tv = (TextView) view;
        String districtName = tv.getText().toString();

        new SettingsProvider(getActivity()).setWeatherLocation(districtName);

        Toast.makeText(getActivity(), districtName + " has been set to default weather location", Toast.LENGTH_SHORT).show();

        // The host must be MainActivity or this cast throws; the location is already committed
        // before the refresh is triggered.
        MainActivity callingActivity = (MainActivity) getActivity();
        callingActivity.refreshWeather();
        dismiss();
    }
}
