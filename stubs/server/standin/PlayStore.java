// Stand-in for the Play Store's side of in-app billing (API 3), which this machine cannot have.
// It sells the products of the catalogue that it is given and answers unpaid: a buy intent is
// handed out, but no purchase is ever completed or owned.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStore extends IInAppBillingService.Stub {

	public static final int RESULT_OK = 0;
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;

	private final Context context;
	private final Map<String, String> catalogue;
	private String lastSku;
	private String lastPayload;
	private final List<String> consumed = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * catalogue maps each product id on sale to its price.
	 */
	public PlayStore(Context context, Map<String, String> catalogue) {
		this.context = context;
		this.catalogue = catalogue;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
		ArrayList<String> details = new ArrayList<String>();
		for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
			if (catalogue.containsKey(sku)) {
				try {
					details.add(new JSONObject().put("productId", sku).put("price", catalogue.get(sku)).toString());
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("DETAILS_LIST", details);
		return bundle;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		if (!catalogue.containsKey(sku)) {
			bundle.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
			return bundle;
		}
		lastSku = sku;
		lastPayload = developerPayload;
		Intent buyScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buyScreen, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/**
	 * Nothing is ever owned here.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", RESULT_OK);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		return bundle;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		consumed.add(purchaseToken);
		return RESULT_OK;
	}

	/** The product of the last buy intent handed out. */
	public String getLastSku() {
		return lastSku;
	}

	/** The developer payload that the last buy intent carried. */
	public String getLastPayload() {
		return lastPayload;
	}

	/** The purchase tokens consumed so far. */
	public List<String> getConsumed() {
		return consumed;
	}
}
