package com.cydelix.mobile.android.intro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StartPageReceiver extends BroadcastReceiver {
	
	final CydelixAppStartPage startPage;

	StartPageReceiver(CydelixAppStartPage startPage) {
		this.startPage = startPage;
	}

    @Override
	public void onReceive(Context context, Intent intent) {
		new StringBuilder("received event: ").append(intent.getAction());

		Intent homeIntent = new Intent();
		// Opens the main activity; finish() then removes the start page so Back does not return to
		// it.
		homeIntent.setClass(startPage, CydelixMobileAndroidActivity.class);
		// The launcher's extras, such as a deep link and its UUID, are for the hub.
		homeIntent.putExtras(startPage.getIntent());
        startPage.startActivity(homeIntent);

		startPage.finish();
	}
}
