package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the ad SDK's StartAppAd: it holds the members that the activities call and shows
 * no ads. The real SDK is not served by any registry reached here.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
