/*
 * Tests the home screen through GameHost. Each test launches the app's launcher activity while the
 * server answers from files, then checks the promo list, the cache dir, the requests made, the
 * gift dialog and the credit preference. server.reply(key, body) replaces the answer for any path
 * containing that key, and a null body makes that download fail. requests() records each call as
 * "GET host/path". setUp starts GameHost afresh for each test. Calling start() again within a test
 * keeps the preferences and cache dir of the earlier start, and the refresh and gift tests rely on
 * that.
 */
package com.bradaro.logoquiz.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.quiz.QuizActivity;
import com.bradaro.logoquiz.model.home.Promo;
import com.bradaro.logoquiz.model.home.ZaldeNiaPromo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/**
	 * Reply for the "api" key that leaves the sponsored entry out, so the list holds only the
	 * studio promos, e.g. just the two bundled ones when offline.
	 */
	private static final String NO_PROMOTION = "{\"status\": \"none\"}";

	private Application app;
	private SharedPreferences preferences;

	@Before
	public void setUp() throws IOException {
		GameHost.start();
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * Each call builds and sets up a new launcher activity and idles the main looper; since
	 * GameHost runs background tasks inline, their results are in place when this returns.
	 */
	private HomeActivity start() throws Exception {
		return (HomeActivity) GameHost.launch();
	}

	private static List<Promo> promos(HomeActivity home) {
		// Reads the adapter's items rather than the list's child views, so rows not yet laid out
		// are counted too.
		ListAdapter adapter = ((ListView) home.findViewById(R.id.home_activity_list)).getAdapter();
		List<Promo> promos = new ArrayList<Promo>();
		for (int i = 0; i < adapter.getCount(); i++) {
			promos.add((Promo) adapter.getItem(i));
		}
		return promos;
	}

	private static List<String> names(HomeActivity home) {
		List<String> names = new ArrayList<String>();
		for (Promo promo : promos(home)) {
			names.add(promo.getName());
		}
		return names;
	}

	/**
	 * Substring match, so a path part such as "/crosspromo/" is enough to find a request.
	 */
	private boolean asked(String what) {
		for (String request : GameHost.server.requests()) {
			if (request.contains(what)) {
				return true;
			}
		}
		return false;
	}

	private List<String> cache() {
		// Sorted so the assertions do not depend on the order in which list() returns names.
		List<String> files = new ArrayList<String>(Arrays.asList(app.getCacheDir().list()));
		Collections.sort(files);
		return files;
	}

	@Test
	public void startShowsTheStoredLevelAndTheBundledPromosOffline() throws Exception {
		// Saved level 7 is expected to show as "Level 7" on the home screen.
		preferences.edit().putInt("LEVEL", 7).commit();
		// Offline, no studio refresh is made, as the last assertion checks, and the list falls
		// back to the bundled promos, each with an icon.
		GameHost.network(false);
		GameHost.server.reply("api", NO_PROMOTION);

		HomeActivity home = start();

		assertEquals("Level 7", ((TextView) home.findViewById(R.id.home_activity_level)).getText().toString());
		assertEquals(Arrays.asList("WordMarsh", "CubeCanyon"), names(home));
		assertEquals("Find the hidden words in the marsh.", promos(home).get(0).getDesc());
		assertNotNull(promos(home).get(0).getDrawable());
		assertFalse(asked("/crosspromo/"));
	}

	@Test
	public void promoRefreshReplacesTheCacheAndLaterStartsReadIt() throws Exception {
		// With the default replies the start downloads the promo JSON and each icon into the cache
		// dir, and the sponsored entry comes first, ahead of the three studio promos.
		HomeActivity home = start();

		assertTrue(asked("GET studio.example/crosspromo/logoquiz/US/en/null/1"));
		assertTrue(asked("GET studio.example/icon/MossMaze.png"));
		// No "_promo.json" is left behind; only the final promo.json and the three icons remain.
		assertEquals(Arrays.asList("MossMaze.png", "PixelPond.png", "RiverRiddle.png", "promo.json"), cache());
		assertEquals(Arrays.asList("Harbor Hopper", "PixelPond", "RiverRiddle", "MossMaze"), names(home));
		assertNotNull(promos(home).get(3).getDrawable());

		// A failed download leaves the cache as it was, and the next start reads it.
		GameHost.server.reply("crosspromo", null);
		// NO_PROMOTION drops the sponsored entry, leaving the three promos read back from the
		// cache.
		GameHost.server.reply("api", NO_PROMOTION);
		home = start();
		assertEquals(Arrays.asList("PixelPond", "RiverRiddle", "MossMaze"), names(home));
		assertEquals(Arrays.asList("MossMaze.png", "PixelPond.png", "RiverRiddle.png", "promo.json"), cache());
	}

	@Test
	public void refreshSkipsAMalformedIconUrlKeepsTheCacheWhenAnIconIsUnreachableAndReadsUtf8() throws Exception {
		GameHost.server.reply("api", NO_PROMOTION);
		// The first icon URL contains a space, and only that icon fails: MossMaze.png and
		// promo.json are still written, and the accented texts later check that the cache is read
		// as UTF-8.
		GameHost.server.reply("crosspromo", "{\"promotions\": [{\"appName\": \"CaféQuest\", \"appURL\": \"http://studio.example/app/cafequest\","
				+ " \"appDescription\": \"Crème brûlée\", \"appIcon\": \"http://studio.example/icon/Café Quest.png\"},"
				+ " {\"appName\": \"MossMaze\", \"appURL\": \"http://studio.example/app/mossmaze\", \"appDescription\": \"x\","
				+ " \"appIcon\": \"http://studio.example/icon/MossMaze.png\"}]}");
		start();
		assertEquals(Arrays.asList("MossMaze.png", "promo.json"), cache());

		// Offline for the icons' server: the refresh stops, and the cache stays as it was.
		GameHost.server.reply("crosspromo", "{\"promotions\": [{\"appName\": \"PixelPond\", \"appURL\": \"http://studio.example/app/pixelpond\","
				+ " \"appDescription\": \"y\", \"appIcon\": \"http://offline.example/icon/PixelPond.png\"}]}");
		// This refresh fails on the icon host and leaves the first refresh's promo.json; the next
		// start fails on the JSON itself and reads that same cache.
		start();
		GameHost.server.reply("crosspromo", null);
		HomeActivity home = start();

		assertEquals(Arrays.asList("CaféQuest", "MossMaze"), names(home));
		assertEquals("Crème brûlée", promos(home).get(0).getDesc());
		// The promo whose icon failed stays listed, with no drawable.
		assertNull(promos(home).get(0).getDrawable());
		assertNotNull(promos(home).get(1).getDrawable());
	}

	@Test
	public void aCachedIconOutsideTheCacheDirIsNotRead() throws Exception {
		// A PNG placed just above the cache dir. Cached icons are looked up by promo name plus
		// ".png" (PixelPond reads PixelPond.png with no icon URL), so the name "../Escape" would
		// point here.
		File outside = new File(app.getCacheDir().getParentFile(), "Escape.png");
		copy(new File("stubs/data/icon/PixelPond.png"), outside);
		copy(new File("stubs/data/icon/PixelPond.png"), new File(app.getCacheDir(), "PixelPond.png"));
		FileWriter json = new FileWriter(new File(app.getCacheDir(), "promo.json"));
		json.write("{\"promotions\": [{\"appName\": \"../Escape\", \"appURL\": \"http://studio.example/x\", \"appDescription\": \"x\"},"
				+ " {\"appName\": \"PixelPond\", \"appURL\": \"http://studio.example/app/pixelpond\", \"appDescription\": \"y\"}]}");
		json.close();
		// Offline, so the list comes from this hand-written promo.json and no refresh replaces it.
		GameHost.network(false);
		GameHost.server.reply("api", NO_PROMOTION);

		HomeActivity home = start();

		// The promo is still listed under its name; only its icon is refused.
		assertEquals(Arrays.asList("../Escape", "PixelPond"), names(home));
		assertNull(promos(home).get(0).getDrawable());
		assertNotNull(promos(home).get(1).getDrawable());
	}

	@Test
	public void aMalformedPromoFileShowsNoPromoAndAMalformedGiftNoDialog() throws Exception {
		// Both bodies stop in the middle of the JSON.
		GameHost.server.reply("crosspromo", "{\"promotions\": [");
		GameHost.server.reply("mms", "{\"messageID\": 3, \"messageTitle\": ");
		GameHost.server.reply("api", NO_PROMOTION);

		HomeActivity home = start();

		// The broken promo JSON gives an empty list, with no bundled promos, and the broken gift
		// gives no dialog.
		assertEquals(Arrays.asList(), names(home));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void promoTapTracksTheEventAndOpensThePromo() throws Exception {
		HomeActivity home = start();
		ListView list = (ListView) home.findViewById(R.id.home_activity_list);
		// Cleared so that the first GAV3 log entry is the one written by the tap.
		ShadowLog.clear();

		// getView builds a fresh row for position 1, the second promo after the sponsored one, and
		// the click reaches that row's listener.
		list.getAdapter().getView(1, null, list).performClick();

		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://studio.example/app/pixelpond", view.getDataString());
		// The event is logged under the GAV3 tag with "home promo" as its event action.
		assertTrue(ShadowLog.getLogsForTag("GAV3").get(0).msg.contains("&ea=home promo"));
	}

	@Test
	public void giftAddsItsCreditsAndOpensItsLinkWhenItHasOne() throws Exception {
		// Starting from 100 credits, the default gift adds 25 (100 + 25 = 125) and has no link, so
		// no activity is started.
		preferences.edit().putInt("CREDIT", 100).commit();
		start();
		AlertDialog gift = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A gift for you", shadowOf(gift).getTitle().toString());
		gift.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertEquals(125, preferences.getInt("CREDIT", 0));
		assertNull(shadowOf(app).getNextStartedActivity());

		// A gift with a new id and a link: its 5 credits raise 125 to 130, and its OK button opens
		// the link.
		GameHost.server.reply("mms", "{\"messageID\": 8, \"messageTitle\": \"Visit us\", \"messageContent\": \"c\", \"messageOk\": \"Go\","
				+ " \"messageCancel\": \"\", \"messageURL\": \"http://studio.example/news\", \"messageCredits\": 5}");
		start();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertEquals(130, preferences.getInt("CREDIT", 0));
		assertEquals("http://studio.example/news", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void aGiftWithIdZeroShowsNothingAndAnOpenGiftIsShownAgainWithoutADownload() throws Exception {
		// A gift with id 0 counts as no gift.
		GameHost.server.reply("mms", "{\"messageID\": 0}");
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Restarting GameHost brings back the default replies, so this start shows a gift; the
		// activity is then destroyed while the dialog is still open.
		GameHost.start();
		ActivityController<HomeActivity> controller =
				Robolectric.buildActivity(HomeActivity.class).setup();
		GameHost.idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		controller.pause().stop().destroy();

		// With the gift download now failing, the dialog on the next start can only come from what
		// the earlier start kept. The loop checks this by finding no "/mms/" request after this
		// point.
		GameHost.server.reply("mms", null);
		int requests = GameHost.server.requests().size();
		ShadowAlertDialog.reset();
		start();
		assertEquals("A gift for you", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		for (String request : GameHost.server.requests().subList(requests, GameHost.server.requests().size())) {
			assertFalse(request, request.contains("/mms/"));
		}
	}

	@Test
	public void sponsoredPromoComesFirstWithItsSavedIconAndItsBeaconIsRequested() throws Exception {
		// Offline for the studio refresh, but the sponsored request and its beacon are still made,
		// as the asked checks below show.
		GameHost.network(false);

		HomeActivity home = start();

		Promo first = promos(home).get(0);
		assertTrue(first instanceof ZaldeNiaPromo);
		assertEquals("Harbor Hopper", first.getName());
		assertEquals("http://api.zaldenia.com/click/harborhopper", first.getUrl());
		assertTrue(first.getDrawable() instanceof ZaldeNiaPromo.RoundedCornersDrawable);
		// The sponsored icon is kept in the cache dir under its own file name.
		assertTrue(new File(app.getCacheDir(), "zaldeNia.png").isFile());
		assertTrue(asked("GET api.zaldenia.com/api/partner/v1/promotions/text?appId=ZALDENIA_APP_ID&bundleId=com.bradaro.logoquiz"));
		assertTrue(asked("GET api.zaldenia.com/beacon/harborhopper"));

		// An icon that does not decode, as a phone decodes it, leaves the promo without one.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String ad = new String(Files.readAllBytes(new File("stubs/data/zaldenia.json").toPath()), "UTF-8");
		// The same reply with the icon path swapped for one the server does not serve.
		GameHost.server.reply("api", ad.replace("icon/HarborHopper.png", "none.png"));
		first = promos(start()).get(0);
		assertEquals("Harbor Hopper", first.getName());
		assertNull(first.getDrawable());
	}

	@Test
	public void appOfTheDayReferrerGrants720CoinsOnceAndAnotherReferrerNothing() throws Exception {
		// No gift, so any dialog seen can only come from the referrer.
		GameHost.server.reply("mms", null);
		// Delivered to the manifest's receivers the way an install broadcast would be; a referrer
		// other than "appoftheday" grants nothing.
		GameHost.broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "other"));
		start();
		assertEquals(0, preferences.getInt("CREDIT", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		GameHost.broadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "appoftheday"));
		start();
		assertEquals(720, preferences.getInt("CREDIT", 0));
		assertEquals("App of the day", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// Credit is set to 10 so that a second grant would show; the reward is given once, so this
		// start leaves 10 and shows no dialog.
		preferences.edit().putInt("CREDIT", 10).commit();
		ShadowAlertDialog.reset();
		start();
		assertEquals(10, preferences.getInt("CREDIT", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backShowsTheQuitViewWithItsAdAndYesFinishesEveryActivity() throws Exception {
		HomeActivity home = start();
		ViewFlipper flipper = (ViewFlipper) home.findViewById(R.id.home_view_flipper);
		// Cleared so that the first entry under the ad tag is the quit view's ad load.
		ShadowLog.clear();

		home.onBackPressed();
		assertEquals(R.id.home_quit_layout, flipper.getCurrentView().getId());
		assertEquals("loadAd MOPUB_AD_UNIT_ID", ShadowLog.getLogsForTag("MoPub").get(0).msg);
		home.findViewById(R.id.quit_layout_no_button).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		// The first back shows the quit view again and the second back closes it, so home ends on
		// child 0.
		home.onBackPressed();
		home.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());

		// A second activity, created without going through home, which Yes is expected to finish
		// as well.
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
		home.onBackPressed();
		home.findViewById(R.id.quit_layout_yes_button).performClick();
		assertTrue(home.isFinishing());
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void playOpensTheQuizAndClosesHome() throws Exception {
		HomeActivity home = start();

		home.findViewById(R.id.home_activity_image_play).performClick();

		assertEquals(QuizActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// Home finishes itself once it has asked for the quiz.
		assertTrue(home.isFinishing());
	}

	private static void copy(File from, File to) throws IOException {
		// Files.copy without options throws if the target exists, so each target must be new to
		// the test.
		Files.copy(from.toPath(), to.toPath());
	}
}
