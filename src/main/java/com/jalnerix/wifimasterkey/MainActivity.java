/*
 * Scans for nearby Wi-Fi networks and lists each one's SSID with a short security summary and its
 * BSSID; tapping a row opens ProcessingPage with that SSID. onCreate turns Wi-Fi on if it is off,
 * shows a progress dialog and starts a scan. The registered receiver handles each scan-results
 * broadcast: non-empty results are rebuilt into arraylist by setdata, and the SimpleAdapter shows
 * them. Empty results trigger another scan until count reaches three. The receiver and setdata
 * share results, size and arraylist.
 */
package com.jalnerix.wifimasterkey;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {
	ListView lv;
	WifiManager wifi;
	SimpleAdapter adapter;
	ProgressDialog progressDialog;
	private StartAppAd startAppAd = new StartAppAd(this);
	String ITEM_KEY = "key";
	String ITEM_CAPABILITIES = "capability";
	List<ScanResult> results;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, then the adapter is
	 * notified, so it must stay the same object.
	 */
	ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
	/**
	 * Set by the receiver to the number of results, then used by setdata as a descending index.
	 */
	int size = 0;
	/**
	 * Empty scans seen so far, never reset: empty results at counts 0, 1 and 2 each start a new
	 * scan; the fourth empty result, at count 3, shows the toast and stops retrying.
	 */
	int count=0;
	BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		lv = findViewById(R.id.list);
		wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			Toast.makeText(getApplicationContext(),
					"wifi is disabled..making it enabled", Toast.LENGTH_LONG)
					.show();
			wifi.setWifiEnabled(true);
		}
		progressDialog=new ProgressDialog(MainActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("Locating Near By Networks...");
		progressDialog.show();
		wifi.startScan();
		// Each map's "key" value fills list_value and its "capability" value fills list_cap in the
		// row layout.
		this.adapter = new SimpleAdapter(MainActivity.this, arraylist,
				R.layout.row, new String[] { ITEM_KEY, ITEM_CAPABILITIES },
				new int[] { R.id.list_value, R.id.list_cap });
		lv.setAdapter(this.adapter);
		if(arraylist.size()==0)
			wifi.startScan();
		
		// Runs on every scan-results broadcast until onDestroy, including ones from scans started
		// elsewhere.
		registerReceiver(receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context c, Intent intent) {
				if(progressDialog.isShowing())
					progressDialog.dismiss();
				results = wifi.getScanResults();
				wifi.getConnectionInfo();
				size = results.size();
				// Any non-empty result replaces the whole list rather than adding to it.
				if (size>0) {
					progressDialog.dismiss();	
					arraylist.clear();
					setdata();
				}
				else if(count==3)
				{
					Toast.makeText(MainActivity.this, "NO NETWORKS FOUND! TRY AGAIN!!", Toast.LENGTH_LONG).show();
					progressDialog.dismiss();
				}
				else
				{
					// retry the scan until three empty results have been seen
					count=count+1;
					arraylist.clear();
					wifi.startScan();
				}
			}
		}, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The SSID is read back from the tapped row's text, not from arraylist.
				TextView ss = view.findViewById(R.id.list_value);
				Intent intent = new Intent(MainActivity.this,
						ProcessingPage.class);
				intent.putExtra("SSID", ss.getText().toString());
				startActivity(intent);
				// The ad is shown after the next screen is started, then another is loaded for the
				// next tap.
				startAppAd.showAd();
				startAppAd.loadAd();

			}
		});
	}

	/**
	 * Walks results from last to first, so rows appear in reverse of getScanResults order.
	 * Capabilities are matched by substring, so "WPA2" also matches "WPA": "[WPA2-PSK-CCMP][ESS]"
	 * gives "WPA WPA2 PSK ESS ", and a string matching none of the four gives "NONE".
	 */
	private void setdata() {
		try {
			// Turns the count from the receiver into the last valid index.
			size = size - 1;
			while (size >= 0) {
				if(progressDialog.isShowing())
				progressDialog.dismiss();
				HashMap<String, String> item = new HashMap<String, String>();
				item.put(ITEM_KEY, results.get(size).SSID);
				String capabilities = "";
				if (results.get(size).capabilities.contains("WPA"))
					capabilities = capabilities + "WPA ";
				if (results.get(size).capabilities.contains("WPA2"))
					capabilities = capabilities + "WPA2 ";
				if (results.get(size).capabilities.contains("PSK"))
					capabilities = capabilities + "PSK ";
				if (results.get(size).capabilities.contains("ESS"))
					capabilities = capabilities + "ESS ";
				if (capabilities.equals(""))
					capabilities = capabilities + "NONE";
				item.put(ITEM_CAPABILITIES, "Security Type: " + capabilities
						+ "\nBSSID: " + results.get(size).BSSID);
				arraylist.add(item);
				size = size - 1;
				// Notified after each added row, so the list grows while the loop runs.
				adapter.notifyDataSetChanged();

			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super so scan broadcasts stop reaching a destroyed activity.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

}
