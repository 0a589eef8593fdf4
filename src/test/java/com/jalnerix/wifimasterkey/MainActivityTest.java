/*
 * Robolectric tests that start MainActivity through its launcher intent with faked Wi-Fi scan
 * results, then check the progress dialog, the toasts, the list rows and the tap through to
 * ProcessingPage. Each test builds its own activity with launch(), which seeds the shadow
 * WifiManager before setup so the first scan already sees the networks. broadcastScanResults
 * replays the scan broadcast and drains the main looper so the receiver has run before anything is
 * asserted. RecordingAd is swapped in only after launch, so it records only the ad calls made
 * after that point.
 */
package com.jalnerix.wifimasterkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The same application object the activity uses, so Wi-Fi state set through its shadow here is
	 * what the activity reads.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);

	/**
	 * Only SSID, BSSID and capabilities are filled in; every other ScanResult field keeps its
	 * default.
	 */
	private static ScanResult network(String ssid, String bssid, String capabilities) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		result.capabilities = capabilities;
		return result;
	}

	/**
	 * Scan results must be set before buildActivity, because setup() runs create through resume
	 * and the activity reads them then. The assertion fails fast if the manifest launcher does not
	 * point at MainActivity.
	 */
	private MainActivity launch(ScanResult... networks) {
		shadowOf(wifi).setScanResults(Arrays.asList(networks));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/**
	 * Inflates a fresh row through the adapter with no view to reuse and returns {list_value text,
	 * list_cap text}.
	 */
	private static String[] row(MainActivity activity, int position) {
		View row = activity.lv.getAdapter().getView(position, null, activity.lv);
		return new String[] {((TextView) row.findViewById(R.id.list_value)).getText().toString(),
				((TextView) row.findViewById(R.id.list_cap)).getText().toString()};
	}

	/**
	 * sendBroadcast only queues delivery on the main looper; idle() runs the queued receiver
	 * before the caller asserts.
	 */
	private void broadcastScanResults(MainActivity activity) {
		activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(activity.getMainLooper()).idle();
	}

	@Test
	public void launcherStartsScanUnderProgressDialogAndListsNetworks() {
		MainActivity activity = launch(network("Home", "00:11:22:33:44:55", "[ESS]"),
				network("Cafe", "66:77:88:99:aa:bb", "[ESS]"));

		// The first dialog shown during setup is taken as the progress dialog; it must already be
		// closed once the two networks are listed.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Locating Near By Networks...", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
		assertEquals(2, activity.lv.getAdapter().getCount());
	}

	@Test
	public void wifiOffIsSwitchedOnWithToast() {
		wifi.setWifiEnabled(false);
		launch();

		assertTrue(ShadowToast.showedToast("wifi is disabled..making it enabled"));
		assertTrue(wifi.isWifiEnabled());
	}

	@Test
	public void rowsShowSsidSecurityAndBssidOncePerBroadcast() {
		MainActivity activity = launch(network("Secure", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]"),
				network("Open", "66:77:88:99:aa:bb", "[IBSS]"));
		broadcastScanResults(activity);

		// After one extra broadcast there are still two rows, so rows are replaced rather than
		// appended.
		assertEquals(2, activity.lv.getAdapter().getCount());
		// "Open" is expected at position 0 although it was passed second; "[IBSS]" gives NONE, and
		// "[WPA2-PSK-CCMP][ESS]" gives "WPA WPA2 PSK ESS " with a trailing space.
		assertEquals(Arrays.asList("Open", "Security Type: NONE\nBSSID: 66:77:88:99:aa:bb"),
				Arrays.asList(row(activity, 0)));
		assertEquals(Arrays.asList("Secure", "Security Type: WPA WPA2 PSK ESS \nBSSID: 00:11:22:33:44:55"),
				Arrays.asList(row(activity, 1)));
	}

	@Test
	public void emptyResultsRetryThenToastOnFourth() {
		MainActivity activity = launch();
		// With no networks, each of the first three broadcasts raises count to 1, 2 and then 3,
		// and none of them shows the toast.
		for (int retry = 1; retry <= 3; retry++) {
			broadcastScanResults(activity);
			assertEquals(retry, activity.count);
		}
		assertFalse(ShadowToast.showedToast("NO NETWORKS FOUND! TRY AGAIN!!"));

		// The fourth empty broadcast leaves count at 3 and shows the toast instead.
		broadcastScanResults(activity);
		assertEquals(3, activity.count);
		assertTrue(ShadowToast.showedToast("NO NETWORKS FOUND! TRY AGAIN!!"));
	}

	@Test
	public void tappingRowOpensProcessingPageWithSsidAndAsksForAd() throws Exception {
		MainActivity activity = launch(network("Home", "00:11:22:33:44:55", "[ESS]"));
		// Installed after launch, so only the ad calls made by the tap are recorded, and they must
		// come in the order showAd, then loadAd.
		RecordingAd ad = RecordingAd.into(activity);
		ListView list = activity.lv;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProcessingPage.class.getName(), started.getComponent().getClassName());
		assertEquals("Home", started.getStringExtra("SSID"));
		assertEquals(Arrays.asList("showAd", "loadAd"), ad.calls);
	}
}
