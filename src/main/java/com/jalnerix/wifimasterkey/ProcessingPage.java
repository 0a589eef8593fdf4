/*
 * Plays a scripted "key recovery" sequence for the SSID passed in the "SSID" extra, then shows a
 * dialog with a key picked at random from the passwords array. Two 12-second CountDownTimers run
 * together: sequenceTimer reveals the process text views and changes the progress message based on
 * whole seconds remaining, while progressTimer advances the progress bar every 100 ms. When
 * sequenceTimer finishes, it dismisses the progress dialog and calls showdialog. The dialog's
 * buttons close it, share a text message, or open the app's store page. The shown code makes no
 * network request; every message comes from fixed strings and the random pick.
 */
package com.jalnerix.wifimasterkey;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.StartAppAd;

import java.util.Random;

public class ProcessingPage extends AppCompatActivity {

	TextView process1, process2, process3, process4, process5, process6,
			failed1, failed2, text;
	/**
	 * Progress value, raised by one on each progressTimer tick, so about 120 ticks over the 12
	 * seconds.
	 */
	int count;
	CountDownTimer sequenceTimer, progressTimer;
	private StartAppAd startAppAd = new StartAppAd(this);
	/**
	 * Pool the result dialog draws from; its length bounds the random index.
	 */
	String passwords[]={"VZCJPDAJWQ","WAMUQAEUPR","@_U@~3EA","WBWEXECHDV","FPLLWHVWQB","SLLRVN85D5",")^{/9YXR{J!D_","9KAX8MKZBM","CE(2TR@?","RH7ERF4MUK","HE363H2434","DC8KY6HNNZ"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_processing_page);
		process1 = findViewById(R.id.firstprocess);
		process2 = findViewById(R.id.secondprocess);
		process3 = findViewById(R.id.thirdprocess);
		process4 = findViewById(R.id.fourthprocess);
		process5 = findViewById(R.id.fifthprocess);
		process6 = findViewById(R.id.sixthprocess);
		failed1 = findViewById(R.id.failedprocess1);
		failed2 = findViewById(R.id.failedprocess2);
		count = 0;
		// Expects the launching intent to carry an "SSID" extra, as MainActivity's row click
		// supplies.
		final String ssid = getIntent().getExtras().getString("SSID");
		final ProgressDialog progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog
				.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		process1.setText("");
		process2.setText("");
		process3.setText("");
		process4.setText("");
		process5.setText("");
		process6.setText("");
		failed1.setVisibility(View.INVISIBLE);
		failed2.setVisibility(View.INVISIBLE);
		process1.setTextColor(Color.GREEN);
		process1.setText("Processing " + ssid + "...\nStarting bash shell...\nGetting network "+ssid+" packets...");
		progressDialog.setProgress(10);
		progressDialog.show();
		// Back cannot cancel the dialog, so the sequence is not cut short that way.
		progressDialog.setCancelable(false);
		sequenceTimer = new CountDownTimer(12000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, rounded down; each branch is chosen by that value: 11 sends
				// packets, 10 shows failed1 and an ad, 9 shows process2, 8 and 7 show process3, 6
				// shows failed2, 5 shows process4, 4 and 3 show process5, and lower values show
				// "Decrypting Key".
				long timer = millisUntilFinished / 1000;
				if (timer > 10) {
					progressDialog.setMessage("Sending Packets...");
				} else if (timer > 9) {
					failed1.setVisibility(View.VISIBLE);
					startAppAd.showAd();
					startAppAd.loadAd();
				} else if (timer >= 9) {
					process2.setTextColor(Color.GREEN);
					process2.setText(
							"\nAnalysis of data packet success.\nAnalyzing...");
				} else if (timer >= 7) {
					progressDialog.setMessage("Fetching response...");
					process3.setTextColor(Color.GREEN);
					process3.setText("\nGetting Device ready for downloading response from "
							+ ssid + "...");
				} else if (timer >= 6) {
					progressDialog.setMessage("Downloading response...");
					failed2.setVisibility(View.VISIBLE);
				} else if (timer >= 5) {
					process4.setTextColor(Color.GREEN);
					process4.setText("\nAnalysing Response and sending request again(if required)...");
				} else if (timer >= 3) {
					progressDialog.setMessage("BruteForcing...");
					process5.setTextColor(Color.GREEN);
					process5.setText("\nSuccess in getting response...\nPerforming BruteForcing...\nThis process will take some time...");
				} else {
					progressDialog.setMessage("Decrypting Key....");
				}
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				showdialog(ssid);
			}

		}.start();
		// Runs alongside sequenceTimer with the same length, so the bar advances while the steps
		// are revealed.
		progressTimer = new CountDownTimer(12000, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				count++;
				progressDialog.setProgress(count);
			}

			@Override
			public void onFinish() {
			}
		}.start();

	}

	/**
	 * Marks the last step done, then builds the result dialog with the SSID and a random key from
	 * passwords, and wires its three buttons.
	 */
	private void showdialog(final String ssid) {
		process6.setTextColor(Color.GREEN);
		process6.setText("\nCongratulations...\nKey found! :)");
		final Dialog dialog = new Dialog(ProcessingPage.this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("Master Key");
	text = dialog.findViewById(R.id.tvrate);
	TextView tvssid=dialog.findViewById(R.id.wifissid);
		TextView pass=dialog.findViewById(R.id.password);
		Random rand = new Random();

		// nextInt(passwords.length) returns an index from 0 to length - 1, which is 0 to 11 for
		// the twelve entries.
		int randomNum = rand.nextInt(passwords.length);
		pass.setText(passwords[randomNum]);
		tvssid.setText(ssid);
		text.setText("\nWe would be very happy if you could rate our application on Google Play.And share it with your friends " +
				"Thanks for your support!");
		ImageView image = dialog.findViewById(R.id.image);
		Button dialogButton = dialog
				.findViewById(R.id.dialogButtonOK);
		Button share = dialog.findViewById(R.id.dialogButtonshare);
		Button back = dialog.findViewById(R.id.dialogButtonsback);
		back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only shows an ad and closes the dialog, leaving this screen open.
                startAppAd.showAd();
                dialog.dismiss();
            }
        });

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "This pranks seems to be so real, worth downloading.\nClick on link to download: https://play.google.com/store/apps/details?id=com.jalnerix.wifimasterkey";
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Wifi Master Key");
				startActivity(Intent.createChooser(sharingIntent, "Share using"));
				// Closing this screen after opening the chooser returns to the network list when
				// sharing ends.
				finish();

			}
		});
		dialogButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
		        // Opens the store page, then closes this screen as share does.
		        launchMarket();
				finish();
			}
		});
		dialog.show();
	}
	public void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " Sorry, Not able to open!",
					Toast.LENGTH_SHORT).show();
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

	// Stops both timers, so the result dialog is not shown over a closed screen.
	@Override
	protected void onDestroy() {
		sequenceTimer.cancel();
		progressTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		startAppAd.onBackPressed();
		super.onBackPressed();
	}

}
