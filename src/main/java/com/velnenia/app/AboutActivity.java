package com.velnenia.app;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Says what the app is; started by the about toggle of the settings panel.
 */
public class AboutActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
