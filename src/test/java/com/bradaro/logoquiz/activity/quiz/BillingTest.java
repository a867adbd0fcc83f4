/*
 * Tests the quiz screen's in-app billing against the store that GameHost binds: the credit
 * pop-up's pack list, purchases and their checks, and the consuming of owned purchases. QuizScreen
 * provides the quiz activity, its controller and the text of a view. Tests tap the bar's buttons,
 * then act as the store by calling onActivityResult with purchase data, and read back the store's
 * last sku, last payload and consumed tokens. GameHost prices the packs by their place in
 * credit_array, so 2000, the third, gets $4.99, although the pop-up lists it first.
 */
package com.bradaro.logoquiz.activity.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradaro.logoquiz.GameHost;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.SavedGame;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import standin.PlayStore;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

	private Application app;
	private SharedPreferences preferences;

	@Before
	public void setUp() throws Exception {
		GameHost.start();
		app = RuntimeEnvironment.getApplication();
		preferences = PreferenceManager.getDefaultSharedPreferences(app);
	}

	/**
	 * What the store hands back for a completed purchase: only the tests complete one.
	 */
	private static void pay(QuizScreen quiz, String sku, String token, String payload) throws Exception {
		// The request code of the last buy screen launched, so the result reaches the activity the
		// way the store's answer would.
		ShadowActivity.IntentSenderRequest request = shadowOf(quiz.activity).getLastIntentSenderRequest();
		// The data carries product id, token and payload. Passing the store's last payload makes
		// the purchase check accept it, and any other payload makes it refuse.
		String data = new JSONObject().put("productId", sku).put("purchaseToken", token).put("developerPayload", payload).toString();
		quiz.activity.onActivityResult(request.requestCode, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", data));
		GameHost.idle();
	}

	private static ListView openCreditPopUp(QuizScreen quiz) {
		// Returns the pop-up's list from the newest window, or null when no pop-up is shown, as
		// happens without billing or with malformed details.
		quiz.activity.findViewById(R.id.quiz_bar_layout_piece).performClick();
		GameHost.idle();
		return (ListView) GameHost.shown(R.id.credit_popup_list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int drawable(View row, int id) {
		// The resource id the background was made from; the caller turns it into its entry name.
		return shadowOf(((ImageView) row.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void creditPopUpListsThePricedPacksAndAPaidPackAddsItsCoins() throws Exception {
		QuizScreen quiz = new QuizScreen();
		ListView list = openCreditPopUp(quiz);

		assertEquals(View.VISIBLE, list.getVisibility());
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.credit_list_credit) + " " + text(row, R.id.credit_list_price) + " "
					+ app.getResources().getResourceEntryName(drawable(row, R.id.credit_list_image)) + " "
					+ app.getResources().getResourceEntryName(drawable(row, R.id.credit_list_arrow)));
		}
		// 2000 comes first with its own image pair; the other packs follow in rising coin order.
		assertEquals(Arrays.asList("2000 $4.99 coins_32 arrow_credits", "350 $0.99 coin arrow_black",
				"720 $1.99 coin2 arrow_black", "10000 $19.99 coins_heap arrow_black"), rows);

		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("credits2000", GameHost.store.getLastSku());
		// Coin packs are bought under request code 5682; the next-level buy below uses 5683.
		assertEquals(5682, shadowOf(quiz.activity).getLastIntentSenderRequest().requestCode);
		// The unpaid store's buy screen never answers RESULT_OK.
		quiz.activity.onActivityResult(5682, Activity.RESULT_CANCELED, null);
		assertEquals("0", quiz.text(R.id.quiz_bar_title_number_coins));

		// With the payload of the last buy, 2000 coins are added to the bar and to CREDIT, and the
		// token is consumed.
		pay(quiz, "credits2000", "token-1", GameHost.store.getLastPayload());
		assertEquals("2000", quiz.text(R.id.quiz_bar_title_number_coins));
		assertEquals(2000, preferences.getInt("CREDIT", 0));
		assertEquals(Arrays.asList("token-1"), GameHost.store.getConsumed());
	}

	@Test
	public void aPurchaseWithAnOlderKeyOrOfAPackOutsideTheListAddsNothing() throws Exception {
		QuizScreen quiz = new QuizScreen();
		ListView list = openCreditPopUp(quiz);
		list.getAdapter().getView(1, null, list).performClick();
		// Payload of the first of two buys; the second buy replaces it, so this one no longer
		// matches.
		String older = GameHost.store.getLastPayload();
		list.getAdapter().getView(1, null, list).performClick();

		// A stale payload is refused with a toast and its token is left unconsumed.
		pay(quiz, "credits350", "token-1", older);
		assertEquals(app.getString(R.string.InvalidPurchase), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(), GameHost.store.getConsumed());

		// credits999 is not a listed pack. Its payload matches, so the token is consumed, but no
		// coins are added.
		pay(quiz, "credits999", "token-2", GameHost.store.getLastPayload());
		assertEquals(0, preferences.getInt("CREDIT", 0));
		assertEquals(Arrays.asList("token-2"), GameHost.store.getConsumed());
	}

	@Test
	public void withoutBillingTheCreditPopUpGivesTheNotSupportedToast() {
		// Nothing answers the billing intent.
		GameHost.bind(null);
		QuizScreen quiz = new QuizScreen();

		assertNull(openCreditPopUp(quiz));
		assertEquals(app.getString(R.string.InappNotSupported), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noPricedPackOrARefusedQueryShowsTheNetworkErrorText() {
		// An empty catalogue, so the store prices no pack.
		GameHost.bind(new PlayStore(app, new HashMap<String, String>()));
		QuizScreen quiz = new QuizScreen();
		openCreditPopUp(quiz);
		assertEquals(View.VISIBLE, GameHost.shown(R.id.credit_popup_error_network).getVisibility());
		quiz.controller.pause().stop().destroy();

		GameHost.bind(new PlayStore(app, new HashMap<String, String>()) {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
				Bundle refused = new Bundle();
				// A non-zero response code, which is expected to give the same network error text
				// as an empty list.
				refused.putInt("RESPONSE_CODE", 6);
				return refused;
			}
		});
		quiz = new QuizScreen();
		openCreditPopUp(quiz);
		assertEquals(View.VISIBLE, GameHost.shown(R.id.credit_popup_error_network).getVisibility());
	}

	@Test
	public void malformedDetailsCloseThePopUpWithTheDownloadErrorToast() {
		GameHost.bind(new PlayStore(app, new HashMap<String, String>()) {
			@Override
			public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
				Bundle details = new Bundle();
				// The detail JSON ends before its closing brace.
				details.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList("{\"productId\": \"credits350\"")));
				return details;
			}
		});
		QuizScreen quiz = new QuizScreen();

		assertNull(openCreditPopUp(quiz));
		assertEquals(app.getString(R.string.Error_on_downloading_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thePaidNextLevelShowsTheWinPopUpWhoseNextMovesOn() throws Exception {
		QuizScreen quiz = new QuizScreen();
		quiz.activity.findViewById(R.id.quiz_bar_next_level_layout).performClick();
		assertEquals("nextlevel", GameHost.store.getLastSku());
		assertEquals(5683, shadowOf(quiz.activity).getLastIntentSenderRequest().requestCode);

		// A payload never handed to the store: this purchase does not bring up the win pop-up.
		pay(quiz, "nextlevel", "token-1", "forged");
		assertNull(GameHost.shown(R.id.popup_win_next_image));

		quiz.activity.findViewById(R.id.quiz_bar_next_level_layout).performClick();
		pay(quiz, "nextlevel", "token-2", GameHost.store.getLastPayload());
		assertTrue(GameHost.store.getConsumed().contains("token-2"));
		// The clock runs on 3 s so that the win pop-up is showing before its Next image is looked
		// up.
		GameHost.elapse(3000);
		GameHost.shown(R.id.popup_win_next_image).performClick();
		// Next moves from level 1 to level 2, in the bar and in the saved preference.
		assertEquals("Level 2", quiz.text(R.id.quiz_bar_title_text));
		assertEquals(2, preferences.getInt("LEVEL", 0));
	}

	@Test
	public void fromLevel28TheSpecialOfferShowsOnceAfter40SecondsAndBuys10000() throws Exception {
		// Level 27 is below the threshold, so no offer appears after 40 s.
		SavedGame.fimbo(27, 0);
		new QuizScreen();
		GameHost.elapse(40000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		SavedGame.fimbo(28, 0);
		QuizScreen quiz = new QuizScreen();
		// The screen's letters took 2 of the 40 seconds.
		GameHost.elapse(37000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// After 37 s there is no offer yet (2 + 37 = 39 s); 2 more seconds bring the total to 41
		// s, past 40.
		GameHost.elapse(2000);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.Promo_credit_title), shadowOf(offer).getTitle().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.idle();
		assertEquals("creditspromo", GameHost.store.getLastSku());
		// The offer's pack adds 10000 coins to 0.
		pay(quiz, "creditspromo", "token-1", GameHost.store.getLastPayload());
		assertEquals(10000, preferences.getInt("CREDIT", 0));

		ShadowAlertDialog.reset();
		// At level 29 the offer, already shown once, stays away even after 41 s.
		SavedGame.fimbo(29, 0);
		new QuizScreen();
		GameHost.elapse(41000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ownedPurchasesAreConsumedPageByPageAtTheStartAndBeforeAPurchase() {
		PlayStore owner = new PlayStore(app, new HashMap<String, String>()) {
			@Override
			public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
				Bundle page = new Bundle();
				if (continuationToken == null) {
					// The first page has a cut-off entry between two good ones and a continuation
					// token that leads to a second page.
					page.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(
							Arrays.asList("{\"purchaseToken\": \"a\"}", "{\"purchaseToken\": ", "{\"purchaseToken\": \"b\"}")));
					page.putString("INAPP_CONTINUATION_TOKEN", "page-2");
				} else {
					page.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(Arrays.asList("{\"purchaseToken\": \"c\"}")));
				}
				return page;
			}
		};
		GameHost.bind(owner);
		QuizScreen quiz = new QuizScreen();
		// The cut-off entry is skipped, and the rest of both pages are consumed in order when the
		// screen starts.
		assertEquals(Arrays.asList("a", "b", "c"), owner.getConsumed());

		openCreditPopUp(quiz);
		// Opening the pop-up runs the same sweep again; this override returns the same pages every
		// time, so all three are consumed a second time.
		assertEquals(Arrays.asList("a", "b", "c", "a", "b", "c"), owner.getConsumed());
	}
}
