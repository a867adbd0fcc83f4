/*
 * Consumes every in-app purchase that the billing service still reports as owned, on a background
 * thread. It pages through getPurchases using the continuation token, reads each purchaseToken
 * from the purchase JSON and passes it to consumePurchase. A missing context or service, a
 * non-zero response code, a failed page request or a NullPointerException ends the task silently.
 * A single unparsable entry or a failed consume is skipped.
 */
package com.bradaro.logoquiz.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumeOldPurchaseTask  extends AsyncTask<Void, Void, Void> {

    private final Context context;
    private final IInAppBillingService service;

    public ConsumeOldPurchaseTask(Context context, IInAppBillingService service) {
        this.context = context;
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (service == null || context == null) {
            return null;
        }

        try {
            String continuationToken = null;
            do {
                try {
                    // Uses billing API version 3 and item type "inapp". The token is null on the
                    // first request; after that it is whatever the previous page returned.
                    Bundle bundle = service.getPurchases(3, context.getPackageName(), "inapp", continuationToken);
                    int response = bundle.getInt("RESPONSE_CODE");
                    if (response != 0) {
                        return null;
                    }

                    // getStringArrayList returns null when the key is absent. The size() call
                    // below would then throw a NullPointerException, and the outer catch ends the
                    // task.
                    ArrayList<String> purchaseDatas = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    // A null token marks the last page and ends the do-while loop.
                    continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
                    for (int i = 0 ; i < purchaseDatas.size(); i++) {
                        String purchaseToken;
                        String current = purchaseDatas.get(i);
                        try {
                            JSONObject json = new JSONObject(current);
                            purchaseToken = json.getString("purchaseToken");
                        } catch (JSONException e) {
                            // A bad entry is skipped, so the rest of the page is still consumed.
                            continue;
                        }
                        try {
                            service.consumePurchase(3, context.getPackageName(), purchaseToken);
                        } catch (RemoteException e) {
                            continue;
                        }
                    }

                } catch (RemoteException e) {
                    return null;
                }
            } while (continuationToken != null);

        } catch (NullPointerException e) {
            return null;
        }

        return null;
    }



}
