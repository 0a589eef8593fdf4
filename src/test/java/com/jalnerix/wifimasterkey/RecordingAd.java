/*
 * Tests call into() after an activity is set up; it replaces the activity's startAppAd field by
 * reflection, and each override appends its own name to calls so tests can assert which ad calls
 * happened and in what order.
 */
package com.jalnerix.wifimasterkey;

import android.app.Activity;

import com.startapp.android.publish.StartAppAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Takes the place of an activity's ad object and records which of its members are called. */
class RecordingAd extends StartAppAd {
	final List<String> calls = new ArrayList<String>();

	private RecordingAd() {
		// The StartAppAd constructor ignores its context, so null is accepted here.
		super(null);
	}

	static RecordingAd into(Activity activity) throws Exception {
		RecordingAd ad = new RecordingAd();
		// getDeclaredField looks only at the activity's own class, so it throws
		// NoSuchFieldException unless that exact class declares startAppAd.
		Field field = activity.getClass().getDeclaredField("startAppAd");
		field.setAccessible(true);
		field.set(activity, ad);
		return ad;
	}

	@Override
	public void showAd() {
		calls.add("showAd");
	}

	@Override
	public void loadAd() {
		calls.add("loadAd");
	}

	@Override
	public void onPause() {
		calls.add("onPause");
	}

	@Override
	public void onResume() {
		calls.add("onResume");
	}

	@Override
	public void onBackPressed() {
		calls.add("onBackPressed");
	}
}
