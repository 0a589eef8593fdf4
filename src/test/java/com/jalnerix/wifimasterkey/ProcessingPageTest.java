/*
 * Robolectric tests for ProcessingPage, opened with an "SSID" extra the way MainActivity's row tap
 * opens it. They advance the main looper's virtual clock to step through the page's timed
 * sequence, then check the result dialog and what each of its buttons does. The @Before method
 * sets up the page, takes the dialog shown during setup as the progress dialog, and installs
 * RecordingAd, so only the ad calls made after setup are recorded. result() treats 12 seconds of
 * virtual time as enough for the whole sequence to finish.
 */
package com.jalnerix.wifimasterkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProcessingPageTest {
	private ActivityController<ProcessingPage> controller;
	private ProcessingPage page;
	private ProgressDialog progress;
	private RecordingAd ad;

	@Before
	public void openAsMainActivityDoes() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProcessingPage.class)
				.putExtra("SSID", "Home");
		controller = Robolectric.buildActivity(ProcessingPage.class, intent).setup();
		page = controller.get();
		// Assumes the latest dialog right after setup is the progress dialog; the cast fails if
		// some other dialog came last.
		progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		ad = RecordingAd.into(page);
	}

	/**
	 * Advances 12 seconds, then returns whatever dialog is newest; if no result dialog was ever
	 * built, this is still the progress dialog.
	 */
	private Dialog result() {
		shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(12));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Any work the click posts, such as dismissing the dialog or starting an activity, runs only
	 * when the looper is idled.
	 */
	private void click(Dialog dialog, int button) {
		dialog.findViewById(button).performClick();
		shadowOf(page.getMainLooper()).idle();
	}

	@Test
	public void sequenceShowsStepsInOrderAndFillsProgress() {
		assertEquals("Processing Home...\nStarting bash shell...\nGetting network Home packets...",
				page.process1.getText().toString());
		TextView[] lines = {page.failed1, page.process2, page.process3, page.failed2, page.process4,
				page.process5};
		Set<String> seen = new LinkedHashSet<String>();
		// Samples 119 times at 100 ms steps, about 11.9 s in all, before each advance, so the
		// first sample catches the starting message. The LinkedHashSet keeps first-seen order and
		// drops repeats, so the expected list below shows how progress messages and newly visible,
		// non-empty lines interleave.
		for (int tenth = 0; tenth < 119; tenth++) {
			seen.add(shadowOf(progress).getMessage().toString());
			for (TextView line : lines)
				if (line.getVisibility() == View.VISIBLE && line.length() > 0)
					seen.add(page.getResources().getResourceEntryName(line.getId()));
			shadowOf(page.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		assertEquals(Arrays.asList("Sending Packets...", "failedprocess1", "secondprocess",
				"Fetching response...", "thirdprocess", "Downloading response...", "failedprocess2",
				"fourthprocess", "BruteForcing...", "fifthprocess", "Decrypting Key...."), new ArrayList<String>(seen));
		// Only the five process lines must end green; the failed lines are not checked for colour.
		for (TextView line : new TextView[] {page.process1, page.process2, page.process3, page.process4, page.process5})
			assertEquals(Color.GREEN, line.getCurrentTextColor());
		assertEquals(Arrays.asList("showAd", "loadAd"), ad.calls);
		assertEquals(100, progress.getProgress());
	}

	@Test
	public void resultDialogShowsSsidPasswordAndRateText() {
		Dialog dialog = result();

		assertFalse(progress.isShowing());
		assertTrue(dialog.isShowing());
		assertEquals("Master Key", ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());
		assertEquals("Home", ((TextView) dialog.findViewById(R.id.wifissid)).getText().toString());
		String password = ((TextView) dialog.findViewById(R.id.password)).getText().toString();
		// The shown password must be one of the entries in page.passwords; which one is not fixed.
		assertTrue(Arrays.asList(page.passwords).contains(password));
		assertTrue(((TextView) dialog.findViewById(R.id.tvrate)).getText().toString().contains("rate our application"));
		assertEquals("\nCongratulations...\nKey found! :)", page.process6.getText().toString());
	}

	@Test
	public void backButtonAsksForAdAndClosesDialogOnly() {
		Dialog dialog = result();
		// Clears the calls made while reaching the result, so only the button's own ad call is
		// checked.
		ad.calls.clear();
		click(dialog, R.id.dialogButtonsback);

		assertEquals(Arrays.asList("showAd"), ad.calls);
		assertFalse(dialog.isShowing());
		// The back button only closes the dialog; the activity must keep running.
		assertFalse(page.isFinishing());
	}

	@Test
	public void shareButtonOffersChooserAndCloses() {
		click(result(), R.id.dialogButtonshare);

		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Wifi Master Key", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.jalnerix.wifimasterkey"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void rateButtonOpensStorePageAndCloses() {
		click(result(), R.id.dialogButtonOK);

		Intent market = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.jalnerix.wifimasterkey", market.getDataString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void rateWithoutMarketAppShowsToast() {
		// With activity checking on, starting an intent that no activity resolves throws, so the
		// market link fails and the page must fall back to the toast and still finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(result(), R.id.dialogButtonOK);

		assertTrue(ShadowToast.showedToast(" Sorry, Not able to open!"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void closingDuringCountdownShowsNoResultLater() {
		// Five seconds in, the sequence is still running; the page is backed out and destroyed
		// before it ends.
		shadowOf(page.getMainLooper()).idleFor(Duration.ofSeconds(5));
		page.onBackPressed();
		controller.pause().stop().destroy();

		// The latest dialog is still the progress dialog, so no result dialog was built after the
		// page was destroyed.
		assertEquals(progress, result());
		assertEquals("", page.process6.getText().toString());
	}

	@Test
	public void pauseResumeAndBackGoToAdThenClose() throws Exception {
		// Runs the same check on this page and on a fresh MainActivity built without an intent;
		// each gets its own RecordingAd after setup.
		for (ActivityController<? extends Activity> screen : Arrays.asList(controller,
				Robolectric.buildActivity(MainActivity.class).setup())) {
			RecordingAd screenAd = RecordingAd.into(screen.get());
			screen.pause().resume();
			screen.get().onBackPressed();

			// Each lifecycle call must be passed to the ad exactly once, in order.
			assertEquals(Arrays.asList("onPause", "onResume", "onBackPressed"), screenAd.calls);
			assertTrue(screen.get().isFinishing());
		}
	}
}
